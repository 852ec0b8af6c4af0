/*
 * Fills the after-service detail screen of AfterServiceDetailsActivity once a detail request
 * answers. On success it first dismisses the loading progress. It then sets the status label, the
 * rejection block and the single action button from the status code, and shows either the pickup
 * contact or the delivery address from the delivery type. Finally it feeds the goods list and the
 * refund images to the activity's two adapters and fills the order fields. On error it dismisses
 * the progress and toasts the message.
 */
package com.selretro.zaobo.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.selretro.zaobo.R
import com.selretro.zaobo.bean.AfterServiceDetailsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

/**
 * Holds the activity rather than its views, so every widget is looked up with findViewById on each
 * callback; the activity's layout must contain all of these ids.
 */
class AfterServiceDetailsCallback(internal val activity: AfterServiceDetailsActivity) : BaseCallback<AfterServiceDetailsEntity> {
    /**
     * Each status branch sets llTurnDown, tvStatus and tvBtn1 itself, so nothing from an earlier
     * result stays visible when the same screen is refilled.
     */
    override fun onSuccess(result: AfterServiceDetailsEntity) {
        // Dismissed before any view work, so the progress is gone even if a later line throws.
        activity.cancelLoadingProgress()
        // A null data object or a null status falls to the else branch, the same as an unlisted
        // code such as -6.
        val status = result.data?.statusX
        when (status) {
            -1 -> {
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.GONE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "售后申请中"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                tvBtn1.visibility = View.VISIBLE
                tvBtn1.text = "撤销"
                // The listener gets this callback and the full result, so the listener itself must
                // pull whatever ids it needs from the result.
                tvBtn1.setOnClickListener(AfterServiceRevokeClickListener(this, result))
            }
            -2 -> {
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.GONE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "售后已完成"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                tvBtn1.visibility = View.VISIBLE
                tvBtn1.text = "删除"
                tvBtn1.setOnClickListener(AfterServiceDeleteClickListener(this, result))
            }
            -3 -> {
                // Only the -3 branch shows the rejection block and fills it with refund_reason;
                // every other branch hides it.
                val tvTurnDown: TextView = activity.findViewById(R.id.tvTurnDown)
                tvTurnDown.text = "${result.data?.refund_reason}"
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.VISIBLE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "售后已驳回"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                tvBtn1.visibility = View.VISIBLE
                tvBtn1.text = "删除"
                tvBtn1.setOnClickListener(AfterServiceDeleteClickListener(this, result))
            }
            -4 -> {
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.GONE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "售后待退款"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                // Status -4 offers no action, so the button is hidden instead of relabelled.
                tvBtn1.visibility = View.GONE
            }
            -5 -> {
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.GONE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "待填写物流单号"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                tvBtn1.visibility = View.VISIBLE
                tvBtn1.text = "填写"
                tvBtn1.setOnClickListener(AfterServiceLogisticsClickListener(this, result))
            }
            -7 -> {
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.GONE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "售后已取消"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                tvBtn1.visibility = View.VISIBLE
                tvBtn1.text = "删除"
                tvBtn1.setOnClickListener(AfterServiceDeleteClickListener(this, result))
            }
            else -> {
                val llTurnDown: LinearLayout = activity.findViewById(R.id.llTurnDown)
                llTurnDown.visibility = View.GONE
                val tvStatus: TextView = activity.findViewById(R.id.tvStatus)
                tvStatus.text = "未知数据"
                val tvBtn1: TextView = activity.findViewById(R.id.tvBtn1)
                // Hides the button so that no listener from an earlier result stays reachable.
                tvBtn1.visibility = View.GONE
            }
        }
        // Only types 1 and 2 are handled. Any other value, or null, leaves llAddress and llMention
        // as they were, whether from the layout or from an earlier fill.
        val type = result.data?.delivery_type
        when (type) {
            1//到店自提
            -> {
                val llAddress: LinearLayout = activity.findViewById(R.id.llAddress)
                llAddress.visibility = View.GONE
                val llMention: LinearLayout = activity.findViewById(R.id.llMention)
                llMention.visibility = View.VISIBLE
                val etName: TextView = activity.findViewById(R.id.etName)
                etName.text = "${result.data?.extract?.pick_name}"
                val etPhone: TextView = activity.findViewById(R.id.etPhone)
                etPhone.text = "${result.data?.extract?.pick_tel}"
            }
            2 //物流配送
            -> {
                val llAddress: LinearLayout = activity.findViewById(R.id.llAddress)
                llAddress.visibility = View.VISIBLE
                val llMention: LinearLayout = activity.findViewById(R.id.llMention)
                llMention.visibility = View.GONE
                val tvName: TextView = activity.findViewById(R.id.tvName)
                tvName.text = "${result.data?.address?.name}"
                val tvPhone: TextView = activity.findViewById(R.id.tvPhone)
                tvPhone.text = "${result.data?.address?.phone}"
                val tvAddress: TextView = activity.findViewById(R.id.tvAddress)
                // The region name and the street address are joined with no separator between
                // them.
                tvAddress.text = "${result.data?.address?.sca_name}" + "${result.data?.address?.address}"
            }
        }
        // The as? cast falls back to an empty list when goods_list is null or is not a
        // MutableList, so the adapter always gets a list. For example, a null goods_list clears
        // the goods shown.
        activity.mAfterServiceDetailsAdapter.updateData(result.data?.goods_list as? MutableList<AfterServiceDetailsEntity.DataBean.GoodsListBean> ?: arrayListOf())
        val tvNum: TextView = activity.findViewById(R.id.tvNum)
        // The count is read from goods_list itself, not from the list handed to the adapter, so it
        // can differ from the rows shown when the cast above failed.
        tvNum.text = "共" + "${result.data?.goods_list?.size}" + "件商品"
        val tvOrderNum: TextView = activity.findViewById(R.id.tvOrderNum)
        tvOrderNum.text = "${result.data?.orderno}"
        val tvPrice: TextView = activity.findViewById(R.id.tvPrice)
        tvPrice.text = "${result.data?.total_amount}"
        val tvTime: TextView = activity.findViewById(R.id.tvTime)
        tvTime.text = "${result.data?.add_time}"
        val orderType = result.data?.order_type
        val tvTitle: TextView = activity.findViewById(R.id.tvTitle)
        // Codes 1 to 3 map to fixed titles; any other code, or null, blanks the title instead of
        // keeping the old one.
        tvTitle.text = when (orderType) {
            1//金豆订单
            -> {
                "金豆订单"
            }
            2//银豆订单
            -> {
                "银豆订单"
            }
            3//早播订单
            -> {
                "早播订单"
            }
            else -> {
                ""
            }
        }
        val tvRemark: TextView = activity.findViewById(R.id.tvRemark)
        tvRemark.text = "${result.data?.refund_reason_wap_explain}"
        // Refund image URLs go to mMyOrderItemAdapter, with the same empty-list fallback as the
        // goods list.
        activity.mMyOrderItemAdapter.updateData(result.data?.refund_reason_wap_img as? MutableList<String> ?: arrayListOf())
    }

    /**
     * Only the message is shown; the views keep whatever they showed before.
     */
    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }

}
