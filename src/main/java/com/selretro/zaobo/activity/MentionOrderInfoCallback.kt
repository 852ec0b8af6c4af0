/*
 * Fills the order-details screen of MentionDetailsActivity from an OrderInfoEntity response, and
 * shows a toast when the request fails. onSuccess runs several independent passes over
 * result.data: status label and action button, delivery section, goods list and count, then the
 * plain order fields. Every view is looked up by id on the activity, so the layout ids must exist
 * in that activity's layout.
 */
package com.selretro.zaobo.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selretro.zaobo.R
import com.selretro.zaobo.bean.OrderInfoEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

/**
 * Keeps the activity so each callback can reach its views and adapter; the click listeners it
 * attaches receive this callback, not the activity.
 */
class MentionOrderInfoCallback(val activity: MentionDetailsActivity) :
    BaseCallback<OrderInfoEntity> {

    override fun onSuccess(result: OrderInfoEntity) {
        // The loading indicator is dismissed first on both success and error, so it never stays up
        // after a response.
        activity.cancelLoadingProgress()
        // statusX is compared as a string. A null data object or any code not listed falls to
        // else, which hides tvBtn1.
        when {
            result.data?.statusX == "1" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待付款"
                // tvBtn1 is shown only for "2" and "5", each time with a fresh listener. Every
                // other branch hides it, so a listener left from an earlier call cannot be
                // clicked.
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            result.data?.statusX == "2" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待自提"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "确认自提"
                activity.findViewById<TextView>(R.id.tvBtn1).setOnClickListener(
                    MentionPickUpClickListener(
                        this
                    )
                )
            }
            result.data?.statusX == "3" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待收货"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            result.data?.statusX == "4" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待评价"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            result.data?.statusX == "5" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "订单完成"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "删除订单"
                activity.findViewById<TextView>(R.id.tvBtn1)
                    .setOnClickListener(MentionDeleteClickListener(this))
            }
            result.data?.statusX == "9" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "订单关闭"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            else -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "未知状态"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
        }

        when {
            // If delivery_type is neither 1 nor 2, or data is null, no branch runs and
            // llAddress/llMention keep whatever visibility they already had.
            result.data?.delivery_type == 1 -> {
                activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvDelivery).text = "自提"
                activity.findViewById<TextView>(R.id.etName).text = result.data?.extract?.pick_name ?: ""
                activity.findViewById<TextView>(R.id.etPhone).text = result.data?.extract?.pick_tel ?: ""
            }
            result.data?.delivery_type == 2 -> {
                activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvDelivery).text = "快递"
                // Unlike the pick-up fields above, which fall back to "", toString() on a null
                // value here yields the text "null".
                activity.findViewById<TextView>(R.id.tvName).text = result.data?.address?.name.toString()
                activity.findViewById<TextView>(R.id.tvPhone).text = result.data?.address?.phone.toString()
                activity.findViewById<TextView>(R.id.tvAddress).text =
                    "${result.data?.address?.sca_name}${result.data?.address?.address}"
            }
        }

        // The safe cast yields an empty list when goods_list is null or not a MutableList, so the
        // adapter always receives a list.
        activity.mOrderDetailsAdapter.updateData(result.data?.goods_list as? MutableList<OrderInfoEntity.DataBean.GoodsListBean> ?: arrayListOf())

        activity.findViewById<TextView>(R.id.tvNum).text = "共${result.data?.goods_list?.size}件商品"

        activity.findViewById<TextView>(R.id.tvOrderNum).text = result.data?.orderno.toString()
        activity.findViewById<TextView>(R.id.tvPrice).text = result.data?.total_amount.toString()
        activity.findViewById<TextView>(R.id.tvTime).text = result.data?.add_time.toString()

        // An unmatched or null order_type leaves the title blank. The pay_type mapping below
        // follows the same rule.
        activity.findViewById<TextView>(R.id.tvTitle).text = when (result.data?.order_type) {
            1 -> "金豆订单"
            2 -> "银豆订单"
            3 -> "早播订单"
            else -> ""
        }

        activity.findViewById<TextView>(R.id.tvPayType).text = when (result.data?.pay_type) {
            1 -> "金豆支付"
            2 -> "支付宝支付"
            3 -> "微信支付"
            4 -> "微信+金豆支付"
            5 -> "支付宝+金豆支付"
            else -> ""
        }

        activity.findViewById<TextView>(R.id.tvRemark).text = result.data?.remark ?: ""
    }

    override fun onError(message: String) {
        // Only the message passed in is shown; views already filled by an earlier success stay
        // unchanged.
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }

}
