/*
 * Binds relay-order rows with the order number, item counts and total amount. A status label and
 * up to two action buttons are chosen by the status code, and a horizontal strip shows the order's
 * goods images. Details and button taps are forwarded with the row position to a BtnClickListener
 * set through setOnItemBtnClickListener, and they do nothing until one is set because every call
 * goes through ?. Each bind builds a fresh ImageAdapter for the nested RecyclerView and feeds it
 * the row's image list.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.OrderListEntity

/**
 * 接龙订单adapter
 */
class JYDonOrderAdapter(context: Context, resources: MutableList<OrderListEntity.DataBean>,layout:Int) : MJBaseAdapter<OrderListEntity.DataBean>(context, resources,layout) {
    /**
     * Holds the image adapter of the most recently bound row, since each convert call replaces it.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: OrderListEntity.DataBean, position: Int) {
            // Both count fields read good_count, so 3 goods show 共3件 and 共3件商品.
            holder.setText(R.id.tvCode1, "订单编号:${t.orderno}")
            .setText(R.id.tvNum1, "共" + t.good_count + "件")
            .setText(R.id.tvGoodcount, "共" + t.good_count + "件商品")
            .setText(R.id.tvMquantity, t.total_amount.toString())
            .setOnClickListener(R.id.rlDetails, View.OnClickListener { view ->
                mItemClickListener?.onItemClickDetails(view, position)
            })

        (when (t.statusX){
            "1" ->{
                // Every status branch sets the visibility of both buttons, so a recycled holder
                // never keeps the buttons of a previous status. Pending payment shows only a
                // cancel button.
                holder.setText(R.id.tvOrderStatus , "待付款").setVisible(R.id.tvState1, true)
                    .setVisible(R.id.tvState2, false)
                    .setText(R.id.tvState1, "取消订单")
                    .setOnClickListener(R.id.tvState1, View.OnClickListener { view ->
                        mItemClickListener?.onItemClickCancel(view, position)
                    })
            }
            "2" ->{
                // Awaiting shipment shows a single return button.
                holder.setText(R.id.tvOrderStatus , "待发货").setVisible(R.id.tvState1, true)
                    .setVisible(R.id.tvState2, false)
                    .setText(R.id.tvState1, "退货")
                    .setOnClickListener(R.id.tvState1, View.OnClickListener { view ->
                        mItemClickListener?.onItemClickReturns(
                            view,
                            position
                        )
                    })
            }
            "3" ->{
                // Awaiting receipt puts confirm-receipt on the first button and return on the
                // second.
                holder.setText(R.id.tvOrderStatus , "待收货").setVisible(R.id.tvState1, true)
                    .setVisible(R.id.tvState2, true)
                    .setText(R.id.tvState1, "确认收货")
                    .setText(R.id.tvState2, "退货")
                    .setOnClickListener(R.id.tvState1, View.OnClickListener { view ->
                        mItemClickListener?.onItemClickConfirmReceipt(
                            view,
                            position
                        )
                    })
                    .setOnClickListener(R.id.tvState2, View.OnClickListener { view ->
                        mItemClickListener?.onItemClickReturns(
                            view,
                            position
                        )
                    })
            }
            "4" ->{
                // Received orders put evaluation on the first button and return on the second.
                holder.setText(R.id.tvOrderStatus , "已收货").setVisible(R.id.tvState1, true)
                    .setVisible(R.id.tvState2, true)
                    .setText(R.id.tvState1, "去评价")
                    .setText(R.id.tvState2, "退货")
                    .setOnClickListener(R.id.tvState1, View.OnClickListener { view ->
                        mItemClickListener?.onItemClickEvaluation(view, position)
                    })
                    .setOnClickListener(R.id.tvState2, View.OnClickListener { view ->
                        mItemClickListener?.onItemClickReturns(
                            view,
                            position
                        )
                    })
            }
            "5" ->{
                // Completed orders (5) and closed orders (9) hide both buttons, so no action is
                // offered.
                holder.setText(R.id.tvOrderStatus , "订单完成").setVisible(R.id.tvState1, false)
                    .setVisible(R.id.tvState2, false)
            }
            "9" ->{
                holder.setText(R.id.tvOrderStatus , "订单关闭").setVisible(R.id.tvState1, false)
                    .setVisible(R.id.tvState2, false)
            }
             else ->{
                 // Any other code shows 未知数据 and no buttons.
                 holder.setText(R.id.tvOrderStatus , "未知数据").setVisible(R.id.tvState1, false)
                     .setVisible(R.id.tvState2, false)
             }
        })

        var mMyImageItems:MutableList<String> = ArrayList()

        // A new list and adapter are made on every bind, so a recycled row never shows another
        // order's images.
        mMyOrderItemAdapter = ImageAdapter(mContext, mMyImageItems,R.layout.adapter_image_view)
        val rvImage = holder.getView(R.id.rvImage) as RecyclerView
        val layoutManager = LinearLayoutManager(mContext)
        // Horizontal orientation lays the goods images out in one scrolling row.
        layoutManager.orientation=(LinearLayoutManager.HORIZONTAL)
        rvImage.layoutManager = (layoutManager)
        rvImage.setAdapter(mMyOrderItemAdapter)
        // The inner strip takes no part in nested scrolling with the outer list.
        rvImage.setNestedScrollingEnabled(false)
        // Zero change duration means changed image rows are redrawn without a change animation.
        rvImage.itemAnimator?.changeDuration = 0
        // If good_imgs is null or not a mutable list, an empty list is passed and the strip stays
        // blank.
        mMyOrderItemAdapter.updateData(t.good_imgs as? MutableList<String> ?: mutableListOf())

    }

    /**
     * Each callback receives the clicked view and the adapter position captured when the row was
     * bound.
     */
    interface BtnClickListener {
        fun onItemClickDetails(view: View, position: Int)
        fun onItemClickPay(view: View, position: Int)
        fun onItemClickCancel(view: View, position: Int)
        fun onItemClickReturns(view: View, position: Int)
        fun onItemClickConfirmReceipt(view: View, position: Int)
        fun onItemClickEvaluation(view: View, position: Int)
    }

    private var mItemClickListener: BtnClickListener? = null



    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }
}
