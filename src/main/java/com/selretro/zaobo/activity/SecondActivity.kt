/*
 * Scans a QR code and routes its text by the launching intent's "type" extra. For "payment" the
 * text must contain pos_token; Gson parses it into PosToken, which is passed to UserPayActivity.
 * For "collection" it must contain payer_token and is parsed into MerchantScan for
 * MerchantScanActivity. initData calls initCapture, which puts a zxing CaptureFragment wired to
 * analyzeCallback into fl_my_container. Rejected text restarts scanning by calling initCapture
 * again, while a decode failure closes the screen.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.MerchantScan
import com.selretro.zaobo.bean.PosToken
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.tools.EasyToast
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

class SecondActivity : BaseAppActivity() {

    /**
     * Replaced with a new instance on every initCapture call.
     */
    private var captureFragment: CaptureFragment? = null
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
        initCapture()
    }

    private fun initCapture() {
        captureFragment = CaptureFragment()
        // The camera layout is set on the fragment before the transaction commits it.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)
        // analyzeCallback is a property set when the activity is constructed, so it already holds
        // the callback when initData reaches this call.
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        // commitAllowingStateLoss lets the replace go through even after state has been saved; any
        // exception is only logged, and no new scanner is put in the container.
        try {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_my_container, captureFragment!!)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("扫码错误", e.toString())
        }

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        var ivReturn = findViewById<ImageView>(R.id.ivReturn)
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@SecondActivity)
            }
        })
    }

    // 二维码解析回调函数
    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // A missing or unknown type matches no branch: the result is dropped and initCapture
            // is not called.
            when (intent.getStringExtra("type")) {
                "payment" -> {//收款
                    // A substring check screens the text before parsing; for example, a plain URL
                    // without "pos_token" is rejected without calling Gson.
                    if (result.contains("pos_token")) {

                        try {
                            // Malformed JSON makes Gson throw, and the catch turns that into a
                            // toast and a fresh scanner; fields absent from valid JSON arrive as
                            // default values.
                            var posToken = Gson().fromJson<PosToken>(result, PosToken::class.java)
                            startActivity(
                                Intent(mContext, UserPayActivity::class.java)
                                    .putExtra("pos_id", posToken.pos_id)
                                    .putExtra("pos_token", posToken.pos_token)
                                    .putExtra("shop_title", posToken.shop_title)
                                    .putExtra("shop_title_img", posToken.shop_title_img)
                            )
                            // The scanner is not finished, so going back from the next screen
                            // returns here.
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("收款码不正确")
                            initCapture()
                        }
                    } else {
                        EasyToast.DEFAULT.show("收款码不正确")
                        initCapture()
                    }
                }
                "collection" -> {//收钱
                    if (result.contains("payer_token")) {

                        try {
                            // Same parse-or-rescan handling as the payment branch, producing the
                            // payer_token and code extras.
                            var scan = Gson().fromJson<MerchantScan>(result, MerchantScan::class.java)
                            startActivity(
                                Intent(mContext, MerchantScanActivity::class.java)
                                    .putExtra("payer_token", scan.payer_token)
                                    .putExtra("code", scan.code)
                            )
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("收款码不正确")
                            initCapture()
                        }

                    } else {
                        EasyToast.DEFAULT.show("付款码不正确")
                        initCapture()
                    }
                }
            }

        }

        // Rejected content leads to a rescan, but a failed decode shows a toast and closes this
        // screen.
        override fun onAnalyzeFailed() {
            EasyToast.DEFAULT.show("解析二维码失败")
            ActivityStackManager.instances.finish(this@SecondActivity)
        }
    }

    override fun initView(): Int {
        return R.layout.activity_second
    }
}
