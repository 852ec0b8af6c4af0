/*
 * Binds each MyCouponEntity.DataBean to a coupon row with price, minimum spend, name and expiry,
 * plus a red 去使用> link; taps on it go to the BtnClickListener set by setOnItemBtnClickListener
 * with the row position.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.MyCouponEntity

class YetCouponAdapter(context: Context, resources: MutableList<MyCouponEntity.DataBean>, layout: Int) :
    MJBaseAdapter<MyCouponEntity.DataBean>(context, resources, layout) {
    /**
     * Held until replaced, one listener at a time.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        //去使用点击事件
        fun onItemUseClick(view: View, position: Int)
    }

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: MyCouponEntity.DataBean,
        position: Int
    ) {
        // For example use_min_price 100 reads 满100可用, and an end_time of "0" shows 永久有效 instead of
        // a date.
        holder.setText(R.id.tvCouponPrice, "${t.coupon_price}")
            .setText(R.id.tvUseMinPrice, "满${t.use_min_price}可用")
            .setText(R.id.tvCouponName, t.coupon_title.toString())
            .setText(R.id.tvCouponUseTime, if (t.end_time == "0") "永久有效" else t.end_time.toString())

            .setText(R.id.tvYet, "去使用>")

            .setTextColor(R.id.tvYet, ContextCompat.getColor(mContext, R.color.color_red1))

            .setOnClickListener(R.id.tvYet, View.OnClickListener {
                // With no listener set, the tap does nothing.
                mItemClickListener?.onItemUseClick(it, position)
            })
    }


    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }
}
