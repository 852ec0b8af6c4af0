/*
 * Shows a list of category names with one highlighted row, tracked by the index isSelect.
 * Selection can be set by index, by matching a name, or while replacing the data. The index and
 * name paths call notifyDataSetChanged so the old highlight is redrawn.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder

class CategoryProductAdapter(context: Context, resources: MutableList<String>, layout: Int)
    : MJBaseAdapter<String>(context, resources, layout) {
    /**
     * Starts at 0, so the first entry is highlighted before any selection call.
     */
    private var isSelect = 0

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {
        holder.setText(R.id.categoryName, t)
            .setBackgroundColor(
                R.id.categoryName,
                ContextCompat.getColor(mContext, if (position == isSelect) R.color.white else R.color.white_f5)
            )
            .setTextColor(
                R.id.categoryName,
                ContextCompat.getColor(mContext, if (position == isSelect) R.color.colorThemeLight else R.color.white_7a)
            )
    }

    /**
     * Moves the highlight, redraws every row and returns the name at the chosen index.
     */
    fun checkCategoryWithRefresh(position: Int): String {
        isSelect = position
        notifyDataSetChanged()
        return getItem(position)
    }

    /**
     * Stops at the first exact match. With no match, isSelect stays unchanged, nothing is redrawn
     * and null is returned.
     */
    fun findHomeClassifyPosition(id: String): String? {
        for (position in 0 until resource.size) {
            if (TextUtils.equals(resource[position], id)) {
                isSelect = position
                notifyDataSetChanged()
                return resource[position]
            }
        }
        return null
    }

    /**
     * Sets the highlight index along with the new data and returns the name at that index of the
     * new list.
     */
    fun updateData(data: MutableList<String>, position: Int): String {
        isSelect = position
        super.updateData(data)
        return getItem(position)
    }
}
