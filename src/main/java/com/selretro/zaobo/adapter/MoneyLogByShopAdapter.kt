/*
 * Binds shop money log entries into money_log_by_shop_adapter rows, showing time, shop title and
 * amount. The adapter always starts from an empty list.
 */
package com.selretro.zaobo.adapter

import android.content.Context

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.MoneyLogByShopEmpty

class MoneyLogByShopAdapter(context: Context) :
    MJBaseAdapter<MoneyLogByShopEmpty>(context, ArrayList(), R.layout.money_log_by_shop_adapter) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: MoneyLogByShopEmpty,
        position: Int
    ) {
        // Missing fields fall back to an empty string, or to "0" for the amount.
        holder.setText(R.id.createTime, t.add_time ?: "")
            .setText(R.id.tvCouponTitle, t.shop_title ?: "")
            .setText(R.id.tvPriceAll, t.num ?: "0")

    }

}
