/*
 * Confirms a completed payment by showing the price, name and image that arrive as the intent
 * extras price, name and url. As soon as events are bound, the activity stack manager is asked to
 * finish UserPayActivity, so the return button only has to close this screen.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager

class PaySuccessActivity:BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_pay_success
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ActivityStackManager.instances.finish(UserPayActivity::class.java)

        findViewById<TextView>(R.id.tvReturn).setOnClickListener(){
            ActivityStackManager.instances.finish(this@PaySuccessActivity)

        }
    }

    override fun initData() {
        // If the price extra is absent, Kotlin string concatenation renders it as the text null
        // after the currency sign.
        findViewById<TextView>(R.id.tvPrice).text = "￥" +intent.getStringExtra("price")
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("name")
        // A missing or failed image URL falls back to the my_head_img drawable.
        Glide.with(mContext).load(intent.getStringExtra("url"))
            .apply(
                RequestOptions().error(R.drawable.my_head_img)
                    .dontAnimate()
            )
            .into(findViewById(R.id.ivImg))
    }
}
