/*
 * Handles the gold-bean button by checking the entered amount against the balance in the given
 * PersonalEntity. It submits an order with payType "1" only when the balance covers the amount.
 */
package com.selretro.zaobo.activity

import android.text.TextUtils
import android.view.View
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_user_pay.*

class UserPayGoldBeanClickListener constructor(val callback: UserPayInfoCallback, val result:PersonalEntity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val strPrice = callback.activity.etPrice.text.toString()
        if (TextUtils.isEmpty(strPrice)) {
            EasyToast.DEFAULT.show("请输入金额")
        } else {
            // Both sides are compared as Doubles. For example, an amount of 30.5 against a money
            // value of "20" shows the insufficient-balance toast and sends nothing. A null money
            // value throws here.
            if (strPrice.toDouble()>result!!.data?.money!!.toDouble()){
                EasyToast.DEFAULT.show("余额不足")
            }else{
                callback.activity.getOrderData(callback.activity.intent.getStringExtra("pos_id")
                ,callback.activity.intent.getStringExtra("pos_token"),strPrice,"1",
                "",callback.activity.couponId)
            }
        }
    }
}
