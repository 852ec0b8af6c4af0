/*
 * Binds orders into cards for an order list: order number, item counts, total amount, a status
 * label and a horizontal strip of goods images. The status code decides whether the action button
 * shows and which BtnClickListener callback it fires. Details, confirm and delete clicks all go
 * through the one listener given to setOnItemBtnClickListener. Clicks are ignored while no
 * listener is set.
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

class DeliveryAdapter (context: Context, resources: MutableList<OrderManagementEntity.DataBean.ListBean>, layout: Int) :
    MJBaseAdapter<OrderManagementEntity.DataBean.ListBean>(context, resources, layout){
    /**
     * Reassigned on every bind, so it only refers to the image adapter of the row bound most
     * recently.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter
    private var mItemClickListener: BtnClickListener? = null
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: OrderManagementEntity.DataBean.ListBean, position: Int) {
        holder.setText(R.id.tvOrderNo,"订单编号:"+t.orderno)
            .setText(R.id.tvNum1,"共" + t.good_count + "件")
            .setText(R.id.tvNum2,"共" + t.good_count + "件商品")
            .setText(R.id.tvTotalPrice, t.total_amount.toString())
            .setOnClickListener(R.id.rlDetails,View.OnClickListener {
                // position is captured when the row is bound, so the callback receives the
                // position from that bind.
                mItemClickListener?.onItemClickDetails(it,position)
            })
        // Only codes "2" and "5" show tvConfirm: "2" wires it to onItemClickConfirm and "5" to
        // onItemClickCancel. Every other code, including unexpected ones, hides it.
        when(t.statusX){
            "1" ->{
                //待付款
                holder.setText(R.id.tvOrderStatus,"待付款")
                    .setVisible(R.id.tvConfirm,false)
            }
            "2" ->{
                //待发货
                holder.setText(R.id.tvOrderStatus,"待发货")
                    .setVisible(R.id.tvConfirm,true)
                    .setText(R.id.tvConfirm,"确认发货")
                    .setOnClickListener(R.id.tvConfirm,View.OnClickListener {
                        mItemClickListener?.onItemClickConfirm(it,position)
                    })
            }
            "3" ->{
                //待收货
                holder.setText(R.id.tvOrderStatus,"待收货")
                    .setVisible(R.id.tvConfirm,false)
            }
            "4" ->{
                //已收货
                holder.setText(R.id.tvOrderStatus,"已收货")
                    .setVisible(R.id.tvConfirm,false)
            }
            "5" ->{
                //订单完成
                holder.setText(R.id.tvOrderStatus,"订单完成")
                    .setVisible(R.id.tvConfirm,true)
                    .setText(R.id.tvConfirm,"删除订单")
                    .setOnClickListener(R.id.tvConfirm,View.OnClickListener {
                        mItemClickListener?.onItemClickCancel(it,position)
                    })
            }
            "9" ->{
                //订单关闭
                holder.setText(R.id.tvOrderStatus,"订单关闭")
                    .setVisible(R.id.tvConfirm,false)
            }
            else -> {
                //未知数据
                holder.setText(R.id.tvOrderStatus,"未知数据")
                    .setVisible(R.id.tvConfirm,false)
            }
        }

        // Each card gets a new image adapter that starts empty and is filled by updateData below,
        // so no two rows share one list.
        val pictureData = ArrayList<String>()
        mMyOrderItemAdapter = ImageAdapter(
            mContext,
            pictureData,
            R.layout.adapter_image_view
        )
        val mRvPicturePreview: RecyclerView = holder.getView(R.id.rvImage) as RecyclerView
        val ll =
            LinearLayoutManager(mContext)
        ll.orientation = LinearLayoutManager.HORIZONTAL
        mRvPicturePreview.layoutManager = ll
        mRvPicturePreview.adapter = mMyOrderItemAdapter
        mRvPicturePreview.isNestedScrollingEnabled = false
        // With changeDuration at zero, change animations in the image strip finish at once.
        mRvPicturePreview.itemAnimator?.changeDuration = 0
        // If good_imgs is null or not a MutableList, the safe cast yields null and an empty list
        // is shown instead.
        mMyOrderItemAdapter.updateData(t.good_imgs as? MutableList<String> ?: mutableListOf())
    }

    /**
     * Each callback receives the clicked view and the position captured at bind time.
     */
    interface BtnClickListener {
        //取消
        fun onItemClickCancel(view: View, position: Int)
        //确定
        fun onItemClickConfirm(view: View, position: Int)
        //详情
        fun onItemClickDetails(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }
}
