/*
 * Displays the user's asset balance and links to the withdrawal, recharge and asset breakdown
 * screens. The balance comes from the locally stored "money" preference rather than a request, so
 * it shows whatever was last saved, or blank when nothing was. Each link starts its screen and
 * then applies a slide transition.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager

/**
 * 类描述 : 我的资产
 */
class MyAssetsActivity : BaseAppActivity() {

  override fun initView(): Int {
    return R.layout.actitvty_my_assets
  }

  override fun initStatusBar() {
    statusBarColorForImageView()
  }

  override fun bindEvent(savedInstanceState: Bundle?) {
    findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
      ActivityStackManager.instances.finish(this)
    }
    findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
      startActivity(Intent(mContext, UserWithdrawalActivity::class.java))
      // overridePendingTransition is called right after startActivity so that it applies to the
      // transition just started.
      mContext.overridePendingTransition(
          R.anim.move_right_in_activity,
          R.anim.move_left_out_activity
      )
    }
    findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
      startActivity(Intent(mContext, RechargeActivity::class.java))
      mContext.overridePendingTransition(
          R.anim.move_right_in_activity,
          R.anim.move_left_out_activity
      )
    }
    findViewById<TextView>(R.id.tvAssetBreakdown).setOnClickListener {
      // The breakdown screen receives its title and a type of "0", both passed as string extras.
      startActivity(
          Intent(mContext, AssetBreakdownlActivity::class.java).putExtra(
              "title",
              "资产明细"
          ).putExtra("type", "0")
      )
      mContext.overridePendingTransition(
          R.anim.move_right_in_activity,
          R.anim.move_left_out_activity
      )
    }
  }

  override fun initData() {
    val tvMoney = findViewById<TextView>(R.id.tvMoney)
    tvMoney.text = SharedPreferencesManager.loadString("money", "")
  }


}
