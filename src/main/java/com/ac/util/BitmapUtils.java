/*
 * Saves bitmaps to files.
 */
package com.ac.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

	/**
	 * 将图片以PNG格式保存到指定路径
	 * 
	 * @return 保存成功返回true
	 */
	public static boolean saveFile(Bitmap bitmap, String filePath) {
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			// PNG is lossless, so the quality value of 100 has no effect; the result is compress's
			// own success flag.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			// Any failure, such as a path that cannot be opened, gives false.
			e.printStackTrace();
			return false;
		}
	}
}
