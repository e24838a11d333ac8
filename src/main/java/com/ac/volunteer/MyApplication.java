/*
 * Sets up process-wide state when the app starts: it publishes itself and its context through
 * static fields, reads the stored user id and session id through LoginUtils, configures the image
 * loader, and then starts the chat, red-packet and JPush SDKs. Activities register themselves in
 * one of two lists, so that exit or exitLinShi can finish them and then end the process. The
 * static instance is assigned only in onCreate, so getInstance returns null before the application
 * has been created.
 */
package com.ac.volunteer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.ac.huanxin.shopmessage.DemoHelper;
import com.ac.util.LoginUtils;
import com.easemob.redpacketsdk.RedPacket;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {
	// 定义一个单例 用来标识MyApplication
	public static MyApplication instance;
	/**
	 * Assigned in onCreate along with instance, and passed to the red-packet SDK as its context.
	 */
	public static Context applicationContext;

	// 系统默认处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// Acitivity存放集合
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * A second registry, separate from mList. Only exitLinShi finishes the activities added here.
	 */
	private List<Activity> linshi = new LinkedList<Activity>();

	/**
	 * Read once from LoginUtils in onCreate. Both this and sessionid stay empty strings until
	 * then, and nothing shown refreshes them after a later login.
	 */
	public String userid = "";// 唯一标识
	public String sessionid = "";// 唯一标识

	public LoginUtils mLoginUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		if (mLoginUtils == null) {
			mLoginUtils = new LoginUtils(MyApplication.this);
		}
		userid = mLoginUtils.getUserid();
		sessionid = mLoginUtils.getSessionID();

		// Runs before the SDK setup and before any activity starts, so the ImageLoader singleton
		// is already configured when screens call displayImage.
		init();
		EMOptions options = new EMOptions();
		// 添加好友时需要验证
		options.setAcceptInvitationAlways(false);

		// 初始化即时通讯SDK
		DemoHelper.getInstance().init(instance);
		// 初始化红包SDK
		RedPacket.getInstance().initContext(applicationContext);
		RedPacket.getInstance().setDebugMode(true);

		// 初始化极光推送
		JPushInterface.init(this);
	}

	/**
	 * 获取MyApplication实例
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Activity添加集合
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	/**
	 * Activity添加临时集合
	 * 
	 * @param activity
	 */
	public void addActivityLinshi(Activity activity) {
		linshi.add(activity);
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// The finally block calls System.exit(0) even if finishing an activity throws, so the
		// process always ends; the catch only logs the error. exitLinShi follows the same pattern
		// for its own list.
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * 关闭临时集合中的界面并退出程序
	 */
	public void exitLinShi() {
		try {
			for (Activity activity : linshi) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory. One
	 * placeholder drawable covers loading, empty-URI and failure cases. Disk cache file names are
	 * MD5 hashes of the URL. Thread priority is 5 - 2 = 3. LIFO loads the most recently requested
	 * image first, and only one decoded size per URI is kept in memory.
	 */
	public void init() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.when_meitupian)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.when_meitupian)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.when_meitupian)
				// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// 建立ImageLoader的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// 调用ImageLoader的init方法
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

}
