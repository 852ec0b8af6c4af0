/*
 * Lists labels as tabs. The tab at the stored index gets a white background and dark text, and the
 * others are muted. clicked moves that index, rebinds every row and returns the label at the new
 * position. The list starts empty and the index starts at 0.
 */
package com.selretro.zaobo.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.LabelData

class ShopLabelAdapter(context: Context) : MJBaseAdapter<LabelData>(context, ArrayList(), R.layout.shop_label_adapter_view) {

    private var index = 0

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: LabelData, position: Int) {
        holder.setText(R.id.tvName,t.title)
        holder.setBackgroundResource(R.id.tvName,if (index == position) R.color.white else R.color.white_f9)
        holder.setTextColor(R.id.tvName,ContextCompat.getColor(mContext,if (index == position) R.color.color_3 else R.color.color_9))
    }

    fun clicked(position: Int): LabelData {
        index = position
        notifyDataSetChanged()
        // Reads the backing list directly, so the position must be within its size.
        return resource[position]
    }
}
