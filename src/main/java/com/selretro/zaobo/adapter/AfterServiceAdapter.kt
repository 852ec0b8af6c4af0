/*
 * Binds after-sale service records into order rows with the order number, item counts, total
 * amount, a status label chosen from statusX, and a horizontal strip of product images. Taps go to
 * one registered BtnClickListener together with the row position. The tvCancel button is reused,
 * and each status sets its text and callback to cancel, delete or fill in a logistics number. Each
 * bind builds a fresh ImageAdapter for the nested RecyclerView and fills it from shop_imgs.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.AfterSerViceEntity

class AfterServiceAdapter(context: Context, resources: MutableList<AfterSerViceEntity.DataBean>, layout: Int)
    : MJBaseAdapter<AfterSerViceEntity.DataBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null
    /**
     * Reassigned on every convert call, so it refers to the adapter of the row bound most
     * recently, not to any particular row.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, helper: MJBaseViewHolder, t: AfterSerViceEntity.DataBean, position: Int) {
        helper.setText(R.id.tvOrderId, "订单编号:" + t.orderno)
            .setText(R.id.tvNum1, "共" + t.good_count + "件")
            .setText(R.id.tvNum2, "共" + t.good_count + "件商品")
            .setText(R.id.tvPrice, t.total_amount.toString())
            .setOnClickListener(R.id.rlDetails, View.OnClickListener {
                // Every callback here is called through a safe call, so with no listener set a tap
                // does nothing.
                mItemClickListener?.onItemClickDetails(it, position)
            })
        // Each branch sets the label and the visibility of both tvCancel and tvWrite, so a
        // recycled row never keeps buttons from its previous binding. For example, statusX -3
        // shows 售后已驳回 with a 删除 button that calls onItemClickDel.
        when (t.statusX) {
            -1 -> {//售后申请中
                helper.setText(R.id.tvOrderStatus, "售后申请中")
                    .setVisible(R.id.tvCancel, true)
                    .setVisible(R.id.tvWrite, false)
                    .setText(R.id.tvCancel, "撤销")
                    .setOnClickListener(R.id.tvCancel, View.OnClickListener {
                        mItemClickListener?.onItemClickCancel(it, position)
                    })
            }
            -3 -> {//售后已驳回
                helper.setText(R.id.tvOrderStatus, "售后已驳回")
                    .setVisible(R.id.tvCancel, true)
                    .setVisible(R.id.tvWrite, false)
                    .setText(R.id.tvCancel, "删除")
                    .setOnClickListener(R.id.tvCancel, View.OnClickListener {
                        mItemClickListener?.onItemClickDel(it, position)
                    })
            }
            -4 -> {//售后待退款
                helper.setText(R.id.tvOrderStatus, "售后待退款")
                    .setVisible(R.id.tvCancel, false)
                    .setVisible(R.id.tvWrite, false)
            }
            -2 -> {//售后已完成
                helper.setText(R.id.tvOrderStatus, "售后已完成")
                    .setVisible(R.id.tvCancel, true)
                    .setVisible(R.id.tvWrite, false)
                    .setText(R.id.tvCancel, "删除")
                    .setOnClickListener(R.id.tvCancel, View.OnClickListener {
                        mItemClickListener?.onItemClickDel(it, position)
                    })
            }
            -7 -> {//售后已取消
                helper.setText(R.id.tvOrderStatus, "售后已取消")
                    .setVisible(R.id.tvCancel, true)
                    .setVisible(R.id.tvWrite, false)
                    .setText(R.id.tvCancel, "删除")
                    .setOnClickListener(R.id.tvCancel, View.OnClickListener {
                        mItemClickListener?.onItemClickDel(it, position)
                    })
            }
            -5 -> {
                // Status -5 relabels tvCancel as 填写 and sends its tap to onItemClickWrite rather
                // than to a delete or cancel callback.
                helper.setText(R.id.tvOrderStatus, "待填写物流单号")
                    .setVisible(R.id.tvCancel, true)
                    .setVisible(R.id.tvWrite, false)
                    .setText(R.id.tvCancel, "填写")
                    .setOnClickListener(R.id.tvCancel, View.OnClickListener {
                        mItemClickListener?.onItemClickWrite(it, position)
                    })
            }
            else -> {//未知数据
                // Any status code not listed above hides both buttons and shows 未知数据.
                helper.setText(R.id.tvOrderStatus, "未知数据")
                    .setVisible(R.id.tvCancel, false)
                    .setVisible(R.id.tvWrite, false)
            }
        }

        // The empty list only seeds the adapter, and the real images arrive through updateData at
        // the end of this method.
        val list: MutableList<String> = ArrayList()
        mMyOrderItemAdapter = ImageAdapter(mContext, list, R.layout.adapter_image_view)
        val recyclerView = helper.getView<RecyclerView>(R.id.rvImage)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mMyOrderItemAdapter
        // Nested scrolling is turned off so the inner strip does not take scroll momentum from the
        // outer list, and a change duration of 0 drops the change animation.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator?.changeDuration = 0
        // The cast requires shop_imgs to hold a MutableList<String>; a null or any other value
        // throws when the row is bound.
        mMyOrderItemAdapter.updateData(t.shop_imgs as MutableList<String>)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    /**
     * There is one callback per action, and each one receives the tapped view and the bound row
     * position.
     */
    interface BtnClickListener {
        fun onItemClickDetails(view: View, position: Int)
        fun onItemClickDel(view: View, position: Int)
        fun onItemClickCancel(view: View, position: Int)
        fun onItemClickWrite(view: View, position: Int)
    }
}
