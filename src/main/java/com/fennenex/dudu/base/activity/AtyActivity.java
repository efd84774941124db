package com.fennenex.dudu.base.activity;

import android.app.Activity;

/**
 * 所有旧版页面的根 Activity，AtyMyActivity 在其上加自定义标题栏与初始化数据任务。
 */
public class AtyActivity extends Activity {
}
