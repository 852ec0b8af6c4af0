/*
 * Fills the pay screen of a UserPayActivity once a PersonalEntity arrives. It hides the loading
 * indicator, shows the shop title and image passed in the activity's launch intent, and shows the
 * amount from the result. It then wires the three payment buttons to listeners that each hold this
 * callback, which gives them access to the activity. On error it hides the loading indicator and
 * toasts the message.
 */
package com.selretro.zaobo.activity

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

class UserPayInfoCallback(val activity: UserPayActivity) : BaseCallback<PersonalEntity> {
    override fun onSuccess(result: PersonalEntity) {
        activity.cancelLoadingProgress()
        activity.findViewById<TextView>(R.id.tvName).text = activity.intent.getStringExtra("shop_title")

        // If the image URL fails to load, Glide shows my_head_img instead.
        Glide.with(activity.mContext)
                .load(activity.intent.getStringExtra("shop_title_img"))
                .apply(RequestOptions().error(R.drawable.my_head_img).dontAnimate())
                .into(activity.findViewById<ImageView>(R.id.ivImg))

        activity.findViewById<TextView>(R.id.tvPrice).text = "¥" + result.data?.money

        // Only the gold-bean listener also receives the result.
        activity.findViewById<TextView>(R.id.tvJInDou).setOnClickListener(
                UserPayGoldBeanClickListener(this@UserPayInfoCallback, result))

        activity.findViewById<TextView>(R.id.tvWxPay).setOnClickListener(
                UserPayWxPayClickListener(this@UserPayInfoCallback))

        activity.findViewById<TextView>(R.id.tvAliPay).setOnClickListener(
                UserPayAliPayClickListener(this@UserPayInfoCallback))
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
