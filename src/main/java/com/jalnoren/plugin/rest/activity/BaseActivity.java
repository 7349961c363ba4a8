/*
 * Base class for the plugin's activities, with fixed landscape, full-screen set-up. onCreate sets
 * the AutoLayout design size and locks sensor landscape. It then hides the system bars, sets the
 * subclass's content view and registers the activity with App. Last, it runs the hooks initViews,
 * initData, bindListeners and onPostInit in that order. onStart and onStop keep a shared
 * visible-activity count in App. In international builds, onResume saves the system screen-off
 * timeout and sets it to five minutes, and onPause writes the saved value back.
 */
package com.jalnoren.plugin.rest.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.rest.PluginCalls.PayViewBridge;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.qihoo360.replugin.loader.a.PluginActivity;
import com.taldavex.magina.autolayout.AutoLayout;

/**
 * 描述：Activity基类
 */
public abstract class BaseActivity extends PluginActivity {

    /**
     * 返回内容视图
     */
    protected abstract View getContentView();

    /**
     * 数据初始化
     */
    protected void initData() {
    }

    /**
     * 控件初始化
     */
    protected void initViews() {
    }

    /**
     * 事件绑定
     */
    protected void bindListeners() {
    }

    /**
     * 初始化操作
     */
    protected void onPostInit() {
    }

    /**
     * 锁定传感器横屏
     */
    protected void lockSensorLandscape() {
        // Sensor landscape follows the device between both landscape rotations; subclasses can
        // override this to lock another orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the 1920x1080 design size is in place before any layout
        // is inflated by initContentView.
        AutoLayout.init(this, 1920, 1080);
        super.onCreate(savedInstanceState);
        lockSensorLandscape();
        setLandscapeLayout();
        initContentView();
        // onResume sets curActivity again, so App holds whichever BaseActivity was most recently
        // created or resumed.
        App.get().curActivity = this;
        App.get().addActivity(this);
        // If any hook throws, the hooks after it are skipped and the activity finishes instead of
        // showing half-initialised.
        try {
            initViews();
            initData();
            bindListeners();
            onPostInit();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 强制横屏
     */
    void setLandscapeLayout(){
        // The width and height here are in the opposite order to init; it runs again on every
        // onStart.
        AutoLayout.setSize(1080, 1920, AutoLayout.Orientation.LANDSCAPE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLandscapeLayout();
        // Paired with the decrement in onStop, so the count equals the BaseActivity instances that
        // are started but not yet stopped.
        App.get().curShowActNum++;
    }

    @Override
    protected void onStop() {
        App.get().curShowActNum--;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("111 removeActivity" + this.toString());
        // Balances the addActivity call in onCreate, so App's activity list drops finished
        // screens.
        App.get().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 注入视图
     */
    protected void initContentView() {
        // The flags are applied before the view is attached, so the first layout already happens
        // without system bars.
        hideSystemUi();
        setContentView(getContentView());
    }

    /**
     * 用于隐藏虚拟按键
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only when focus is gained, which puts the hidden bars back after something else
        // held focus.
        if (hasFocus) {
            hideSystemUi();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.get().curActivity = this;
        saveAndSetScreenTimeout();
    }

    /**
     * Saves the current timeout under USER_TIMEOUT and writes 5 * 60000 = 300000 ms. From Android
     * M on, it does this only if canWrite reports WRITE_SETTINGS permission. If getInt throws
     * SettingNotFoundException, nothing is saved or written.
     */
    private void saveAndSetScreenTimeout() {
        /** 国际版 **/
        if (ApkUtil.isInternationalApp()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWrite = Settings.System.canWrite(this);
                    if (canWrite) {
                        SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60000);
                    }
                } else {
                    SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60000);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        restoreScreenTimeout();
        super.onPause();
    }

    /**
     * Called from onPause, so the five-minute timeout lasts only while a BaseActivity is in the
     * foreground.
     */
    private void restoreScreenTimeout() {
        /** 国际版 **/
        if (ApkUtil.isInternationalApp()) {
            // The default 300000 equals the value set on resume, so with nothing saved the restore
            // leaves five minutes in place.
            int userTimeout = SpUtil.getInt("USER_TIMEOUT", 300000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this);
                if (canWrite) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userTimeout);
                }
            } else {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, userTimeout);
            }
        }
    }

    /**
     * 隐藏虚拟按键
     */
    @SuppressLint("ObsoleteSdkInt")
    private void hideSystemUi() {
        // The immersive-sticky flag needs KitKat (API 19); on older devices the bars stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PluginManager sees every result before the framework and subclasses do.
        PluginManager.get().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8410 returning result code 1 opens the pay screen, with the entry
        // label passed along.
        if (requestCode == 8410 && resultCode == 1) {
            PayViewBridge.showPayActivity("Banner入口");
        }
    }
}
