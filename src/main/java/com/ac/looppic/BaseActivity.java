package com.ac.looppic;

import android.app.Activity;

/**
 * 页面基类，生命周期方法由各页面自己实现
 */
public class BaseActivity extends Activity {

}
