/*
 * Opens OrderReturnsActivity for the order, passing its id, order number, total amount and first
 * goods image URL, then applies the slide transition.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.OrderInfoEntity

class OrderDetailsReturnClickListener (val callback: OrderDetailsInfoCallback, val result: OrderInfoEntity) : View.OnClickListener{

    override fun onClick(view: View?) {

        callback.activity.startActivity(Intent(callback.activity.mContext, OrderReturnsActivity::class.java)
                .putExtra("id", result.data?.id.toString())
                .putExtra("orderno", result.data?.orderno.toString())
                .putExtra("orderprice", result.data?.total_amount.toString())
                .putExtra("good_imgs", "http://shop.example/${result.data?.goods_list?.get(0)?.img}")
        )
        callback.activity.mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
    }

}
