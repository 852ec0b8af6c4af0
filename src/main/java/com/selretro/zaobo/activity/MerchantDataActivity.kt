/*
 * Shows the merchant's profile as read-only text. initData copies eight string extras, such as the
 * ones MerchantCenterActivity passes on, into matching text views. The back icon closes the screen
 * through ActivityStackManager.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager

class MerchantDataActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_merchan_data
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
    }

    /**
     * Nothing is fetched here, so the fields show the values present at launch; a missing extra
     * sets null, which leaves that TextView empty.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tvLegal).text = intent.getStringExtra("legal")
        findViewById<TextView>(R.id.tvShopTitle).text = intent.getStringExtra("shop_title")
        findViewById<TextView>(R.id.tvAddress).text = intent.getStringExtra("address")
        findViewById<TextView>(R.id.tvAddressInfo).text = intent.getStringExtra("address_info")
        findViewById<TextView>(R.id.tvidCard).text = intent.getStringExtra("id_card")
        findViewById<TextView>(R.id.tvBank).text = intent.getStringExtra("bank")
        findViewById<TextView>(R.id.tvBankId).text = intent.getStringExtra("bank_id")
        findViewById<TextView>(R.id.tvTel).text = intent.getStringExtra("tel")
    }
}
