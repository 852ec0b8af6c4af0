/*
 * Shows the four GIFTS in a grid; tapping a cell builds a Gift from that pair's drawable id and
 * name, hands it to the listener set via setOnGridViewClickListener and dismisses the panel.
 */
package com.selretro.zaobo.live.view.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.live.base.BasePanel

/**
 * 礼物面板：点选一个礼物送出
 */
class GiftPanel : BasePanel() {
    companion object {
        fun newInstance(): GiftPanel {
            return GiftPanel()
        }

        /** 可送的礼物：图片和名称 */
        val GIFTS = listOf(
            R.drawable.gift_rose to "玫瑰",
            R.drawable.gift_heart to "爱心",
            R.drawable.gift_lollipop to "棒棒糖",
            R.drawable.gift_cake to "蛋糕"
        )
    }

    private var onGridViewClickListener: OnGridViewClickListener? = null

    /**
     * Returns the panel so the setter chains after newInstance(), e.g.
     * GiftPanel.newInstance().setOnGridViewClickListener(listener).
     */
    fun setOnGridViewClickListener(listener: OnGridViewClickListener): GiftPanel {
        onGridViewClickListener = listener
        return this
    }

    override fun initView(): Int = R.layout.gift_panel_view

    override fun bindView(rootView: View) {
        val gridView = rootView.findViewById<GridView>(R.id.gridView)
        gridView.adapter = object : BaseAdapter() {
            // Count and items come straight from GIFTS, so adding a pair there adds a cell.
            override fun getCount() = GIFTS.size
            override fun getItem(position: Int) = GIFTS[position]
            // The position doubles as the item id.
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses convertView when given and rebinds image and name for the new position.
                val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.gift_grid_item, parent, false)
                view.findViewById<ImageView>(R.id.ivGift).setImageResource(GIFTS[position].first)
                view.findViewById<TextView>(R.id.tvGiftName).text = GIFTS[position].second
                return view
            }
        }
        gridView.setOnItemClickListener { _, _, position, _ ->
            val gift = Gift()
            // giftType carries the drawable resource id, so a receiver can show the same image.
            gift.giftType = GIFTS[position].first
            gift.giftName = GIFTS[position].second
            onGridViewClickListener?.click(gift)
            // With no listener set, the tap still closes the panel.
            dismiss()
        }
    }

    interface OnGridViewClickListener {
        fun click(gift: Gift)
    }
}
