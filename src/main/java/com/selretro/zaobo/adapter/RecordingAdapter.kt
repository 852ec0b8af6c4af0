/*
 * Binds order records to rows showing an image, title, quantity, a cost line and a status label.
 * The status string decides which action buttons appear and which callback each tap reaches. Every
 * tap is forwarded with its row position to the single BtnClickListener set through
 * setOnItemBtnClickListener. Each handler checks for a listener first, so taps do nothing until
 * one is set.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.RecordingEntity

class RecordingAdapter(context: Context, resources: MutableList<RecordingEntity.DataBean>, layout: Int) : MJBaseAdapter<RecordingEntity.DataBean>(context, resources, layout) {


    //重写该方法设置界面
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RecordingEntity.DataBean, position: Int) {
        //商品图片
        Glide.with(mContext)
            .load("http://media.example/" + t.img)
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(holder.getView(R.id.imgThumb) as ImageView)
        // The cost line joins the point amount and the cash price. For example, total_amount 200
        // and price 9.9 show as 200+9.9 followed by the currency unit.
        holder.setText(R.id.tvTitle,t.title.toString())
            .setText(R.id.tvNum,"商品数量：x${t.num}")
            .setText(R.id.tvJiFen,"消耗贝币：${t.total_amount}+${t.price}元")

        //1待付款，2待发货，3待收货，4已收货，5已完成
        when(t.statusX) {
            "1"-> {
                // For orders pending payment, both buttons show: the left one pays and the right
                // one cancels.
                holder.setText(R.id.tvType,"订单状态：待付款")
                    .setVisible(R.id.rlBtn, true)
                    .setVisible(R.id.btnLeft, true)
                    .setVisible(R.id.btnRight, true)
                    .setText(R.id.btnLeft,"立即支付")
                    .setText(R.id.btnRight,"取消订单")
                    .setOnClickListener(R.id.btnLeft) {
                        // The listener is read when the tap happens, not when the row is bound, so
                        // a listener set after binding still receives taps.
                        if (mItemClickListener != null) {
                            mItemClickListener!!.onItemClickPay(it, position)
                        }
                    }.setOnClickListener(R.id.btnRight) {
                        if (mItemClickListener != null) {
                            mItemClickListener!!.onItemClickCancel(it, position)
                        }
                    }.setOnClickListener(R.id.llTop) {
                        // Tapping the top area opens details in every status branch, including
                        // unknown statuses.
                        if (mItemClickListener != null) {
                            mItemClickListener!!.onItemClickDetails(it, position)
                        }
                    }
            }
            "2" -> holder.setText(R.id.tvType,"订单状态：待发货")
                .setVisible(R.id.rlBtn, false)
                .setOnClickListener(R.id.llTop) {
                    // Orders awaiting shipment hide the button bar, so the detail tap is the only
                    // action.
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClickDetails(it, position)
                    }
                }
            "3" -> holder.setText(R.id.tvType,"订单状态：待收货")
                .setVisible(R.id.rlBtn, true)
                .setVisible(R.id.btnLeft, true)
                .setVisible(R.id.btnRight, false)
                .setText(R.id.btnLeft,"确认收货")
                .setOnClickListener(R.id.btnLeft) {
                    // Orders awaiting receipt show only the left button, relabelled as confirm
                    // receipt; the right button is hidden.
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClickConfirmReceipt(it, position)
                    }
                }.setOnClickListener(R.id.llTop) {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClickDetails(it, position)
                    }
                }
            "4" -> holder.setText(R.id.tvType,"订单状态：已收货")
                .setVisible(R.id.rlBtn, false)
                .setOnClickListener(R.id.llTop) {
                    // Received orders, like completed ones, show no buttons.
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClickDetails(it, position)
                    }
                }
            "5" -> holder.setText(R.id.tvType,"订单状态：已完成")
                .setVisible(R.id.rlBtn, false)
                .setOnClickListener(R.id.llTop) {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClickDetails(it, position)
                    }
                }
            else -> holder.setText(R.id.tvType,"订单状态：").setVisible(R.id.rlBtn, false)
                    .setOnClickListener(R.id.llTop) {
                        // A status outside 1 to 5 shows the label prefix with no state text and no
                        // buttons, but still opens details.
                        if (mItemClickListener != null) {
                            mItemClickListener!!.onItemClickDetails(it, position)
                        }
                    }
        }
    }

    //声明一个按钮点击事件接口对象
    private var mItemClickListener: BtnClickListener? = null

    /**
     * Each callback receives the tapped view and the row position, not the item, so the item has
     * to be looked up by position.
     */
    interface BtnClickListener { //列表项按钮点击接口
        fun onItemClickPay(view: View, position: Int) //支付
        fun onItemClickCancel(view: View, position: Int)//取消
        fun onItemClickConfirmReceipt(view: View, position: Int)//确认收货
        fun onItemClickDetails(view: View, position: Int)//整个条目被点击
    }

    //接给接口对象赋值
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        // Setting a listener replaces any earlier one; only one is held at a time.
        mItemClickListener = listener
    }

}
