/*
 * Shows one of three rule panels, chosen by the "ruleType" intent extra. Each panel's TextViews
 * are filled with strings that SharedPreferencesManager has stored under fixed keys. The companion
 * object holds the extra's key and the three values that initData matches against.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager

class ShareRuleActivity : BaseAppActivity() {
    /**
     * type is the name of the intent extra; share, city and beiBi are the values compared in
     * initData.
     */
    companion object {
        const val share = "share"
        const val city = "city"
        const val beiBi = "beiBi"
        const val type:String ="ruleType"
    }

    private var ruleType:String? = ""
    override fun initView(): Int = R.layout.activity_share_rule
    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
    }

    override fun initData() {
        ruleType = intent.getStringExtra(type)

        // A missing extra is null and matches no branch, as does any other value, so no panel is
        // made visible. A missing preference key fills the text with "".
        when (ruleType) {
            city -> {
                findViewById<LinearLayout>(R.id.cityView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTalkRules).text = SharedPreferencesManager.loadString("talkRules", "")
                findViewById<TextView>(R.id.tvPartnershipRules).text = SharedPreferencesManager.loadString("partnershipRules", "")
            }
            share -> {
                findViewById<LinearLayout>(R.id.shareView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvshareResource).text = SharedPreferencesManager.loadString("shareResource", "")
            }
            beiBi -> {
                findViewById<LinearLayout>(R.id.biView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.make_bei).text = SharedPreferencesManager.loadString("make_bei", "")
            }
        }
    }

}
