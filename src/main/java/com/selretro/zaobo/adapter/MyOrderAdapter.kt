/*
 * Binds each order entry to a list row. The row shows the order number, item count and total
 * amount, a status label, up to two action buttons and a nested horizontal list of product images.
 * The status code picks the buttons' text, visibility and click callbacks. Every click goes to one
 * listener registered through setOnItemBtnClickListener, along with the clicked view and the row
 * position. Each bind creates a fresh ImageAdapter, attaches it to the row's inner RecyclerView,
 * then fills it with the entry's images.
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

class MyOrderAdapter(context: Context, resources: MutableList<OrderListEntity.DataBean>, layout: Int) :
    MJBaseAdapter<OrderListEntity.DataBean>(context, resources, layout) {

    /**
     * Stays null until setOnItemBtnClickListener is called, and every click handler uses a safe
     * call, so clicks before then are ignored.
     */
    private var mItemClickListener: BtnClickListener? = null

    /**
     * Implemented by the hosting screen; each callback receives the clicked view and the position
     * captured when the row was bound.
     */
    interface BtnClickListener {
        fun onItemClickDetails(view: View, position: Int)

        //取消订单
        fun onItemClickCancel(view: View, position: Int)

        //退货
        fun onItemClickReturns(view: View, position: Int)

        //支付
        fun onItemClickPay(view: View, position: Int)

        //评价
        fun onItemClickEvaluation(view: View, position: Int)

        //确认收货
        fun onItemClickConfirmReceipt(view: View, position: Int)
    }

    /**
     * Rows are recycled, so every status branch sets the visibility of both btn1 and btn2; a
     * reused row never keeps buttons shown for its previous entry.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: OrderListEntity.DataBean, position: Int) {
        //设置页面数据
        holder.setText(R.id.tvOrderNo, "订单编号:${t.orderno}")

        // The same good_count feeds both count labels with different wording, for example 3 gives
        // "共3件" and "共3件商品".
        holder.setText(R.id.tvNum1, "共${t.good_count}件")
            .setText(R.id.tvNum2, "共${t.good_count}件商品")
            .setText(R.id.tvTotalPrice, "${t.total_amount.toString()}")


        // The lambda captures the position value from this bind call, not a position looked up at
        // click time.
        holder.setOnClickListener(R.id.rlDetails, View.OnClickListener {
            mItemClickListener?.onItemClickDetails(it, position)
        })

        // Status codes are compared as strings. For example "3" puts confirm-receipt on btn1 and
        // returns on btn2, while "5" and "9" hide both buttons. Any value other than 1 to 5 or 9
        // falls to the last branch.
        when (t.statusX) {
            "1" -> {
                //待付款
                holder.setText(R.id.tvOrderStatus, "待付款")
                    .setVisible(R.id.btn1, true)
                    .setVisible(R.id.btn2, true)
                    .setText(R.id.btn1, "立即支付")
                    .setText(R.id.btn2, "取消订单")
                    .setOnClickListener(R.id.btn1, View.OnClickListener {
                        mItemClickListener?.onItemClickPay(it, position)
                    })
                    .setOnClickListener(R.id.btn2, View.OnClickListener {
                        mItemClickListener?.onItemClickCancel(it, position)
                    })
            }
            "2" -> {
                //待发货
                holder.setText(R.id.tvOrderStatus, "待发货")
                    .setVisible(R.id.btn1, true)
                    .setVisible(R.id.btn2, false)
                    .setText(R.id.btn1, "退货")
                    .setOnClickListener(R.id.btn1, View.OnClickListener {
                        mItemClickListener?.onItemClickReturns(it, position)
                    })
            }
            "3" -> {
                //待收货
                holder.setText(R.id.tvOrderStatus, "待收货")
                    .setVisible(R.id.btn1, true)
                    .setVisible(R.id.btn2, true)
                    .setText(R.id.btn1, "确认收货")
                    .setText(R.id.btn2, "退货")
                    .setOnClickListener(R.id.btn1, View.OnClickListener {
                        mItemClickListener?.onItemClickConfirmReceipt(it, position)
                    })
                    .setOnClickListener(R.id.btn2, View.OnClickListener {
                        mItemClickListener?.onItemClickReturns(it, position)
                    })
            }
            "4" -> {
                //已收货
                holder.setText(R.id.tvOrderStatus, "已收货")
                    .setVisible(R.id.btn1, true)
                    .setVisible(R.id.btn2, true)
                    .setText(R.id.btn1, "去评价")
                    .setText(R.id.btn2, "退货")

                    .setOnClickListener(R.id.btn1, View.OnClickListener {
                        mItemClickListener?.onItemClickEvaluation(it, position)
                    })
                    .setOnClickListener(R.id.btn2, View.OnClickListener {
                        mItemClickListener?.onItemClickReturns(it, position)
                    })
            }
            "5" -> {
                //订单完成
                holder.setText(R.id.tvOrderStatus, "订单完成")
                    .setVisible(R.id.btn1, false)
                    .setVisible(R.id.btn2, false)
            }
            "9" -> {
                //订单关闭
                holder.setText(R.id.tvOrderStatus, "订单关闭")
                    .setVisible(R.id.btn1, false)
                    .setVisible(R.id.btn2, false)
            }
            else -> {
                holder.setText(R.id.tvOrderStatus, "未知数据")
                    .setVisible(R.id.btn1, false)
                    .setVisible(R.id.btn2, false)
            }
        }

        // Starts the inner adapter empty; updateData at the end of this method supplies the real
        // image list.
        val stringList = ArrayList<String>()

        //设置商品图片列表适配器
        mMyOrderItemAdapter = ImageAdapter(mContext, stringList, R.layout.adapter_image_view)

        //初始化视图
        val recyclerView = holder.getView(R.id.rvImage) as RecyclerView

        //设置横向滚动 同时设置样式
        val linearLayoutManager = LinearLayoutManager(mContext)
        // Without the horizontal orientation, the images would stack vertically inside the row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.adapter = mMyOrderItemAdapter

        // Turns off nested scrolling for the inner list, so it does not pass scroll deltas through
        // to a nested-scrolling parent.
        recyclerView.isNestedScrollingEnabled = false

        // The safe call skips this when the list has no item animator; otherwise change animations
        // get zero duration.
        recyclerView.itemAnimator?.changeDuration = 0
        // If good_imgs is null or not a mutable list, an empty list is used and the row shows no
        // images.
        mMyOrderItemAdapter.updateData(t.good_imgs as? MutableList<String> ?: mutableListOf())
    }

    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

    /**
     * Reassigned on every convert call, so it refers to the adapter of the most recently bound
     * row. It is set before its first read in convert.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter

}
