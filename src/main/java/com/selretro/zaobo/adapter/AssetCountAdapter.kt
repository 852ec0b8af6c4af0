/*
 * Binds gold count records into rows showing a description, a signed amount and a time.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.GoldCountEntity

class AssetCountAdapter(context: Context, resources: MutableList<GoldCountEntity.DataBean>, layout: Int)
    : MJBaseAdapter<GoldCountEntity.DataBean>(context, resources, layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, helper: MJBaseViewHolder, t: GoldCountEntity.DataBean, position: Int) {
        // Type 1 gets a plus sign and every other type gets a minus sign, so num 5 shows +5 with
        // type 1 and -5 with type 2.
        helper.setText(R.id.tvTitle, t.info.toString())
            .setText(R.id.tvPrice, if (t.type == 1) "+" + t.num else "-" + t.num)
            .setText(R.id.tvTime, t.add_time.toString())
    }
}
