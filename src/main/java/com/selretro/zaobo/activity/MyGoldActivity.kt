/*
 * Coin balance screen. bindEvent wires the navigation buttons and first shows the coin amount
 * cached under "gold" in SharedPreferences. initData then loads share resources from the server
 * and overwrites the level, spending, count, coin and balance fields. The withdrawal screen is
 * started for a result, and the data is reloaded only when that screen returns with request and
 * result code both 1. A failed load shows the error and closes the screen.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.SharePageData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.view.NoticeView
import java.util.ArrayList

/**
 * 我的赚贝币页面
 */
class MyGoldActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.glod_activity
    }


    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "赚贝币"
        // The withdrawal screen gets the coin text shown at click time, parsed as a Double under
        // "money", so it is the cached or the fetched figure depending on whether the load has
        // finished; request code 1 pairs with onActivityResult.
        findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    MerchantWithdrawalGoldActivity::class.java
                ).putExtra("money", findViewById<TextView>(R.id.tvShareEarnings).text.toString().toDouble()),1
            )
            mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }
        findViewById<TextView>(R.id.tvShareRule).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    ShareRuleActivity::class.java
                ).putExtra("ruleType", "beiBi")
            )
            mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }
        // The mall extras below read this same preference key at click time, so the mall gets the
        // cached figure, not the one written by onSuccess.
        findViewById<TextView>(R.id.tvShareEarnings).text = SharedPreferencesManager.loadString("gold", "")
        findViewById<LinearLayout>(R.id.tvGoldExchange).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    IntegralMallActivity::class.java
                ).putExtra("nickname",SharedPreferencesManager.loadString("nickName",""))
                    .putExtra("phone",SharedPreferencesManager.loadString("userTel",""))
                    .putExtra("gold",SharedPreferencesManager.loadString("gold",""))
            )
            mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }

        // Breakdown list opened with type "3" as a string extra and without the slide transition
        // the buttons above use.
        findViewById<LinearLayout>(R.id.btnMoneyLog).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    AssetBreakdownlActivity::class.java
                ).putExtra("title","消费额")
                    .putExtra("type","3")
            )
        }
        findViewById<LinearLayout>(R.id.btnMoneyLogByShop).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    MoneyLogByShopActivity::class.java
                )
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the withdrawal launch, and that screen must return result code 1; a back
        // press gives RESULT_CANCELED (0), which leaves the figures as they are.
        if (requestCode == 1 && resultCode == 1) {
            initData()
        }
    }

    override fun initData() {
        showLoadingProgress("")
        Config.Http.api.getShareResource(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object :
                XSubscriber<TBaseResult<SharePageData>>() {
                override fun onSuccess(data: TBaseResult<SharePageData>) {
                    cancelLoadingProgress()
                    // A null image URL falls back to an empty string; the placeholder and the
                    // error image are both icon_zanwu.
                    Glide.with(findViewById<ImageView>(R.id.ivLevel))
                        .load(data.data?.level_img ?: "")
                        .apply(
                            RequestOptions()
                                .error(R.drawable.icon_zanwu)
                                .dontAnimate()
                                .placeholder(R.drawable.icon_zanwu)
                        )
                        .into(findViewById<ImageView>(R.id.ivLevel))
                    findViewById<TextView>(R.id.tvLevel).text = data.data?.level_name ?: ""
                    // The labels and fields cross over: tvShareNum shows expenditure in 元, and
                    // tvExpenditure shows trace as a count in 条.
                    findViewById<TextView>(R.id.tvShareNum).text = "${data.data?.expenditure ?: 0}元"
                    findViewById<TextView>(R.id.tvExpenditure).text =
                        "${data.data?.trace ?: 0}条"
                    findViewById<TextView>(R.id.tvShareEarnings).text = (data.data?.gold ?: 0.0).toString()
                    findViewById<TextView>(R.id.tvBalance).text = "${data.data?.user_money}元"
                    // The notice bar is shown and the flipper started only for a non-empty
                    // roll_str; a null or empty list hides the whole bar.
                    if (data.data?.roll_str!=null&&data.data?.roll_str!!.isNotEmpty()){
                        findViewById<LinearLayout>(R.id.noticeView).visibility = View.VISIBLE
                        findViewById<NoticeView>(R.id.tvNotice).addNotice(data.data?.roll_str ?: ArrayList())
                        findViewById<NoticeView>(R.id.tvNotice).startFlipping()
                    }else{
                        findViewById<LinearLayout>(R.id.noticeView).visibility = View.GONE
                    }
                }

                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(error.message)
                    // The screen closes after the toast, so the cached figures do not stay on
                    // display.
                    finish()
                }

            })
    }

}
