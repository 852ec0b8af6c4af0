/*
 * Fills a coupon row with its price, minimum spend, title, validity and usage note.
 */
package com.selretro.zaobo.adapter

import android.content.Context

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.MyCouponEntity

class MyCouponAdapter(context: Context, resources: MutableList<MyCouponEntity.DataBean>, layout: Int) : MJBaseAdapter<MyCouponEntity.DataBean>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MyCouponEntity.DataBean, position: Int) {

        // An end_time of "0" means no expiry and shows "有效期：永久有效"; any other value is printed
        // after the prefix. A use_min_price of 100 gives "满100可用".
        holder.setText(R.id.tvCouponPrice,t.coupon_price.toString())
            .setText(R.id.tvUseMinPrice,"满"+t.use_min_price+"可用")
            .setText(R.id.tvTitle,t.coupon_title.toString())
            .setText(R.id.tvValidityPeriod,if (t.end_time == "0")"有效期：永久有效" else "有效期："+t.end_time)
            .setText(R.id.tvInfo,"使用说明："+t.info)

    }
}
