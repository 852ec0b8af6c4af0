/*
 * Shows a merchant's dashboard and acts as the hub for the merchant's sub-screens. initData first
 * fills the views from string extras sent by the launching screen. It then calls getMerchanInfo,
 * which fetches fresh figures through PersonalModel and overwrites those views while a loading
 * dialog is shown. bindEvent links each tile to a child screen, passing on some of this screen's
 * extras or fixed type and title values. Several children are opened with request code 1, and when
 * one of them finishes with result code 1, onActivityResult fetches the figures again.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.MerchantCenterEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

class MerchantCenterActivity : BaseAppActivity() {
    /**
     * One model instance serves both the first load and every refresh that follows a child's
     * result.
     */
    val mPersonalModel = PersonalModel()
    override fun initView(): Int {
        return R.layout.activity_merchant_center
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Each click handler opens its target and then applies the same slide-in-from-right,
     * slide-out-to-left transition.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        // Only shop_title is passed on, taken from this screen's own intent, so a missing extra
        // reaches the counter screen as null.
        findViewById<TextView>(R.id.tvCheckoutCounter).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    CheckoutCounterActivity::class.java
                ).putExtra("shop_title", intent.getStringExtra("shop_title"))
            )
            overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // Opened with startActivity rather than for a result, so coming back from this screen
        // never triggers a refresh.
        findViewById<TextView>(R.id.tvSecond).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    SecondActivity::class.java
                ).putExtra("type", "collection")
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // Request code 1 ties this screen to onActivityResult, where a result code of 1 reloads
        // the figures.
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    MerchantWithdrawalActivity::class.java
                ), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // The amount comes from the label's current text, so it follows the last successful load
        // (gold, or "0" when absent); a label showing "12.5" is sent as 12.5.
        findViewById<TextView>(R.id.tvGoldExchange).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    MerchantWithdrawalGoldActivity::class.java
                ).putExtra("money", findViewById<TextView>(R.id.tvGoldExchange).text.toString().toDouble()), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        findViewById<TextView>(R.id.tvBusinessOverview).setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    BusinessOverviewActivity::class.java
                )
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // The eight profile extras are copied unchanged from this screen's intent, and
        // MerchantDataActivity reads them under the same keys, so a key renamed on one side only
        // shows up as an empty field.
        findViewById<TextView>(R.id.tvData).setOnClickListener {
            startActivity(
                Intent(mContext, MerchantDataActivity::class.java)
                    .putExtra("address", intent.getStringExtra("address"))
                    .putExtra("address_info", intent.getStringExtra("address_info"))
                    .putExtra("id_card", intent.getStringExtra("id_card"))
                    .putExtra("bank", intent.getStringExtra("bank"))
                    .putExtra("bank_id", intent.getStringExtra("bank_id"))
                    .putExtra("tel", intent.getStringExtra("tel"))
                    .putExtra("legal", intent.getStringExtra("legal"))
                    .putExtra("shop_title", intent.getStringExtra("shop_title"))
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // Like withdrawal, this uses request code 1, so a result code of 1 from order management
        // refreshes the dashboard.
        findViewById<TextView>(R.id.tvOrderManagement).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    OrderManagementActivity::class.java
                ), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // This tile and btnCustomer1 open the same CustomerActivity and differ only in the type
        // ("1" or "2") and the title shown.
        findViewById<LinearLayout>(R.id.btnCustomer).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    CustomerActivity::class.java
                ).putExtra("type", "1").putExtra("title", "一级粉丝"), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        findViewById<LinearLayout>(R.id.btnCustomer1).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    CustomerActivity::class.java
                ).putExtra("type", "2").putExtra("title", "二级粉丝"), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        // The two cross-shop tiles work the same way, sending type "1" or "2" with the matching
        // title to AcrossShopActivity.
        findViewById<LinearLayout>(R.id.acrossShop).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    AcrossShopActivity::class.java
                ).putExtra("type", "1").putExtra("title", "一级跨店消费明细"), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        findViewById<LinearLayout>(R.id.acrossShop1).setOnClickListener {
            startActivityForResult(
                Intent(
                    mContext,
                    AcrossShopActivity::class.java
                ).putExtra("type", "2").putExtra("title", "二级跨店消费明细"), 1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
    }

    /**
     * The extras are shown at once so the screen has content while the request runs. Money and
     * shop title fall back to "" so their prefixes still show: a money extra of "88.00" gives
     * "￥88.00", and a missing one gives "￥".
     */
    override fun initData() {
        findViewById<TextView>(R.id.tvToDayPrice).text = intent.getStringExtra("current_sales")
        findViewById<TextView>(R.id.tvCountOrder).text = intent.getStringExtra("count_order")
        findViewById<TextView>(R.id.tvPaymentNum).text = intent.getStringExtra("payment_num")
        findViewById<TextView>(R.id.tvTotalMoney).text =
            "￥${intent.getStringExtra("money") ?: ""}"
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("legal") ?: ""
        findViewById<TextView>(R.id.tvShopName).text =
            "商家名称：${intent.getStringExtra("shop_title") ?: ""}"
        Glide.with(mContext)
            .load(intent.getStringExtra("headimgurl"))
            .apply(RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate())
            .into(findViewById<ImageView>(R.id.ivAvatar))
        // The fetch runs last, so its values replace the extras when they arrive.
        getMerchanInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must equal 1. A child that closes with any other result, such as a plain back
        // press returning RESULT_CANCELED (0), leaves the figures as they are.
        if (requestCode == 1 && resultCode == 1) {
            getMerchanInfo()
        }
    }

    private fun getMerchanInfo() {
        // The loading dialog is shown before the request, and both callbacks dismiss it.
        showLoadingProgress("正在加载")
        mPersonalModel.getMerchanInfo(object : BaseCallback<MerchantCenterEntity> {
            override fun onSuccess(result: MerchantCenterEntity) {
                cancelLoadingProgress()
                // A null data object or field passes through the safe call, and toString turns it
                // into the text "null"; the ￥ and shop-name templates below do the same.
                findViewById<TextView>(R.id.tvToDayPrice).text = result.data?.current_sales.toString()
                findViewById<TextView>(R.id.tvCountOrder).text = result.data?.count_order.toString()
                findViewById<TextView>(R.id.tvPaymentNum).text = result.data?.payment_num.toString()
                findViewById<TextView>(R.id.tvTotalMoney).text =
                    "￥${result.data?.money}"
                findViewById<TextView>(R.id.tvName).text =
                    result.data?.legal.toString()
                findViewById<TextView>(R.id.tvShopName).text =
                    "商家名称：${result.data?.shop_title}"
                // From here on, each field falls back to "0" when it or data is null. The gold
                // click handler later parses this label's text.
                findViewById<TextView>(R.id.tvGoldExchange).text = result.data?.gold ?: "0"
                findViewById<TextView>(R.id.stair_client_count).text =
                    result.data?.stair_client_count ?: "0"
                findViewById<TextView>(R.id.stair_across_shop).text =
                    result.data?.stair_across_shop ?: "0"
                findViewById<TextView>(R.id.stair_across_store_commission).text =
                    result.data?.stair_across_store_commission ?: "0"
                findViewById<TextView>(R.id.second_client_count).text =
                    result.data?.second_client_count ?: "0"
                findViewById<TextView>(R.id.second_across_shop).text =
                    result.data?.second_across_shop ?: "0"
                findViewById<TextView>(R.id.second_across_store_commission).text =
                    result.data?.second_across_store_commission ?: "0"
            }

            // On failure the dialog is dismissed and the message is shown as a toast, while the
            // values from the extras or the last load stay on screen.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
