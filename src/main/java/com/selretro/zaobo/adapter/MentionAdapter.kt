/*
 * Renders order rows for a RecyclerView list. Each row shows the order number, the item count, the
 * total, a status label and a horizontal strip of goods images fed through a nested ImageAdapter.
 * Button taps on a row are forwarded, with the row's position, to the BtnClickListener set through
 * setOnItemBtnClickListener. The status code string picks the label, decides whether the action
 * button shows, and sets which callback that button fires.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.OrderManagementEntity

class MentionAdapter(context: Context, resources: MutableList<OrderManagementEntity.DataBean.ListBean>, layout: Int) :
    MJBaseAdapter<OrderManagementEntity.DataBean.ListBean>(context, resources, layout) {

    /**
     * Only one listener is held, and a later setOnItemBtnClickListener call replaces the earlier
     * one; while it is null, the safe calls make taps do nothing.
     */
    private var mItemClickListener: BtnClickListener? = null
    /**
     * Reassigned on every convert call, so it refers to the image adapter of the row bound most
     * recently.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter

    /**
     * Details fire from the rlDetails area on every row; confirm and cancel fire only from
     * tvOperation, in status "2" and "5" respectively.
     */
    interface BtnClickListener {
        fun onItemClickConfirm(view: View, pos: Int)
        fun onItemClickCancel(view: View, pos: Int)
        fun onItemClickDetails(view: View, pos: Int)
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: OrderManagementEntity.DataBean.ListBean, position: Int) {
        // The item count appears twice: good_count 3 gives "共3件" and "共3件商品".
        holder.setText(R.id.tvOrderNumber, "订单编号:" + t.orderno)
            .setText(R.id.tvNum1, "共" + t.good_count + "件")
            .setText(R.id.tvPriceNum, "共" + t.good_count + "件商品")
            .setText(R.id.tvPriceAll, t.total_amount.toString())
            .setOnClickListener(R.id.rlDetails, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // position is the value captured when the row was bound, not re-read when the
                    // tap happens.
                    mItemClickListener?.onItemClickDetails(v, position)
                }
            })
        // Statuses "9", "1", "3", "4" and any unrecognised code hide tvOperation; only "2"
        // (awaiting pickup) and "5" (completed) show it.
        when (t.statusX) {
            "9" -> {
                holder.setText(R.id.tvOrderStatus, "订单关闭")
                    .setVisible(R.id.tvOperation, false)
            }
            "1" -> {
                holder.setText(R.id.tvOrderStatus, "待付款")
                    .setVisible(R.id.tvOperation, false)
            }
            "2" -> {
                holder.setText(R.id.tvOrderStatus, "待自提")
                    .setVisible(R.id.tvOperation, true)
                    .setText(R.id.tvOperation, "确认自提")
                    .setOnClickListener(R.id.tvOperation, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mItemClickListener?.onItemClickConfirm(v, position)
                        }
                    })
            }
            "3" -> {
                holder.setText(R.id.tvOrderStatus, "待收货")
                    .setVisible(R.id.tvOperation, false)
            }
            "4" -> {
                holder.setText(R.id.tvOrderStatus, "已收货")
                    .setVisible(R.id.tvOperation, false)
            }
            "5" -> {
                holder.setText(R.id.tvOrderStatus, "订单完成")
                    .setVisible(R.id.tvOperation, true)
                    .setText(R.id.tvOperation, "删除订单")
                    .setOnClickListener(R.id.tvOperation, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // A completed order's delete button reports through onItemClickCancel.
                            mItemClickListener?.onItemClickCancel(v, position)
                        }
                    })
            }
            else -> {
                holder.setText(R.id.tvOrderStatus, "未知数据")
                    .setVisible(R.id.tvOperation, false)
            }
        }
        // Each row gets a fresh image adapter that starts on an empty list and is filled by
        // updateData below.
        val OrderImgList = ArrayList<String>()
        mMyOrderItemAdapter = ImageAdapter(mContext, OrderImgList, R.layout.adapter_image_view)
        val image_rv = holder.getView(R.id.rvImage) as RecyclerView
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        image_rv.layoutManager = layoutManager
        image_rv.adapter = mMyOrderItemAdapter //设置适配器
        image_rv.isNestedScrollingEnabled = false//顺滑
        // Zero change duration removes the change animation when the image list is updated.
        image_rv.itemAnimator?.changeDuration = 0
        // If good_imgs is null or not a MutableList, the safe cast yields null and an empty list
        // is shown instead.
        mMyOrderItemAdapter.updateData(t.good_imgs as? MutableList<String> ?: mutableListOf())
    }

    fun setOnItemBtnClickListener(mBtnListener: BtnClickListener) {
        this.mItemClickListener = mBtnListener
    }

}
