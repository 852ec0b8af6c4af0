/*
 * Fills the delivery order details screen from an order-info response. It first hides the
 * activity's loading indicator, then maps the order's status, delivery type, order type and pay
 * type codes to labels and view visibility. It then puts the goods list into the activity's
 * adapter and copies the order number, total, time and remark into text views. Every view is
 * looked up by id through the held activity, so the callback only works while that activity's
 * layout is set. The action button tvBtn1 is shared by all statuses: each status branch either
 * hides it, or relabels it and gives it a new click listener.
 */
package com.selretro.zaobo.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.OrderInfoEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

class DeliveryOrderInfoCallback(val activity: DeliveryDetailsActivity) :BaseCallback<OrderInfoEntity>{
    override fun onSuccess(result: OrderInfoEntity) {
        activity.cancelLoadingProgress()
        // statusX is compared as a string. A missing data object, or any code not listed here,
        // falls to the else branch, which shows the unknown-status label and hides the button.
        when (result.data?.statusX) {
            "1" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待付款"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            "2" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待配送"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "确认发货"
                // setOnClickListener replaces any listener set by an earlier response, so
                // reloading the order never leaves the ship and delete handlers both attached to
                // tvBtn1.
                activity.findViewById<TextView>(R.id.tvBtn1).setOnClickListener(
                        DeliveryShipClickListener(this)
                )
            }
            "3" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待收货"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            "4" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "待评价"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            "5" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "订单完成"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvBtn1).text = "删除订单"
                // Only statuses "2" and "5" leave tvBtn1 visible. Here the same button is
                // relabelled for deleting and gets the delete listener instead of the ship one.
                activity.findViewById<TextView>(R.id.tvBtn1).setOnClickListener(
                        DeliveryDeleteClickListener(this)
                )
            }
            "9" -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "订单关闭"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
            else -> {
                activity.findViewById<TextView>(R.id.tvStatus).text = "未知状态"
                activity.findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
            }
        }
        // delivery_type is an integer: 1 shows the pick-up section filled from extract, and 2
        // shows the address section. Any other value, null included, leaves both sections and
        // tvDelivery as the layout or an earlier response set them.
        when (result.data?.delivery_type) {
            1 -> {
                activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvDelivery).text = "自提"
                // A missing pick-up name or phone shows as empty text.
                activity.findViewById<TextView>(R.id.etName).text = result.data?.extract?.pick_name ?: ""
                activity.findViewById<TextView>(R.id.etPhone).text = result.data?.extract?.pick_tel ?: ""
            }
            2 -> {
                activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tvDelivery).text = "快递"
                activity.findViewById<TextView>(R.id.tvName).text = result.data?.address?.name.toString()
                activity.findViewById<TextView>(R.id.tvPhone).text = result.data?.address?.phone.toString()
                // The region name and the street address are joined with no separator between
                // them.
                activity.findViewById<TextView>(R.id.tvAddress).text =
                        result.data?.address?.sca_name.toString() + result.data?.address?.address.toString()
            }
        }
        // If goods_list is null, or is not a MutableList at runtime, the adapter gets a new empty
        // list, which replaces the rows from any earlier load.
        activity.mOrderDetailsAdapter.updateData(
                result.data?.goods_list as? MutableList<OrderInfoEntity.DataBean.GoodsListBean> ?: arrayListOf()
        )
        activity.findViewById<TextView>(R.id.tvNum).text = "共${result.data?.goods_list?.size}件商品"
        activity.findViewById<TextView>(R.id.tvOrderNum).text =
                result.data?.orderno.toString()
        activity.findViewById<TextView>(R.id.tvPrice).text =
                result.data?.total_amount.toString()
        activity.findViewById<TextView>(R.id.tvTime).text = result.data?.add_time.toString()

        // As with pay_type below, an unknown or missing code blanks the title rather than keeping
        // a stale label.
        when (result.data?.order_type) {
            1 -> {
                activity.findViewById<TextView>(R.id.tvTitle).text = "金豆订单"
            }
            2 -> {
                activity.findViewById<TextView>(R.id.tvTitle).text = "银豆订单"
            }
            3 -> {
                activity.findViewById<TextView>(R.id.tvTitle).text = "早播订单"
            }
            else -> {
                activity.findViewById<TextView>(R.id.tvTitle).text = ""
            }
        }

        when (result.data?.pay_type) {
            1 -> {
                activity.findViewById<TextView>(R.id.tvPayType).text = "金豆支付"
            }
            2 -> {
                activity.findViewById<TextView>(R.id.tvPayType).text = "支付宝支付"
            }
            3 -> {
                activity.findViewById<TextView>(R.id.tvPayType).text = "微信支付"
            }
            4 -> {
                activity.findViewById<TextView>(R.id.tvPayType).text = "微信+金豆支付"
            }
            5 -> {
                activity.findViewById<TextView>(R.id.tvPayType).text = "支付宝+金豆支付"
            }
            else -> {
                activity.findViewById<TextView>(R.id.tvPayType).text = ""
            }
        }


        activity.findViewById<TextView>(R.id.tvRemark).text =
                result.data?.remark ?: ""
    }

    /**
     * Only the loading indicator is cleared here, so the views keep whatever an earlier successful
     * response put in them.
     */
    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
