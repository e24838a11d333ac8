/*
 * Sends one file in a multipart/form-data POST with field name "file" and returns the response
 * body as UTF-8 text, or null on failure. The body is written by hand: a boundary line, part
 * headers, the raw file bytes, then the closing boundary.
 */
package com.ac.looppic;

import com.ac.util.StreamTool;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传：以multipart/form-data方式POST文件
 */
public class UploadUtil {

	private static final int TIME_OUT = 8000;
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件，表单字段名为file
	 * 
	 * @param file 要上传的文件
	 * @param RequestURL 上传地址
	 * @return 响应码为200时返回响应内容，否则返回null
	 */
	public static String uploadFile(File file, String RequestURL) {
		// A random UUID makes it very unlikely that the boundary appears inside the file bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RequestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The server splits the body on this boundary, so the header and every boundary line
			// must use the same value.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END);
			// The empty line ends the part headers; the file bytes follow directly.
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			// Copies the file in 1 KB chunks, so large files never sit whole in memory.
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.write(LINE_END.getBytes("UTF-8"));
			// The closing boundary ends in "--", marking the last part.
			dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// Any status other than 200, and any IOException, leads to the null return.
			if (conn.getResponseCode() == 200) {
				return new String(StreamTool.getBytes(conn.getInputStream()), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
