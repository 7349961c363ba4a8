/*
 * Shows a rest dialog that closes itself when a countdown runs out, or earlier when the user taps
 * either close view, presses back, or opens the parent center settings. The countdown is a
 * runnable that reposts itself on tv_countdown every 1000 ms, lowering currentCountdownSeconds by
 * one and updating the label each time. Every close goes through the overridden finish.
 */
package com.jalnoren.plugin.rest.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import com.jalnoren.plugin.rest.PluginCalls
import com.jalnoren.plugin.rest.R
import com.jalnoren.plugin.rest.bean.ParentCenterBean
import com.jalnoren.plugin.rest.bean.TipsBean
import com.jalnoren.umeng.UmengAnalytics
import com.google.gson.Gson
import kotlinx.android.synthetic.main.dialog_rest.*

class RestDialogActivity : BaseActivity() {

    // This is public, so setting it before initViews changes how long the dialog stays open.
    var currentCountdownSeconds = 10
    // Kept so that finish can remove the exact runnable that was posted.
    var countdownRunnable: Runnable? = null
        private set
    private var tipsList: List<TipsBean> = ArrayList()
    override fun getContentView() = View.inflate(this, R.layout.dialog_rest, null)

    override fun initViews() {
        startCountdown()
    }

    /**
     * 开启倒计时
     */
    private fun startCountdown() {
        countdownRunnable = Runnable {
            // Starting from 10, ticks at 1 to 10 s show (9s) down to (0s). The 11th tick, at about
            // 11 s, finds 0 and closes the dialog.
            if (currentCountdownSeconds <= 0) {
                UmengAnalytics.get().sendEvent("5A325C6B8419C49FC0C2B6A558835414", "自动关闭关闭弹窗")
                finish()
            } else {
                currentCountdownSeconds--
                tv_countdown.text = "(${currentCountdownSeconds}s)"
                // Reposts itself. By the time this runs, countdownRunnable is already assigned.
                tv_countdown.postDelayed(countdownRunnable, 1000)
            }
        }
        // The first tick comes one second after start, not at once.
        tv_countdown.postDelayed(countdownRunnable, 1000)
    }

    override fun initData() {
        UmengAnalytics.get().sendEvent("5A325C6B8419C49FC0C2B6A558835414", "关闭弹窗曝光")

        iv_rest_close.setOnClickListener {
            UmengAnalytics.get().sendEvent("5A325C6B8419C49FC0C2B6A558835414", "直接关闭关闭弹出")
            finish()
        }
        // This second close view behaves exactly like iv_rest_close and sends the same label.
        rel_rest_close.setOnClickListener {
            UmengAnalytics.get().sendEvent("5A325C6B8419C49FC0C2B6A558835414", "直接关闭关闭弹出")
            finish()
        }
        //点击跳转到家长中心的更多时间设置
        img_setup_rest.setOnClickListener {
            UmengAnalytics.get().sendEvent("5A325C6B8419C49FC0C2B6A558835414", "点击更多时间设置")
            // fromKind and changeMenu are set on a new bean. It is then serialized with Gson and
            // passed as JSON to the parent center bridge before the dialog closes.
            val parentCenterBean = ParentCenterBean()
            parentCenterBean.fromKind = "2"
            parentCenterBean.changeMenu = true
            val json = Gson().toJson(parentCenterBean)
            PluginCalls.ParentCenterBridge.showParentCenterJson(json)
            finish()
        }
    }

    // super is not called; back goes through finish so the result is still RESULT_OK.
    override fun onBackPressed() {
        finish()
    }


    override fun lockSensorLandscape() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Every close path ends here: timer, buttons, back and parent center. So the caller always
    // gets RESULT_OK, and the countdown stops with the dialog.
    override fun finish() {
        tv_countdown.removeCallbacks(countdownRunnable)
        setResult(Activity.RESULT_OK)
        super.finish()
    }
}
