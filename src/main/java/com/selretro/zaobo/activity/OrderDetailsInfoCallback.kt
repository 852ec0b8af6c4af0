/*
 * Fills the order-details screen of OrderDetailsActivity from a loaded OrderInfoEntity, and
 * reports load failures as a toast. onSuccess first hides the loading progress, then picks the
 * status label and the action buttons from the status code, then the delivery section, goods list,
 * order fields, title and payment label. Each action button gets a click listener built from this
 * callback and the same result, so later taps work on the order data loaded here. The activity
 * must already have mOrderDetailsAdapter and mContext set before a result arrives, since both are
 * dereferenced with !!.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selretro.zaobo.R
import com.selretro.zaobo.bean.OrderInfoEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

/**
 * Holds the activity and changes only its views, so every callback must run on the UI thread while
 * the activity's layout is inflated.
 */
class OrderDetailsInfoCallback(val activity: OrderDetailsActivity) : BaseCallback<OrderInfoEntity> {


    /**
     * A null data makes the status switch fall to the unknown-state branch, but the goods-list
     * cast further down then throws.
     */
    override fun onSuccess(result: OrderInfoEntity) {
        activity.cancelLoadingProgress()
        // statusX is compared as a string, so the number 1 or the string "01" would not match "1"
        // and would fall into the else branch.
        when (result.data?.statusX) {
            "1" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待付款"
                // Each branch sets the visibility of both buttons, so a second result cannot leave
                // a button shown from the previous status; branches that hide tvBtn2 leave its old
                // text and listener in place.
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "立即支付"
                activity.findViewById<TextView>(R.id.tvBtn2).text = "取消订单"
                activity.findViewById<TextView>(R.id.tvBtn1)
                    .setOnClickListener(OrderDetailsPayClickListener(this, result))
                activity.findViewById<TextView>(R.id.tvBtn2)
                    .setOnClickListener(OrderDetailsCancelClickListener(this, result))
            }
            "2" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待发货"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "退货"
                activity.findViewById<TextView>(R.id.tvBtn1)
                    .setOnClickListener(OrderDetailsReturnClickListener(this, result))
            }
            "3" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待收货"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "确认收货"
                activity.findViewById<TextView>(R.id.tvBtn1)
                    .setOnClickListener(OrderDetailsConfirmReceiptClickListener(this, result))
            }
            "4" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待评价"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "去评价"
                activity.findViewById<TextView>(R.id.tvBtn2).text = "退货"
                activity.findViewById<TextView>(R.id.tvBtn1)
                    .setOnClickListener(OrderDetailsEvaluateClickListener(this, result))
                // Only status "4" opens the returns screen inline. Status "2" uses
                // OrderDetailsReturnClickListener for the same label.
                activity.findViewById<TextView>(R.id.tvBtn2)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Kotlin's toString() on a null value gives the text "null", so a
                            // missing id, order number or amount reaches OrderReturnsActivity as
                            // that word, not as an empty extra.
                            activity.startActivity(
                                Intent(
                                    activity.mContext,
                                    OrderReturnsActivity::class.java
                                ).putExtra("id", result.data?.id.toString())
                                    .putExtra("orderno", result.data?.orderno.toString())
                                    .putExtra("orderprice", result.data?.total_amount.toString())
                                    .putExtra("good_imgs","http://shop.example/"+result.data?.goods_list?.get(0)?.img)
                            )
                            // The slide-in and slide-out animations must be set right after
                            // startActivity to apply to this transition; a null mContext throws
                            // here after the new activity has already been started.
                            activity.mContext!!.overridePendingTransition(
                                R.anim.move_right_in_activity, R.anim.move_left_out_activity
                            )
                        }
                    })
            }
            "5" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "订单完成"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
            }
            "9" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "订单关闭"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
            }
            else -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "未知状态"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvBtn2).visibility = View.GONE
            }
        }
        // Only delivery types 1 and 2 are handled. Any other value leaves both address panels as
        // they were in the layout or after the last result.
        if (result.data?.delivery_type == 1) {
            activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvDelivery).text = "自提"
            activity.findViewById<TextView>(R.id.etName).text =
                result.data?.extract?.pick_name.toString()
            activity.findViewById<TextView>(R.id.etPhone).text =
                result.data?.extract?.pick_tel.toString()
        } else if (result.data?.delivery_type == 2) {
            activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvDelivery).text = "快递"
            activity.findViewById<TextView>(R.id.tvName).text =
                result.data?.address?.name.toString()
            activity.findViewById<TextView>(R.id.tvPhone).text =
                result.data?.address?.phone.toString()
            activity.findViewById<TextView>(R.id.tvAddress).text =
                result.data?.address?.sca_name.toString() + result.data?.address?.address.toString()
        }
        // The cast to a non-null MutableList throws when data or goods_list is null, so the fields
        // below are set only for a complete result.
        activity.mOrderDetailsAdapter!!.updateData(result.data?.goods_list as MutableList<OrderInfoEntity.DataBean.GoodsListBean>)
        activity.findViewById<TextView>(R.id.tvNum).text =
            "共" + result.data?.goods_list?.size.toString() + "件商品"
        activity.findViewById<TextView>(R.id.tvOrderNum).text = result.data?.orderno.toString()
        activity.findViewById<TextView>(R.id.tvPrice).text = result.data?.total_amount.toString()
        activity.findViewById<TextView>(R.id.tvTime).text = result.data?.add_time.toString()
        // An unrecognised order_type gives an empty title instead of a placeholder.
        activity.findViewById<TextView>(R.id.tvTitle).text = when (result.data?.order_type) {
            1 -> {
                "金豆订单"
            }
            2 -> {
                "银豆订单"
            }
            3 -> {
                "早播订单"
            }
            else -> {
                ""
            }
        }
        // Values 4 and 5 are combined methods; anything outside 1 to 5 leaves the payment label
        // empty.
        activity.findViewById<TextView>(R.id.tvPayType).text = when (result.data?.pay_type) {
            1 -> {
                "金豆支付"
            }
            2 -> {
                "支付宝支付"
            }
            3 -> {
                "微信支付"
            }
            4 -> {
                "微信+金豆支付"
            }
            5 -> {
                "支付宝+金豆支付"
            }
            else -> {
                ""
            }
        }
        activity.findViewById<TextView>(R.id.tvRemark).text =
            result.data?.remark ?: ""
    }

    override fun onError(message: String) {
        // The progress is hidden before the toast, so a failed load never leaves the spinner
        // showing; the previous screen contents stay as they were.
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }

}
