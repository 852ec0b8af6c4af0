/*
 * Lists coupons that are available to claim. Each row shows the amount, minimum spend, name and
 * expiry, with a red "去领取>" link. Tapping the link forwards the row position to a listener
 * registered through setOnItemBtnClickListener.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.CouponIssueListEntity

class NotYetCouponAdapter(context: Context, resources: MutableList<CouponIssueListEntity.DataBean>, layout: Int) :
    MJBaseAdapter<CouponIssueListEntity.DataBean>(context, resources, layout) {
    /**
     * Stays null until a listener is set, so taps before then do nothing.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        //领取优惠券点击事件
        fun onItemReceiveClick(view: View, position: Int)
    }

    /**
     * The label text and color are set on every bind, so recycled rows always show the claim link
     * in red.
     */
    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: CouponIssueListEntity.DataBean,
        position: Int
    ) {
        holder.setText(R.id.tvCouponPrice, "${t.coupon_price}")
            .setText(R.id.tvUseMinPrice, "满${t.use_min_price}可用")
            .setText(R.id.tvCouponName, t.title.toString())
            .setText(R.id.tvCouponUseTime, if (t.end_time == "0") "永久有效" else t.end_time.toString())

            .setText(R.id.tvYet, "去领取>")

            .setTextColor(R.id.tvYet,ContextCompat.getColor(mContext, R.color.color_red1))

            .setOnClickListener(R.id.tvYet, View.OnClickListener {
                // The position passed is the one captured when this row was bound.
                mItemClickListener?.onItemReceiveClick(it, position)
            })


    }


    /**
     * Replaces any earlier listener.
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }
}
