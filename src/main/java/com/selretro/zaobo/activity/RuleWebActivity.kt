/*
 * Loads a bundled HTML page from the app's assets into a WebView and sets the title to match,
 * choosing the page by the intent extra "type".
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_rule_web.*

/**
 * 协议页：type "1" 用户协议，"2" 隐私政策
 */
class RuleWebActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_rule_web
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }
        webView.webChromeClient = RuleWebChromeClient()
    }

    override fun initData() {
        // Only "2" picks the privacy page. "1", any other value or a missing extra all fall
        // through to the user agreement.
        if (intent.getStringExtra("type") == "2") {
            tvTitle.text = "隐私政策"
            webView.loadUrl("file:///android_asset/privacy.html")
        } else {
            tvTitle.text = "用户协议"
            webView.loadUrl("file:///android_asset/agreement.html")
        }
    }
}
