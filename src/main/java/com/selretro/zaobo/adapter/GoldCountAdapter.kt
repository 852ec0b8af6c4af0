/*
 * Binds each currency ledger entry into a row showing its info text, the balance after the change
 * labelled by currency, a signed and coloured amount, and the time it was added. Every field is
 * set in convert, which the base adapter calls for each position.
 */
package com.selretro.zaobo.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.GoldCountEntity

/**
 * 金币/贝币适配器
 */
class GoldCountAdapter(context: Context, resources: MutableList<GoldCountEntity.DataBean>,layout:Int) : MJBaseAdapter<GoldCountEntity.DataBean>(context, resources,layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: GoldCountEntity.DataBean, position: Int) {
        holder.setText(R.id.tvName, t.info.toString())
            .setText(R.id.tvAfter, when (t.currency) {
                // Currency codes 1, 2 and 3 each choose a label prefix for the after-balance, and
                // any other code leaves the field empty, so currency 2 with after 50 shows 银豆：50.
                1 -> {
                    "贝币：" + t.after
                }
                2 -> {
                    "银豆：" + t.after
                }
                3 -> {
                    "余额：" + t.after
                }
                else -> {
                    ""
                }
            }).setTextColor(
                R.id.tvExpend, ContextCompat.getColor(
                    mContext,
                    if (t.type == 1) R.color.color_yellow else R.color.color_red1
                )
            )
            .setText(
                R.id.tvExpend, when (t.type) {
                    // Type 1 shows a plus sign in yellow. Type 2 and every other type show a minus
                    // sign in red, so num 5 with type 3 renders as -5.
                    1 -> {
                        "+${t.num}"
                    }
                    2 -> {
                        "-${t.num}"
                    }
                    else -> {
                        "-${t.num}"
                    }
                }
            )
            .setText(R.id.tvDate, t.add_time.toString())
    }
}
