/*
 * Order management screen with two tabs, Mention and Delivery, that switch between MentionFragment
 * and DeliveryFragment through toggleFragment. initData opens the Mention tab first. Each tab
 * click resets both labels to the plain color and then highlights the tapped one.
 */
package com.selretro.zaobo.activity

import android.os.Bundle

import androidx.core.content.ContextCompat

import com.selretro.zaobo.BaseAppChildActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.fragment.DeliveryFragment
import com.selretro.zaobo.fragment.MentionFragment
import com.selretro.zaobo.manager.ActivityStackManager

import kotlinx.android.synthetic.main.activity_order_management.*

class OrderManagementActivity : BaseAppChildActivity() {
    override fun initView(): Int = R.layout.activity_order_management

    override fun initStatusBar() = statusBarColorForImageView()


    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        tvMention.setOnClickListener {
            // Resetting both labels first ensures only one tab is ever highlighted.
            textColorBG()
            tvMention.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            toggleFragment(MentionFragment::class.java)

        }
        tvDelivery.setOnClickListener {
            textColorBG()
            tvDelivery.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            toggleFragment(DeliveryFragment::class.java)

        }
    }

    override fun initData() {
        tvMention.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
        toggleFragment(MentionFragment::class.java)

    }

    fun textColorBG() {
        tvMention.setTextColor(ContextCompat.getColor(mContext, R.color.color_3))
        tvDelivery.setTextColor(ContextCompat.getColor(mContext, R.color.color_3))
    }

    // Gives the base class middleFlt as this screen's container id.
    override fun getContentId(): Int {
        return R.id.middleFlt
    }
}
