/*
 * Shows one order's details. initData reads the "id" extra and requests the order, passing a
 * MentionOrderInfoCallback built from this activity, while bindEvent wires the return button and a
 * RecyclerView backed by mOrderDetailsAdapter. The shared confirmation dialog sends type 1 to
 * deletion and type 2 to a status save. Either request, on success, hides the progress, toasts the
 * server message, sets result code 1 and finishes the screen; on error it hides the progress and
 * toasts the message.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.OrderDetailsAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

class MentionDetailsActivity : BaseAppActivity() {
    /**
     * Created on the first showTextDialog call and reused after that, so repeated confirmations
     * share one dialog.
     */
    private var mBtnDialog: BtnDialog? = null
    /**
     * Assigned in bindEvent; reading it earlier throws UninitializedPropertyAccessException.
     * Internal visibility lets other code in this module reach it.
     */
    internal lateinit var mOrderDetailsAdapter: OrderDetailsAdapter
    val mPersonalModel = PersonalModel()

    override fun initView(): Int = R.layout.activity_mention_details

    override fun initStatusBar() = statusBarColorForImageView()

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // The adapter starts with an empty mutable list, so nothing shows until rows are added.
        mOrderDetailsAdapter =
            OrderDetailsAdapter(mContext, mutableListOf(), R.layout.adapter_order_details)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mOrderDetailsAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // A zero change duration means item updates are redrawn at once instead of cross-fading.
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        val id = intent.getStringExtra("id")
        // The !! throws NullPointerException if the activity was opened without an "id" extra.
        getOrderInfo(id!!)
    }

    /**
     * 订单详情
     */
    fun getOrderInfo(orderId: String) {
        // This method does not hide the progress it shows here.
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderInfo(orderId, MentionOrderInfoCallback(this))
    }

    /**
     * 确认删除 确认自提
     */
    fun showTextDialog(text: String, id: String, itype: Int) {
        if (mBtnDialog == null) mBtnDialog = BtnDialog(mContext)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // The dialog's confirm action picks the request by itype, and any value other than
                // 1 or 2 does nothing.
                when (itype) {
                    1 -> {
                        getDelOrder(id)
                    }
                    2 -> {
                        // Confirming pickup saves status "4" and passes empty strings for the
                        // delivery id and name.
                        getSaveStatus(id, "4", "", "")
                    }
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * 删除订单
     */
    fun getDelOrder(orderId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelOrder(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1 is set before finishing, so the launching screen receives it.
                setResult(1)
                ActivityStackManager.instances.finish(this@MentionDetailsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 保存状态
     * 自提确认收货
     */
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(
            orderId,
            status,
            deliveryId,
            deliveryName,
            object : BaseCallback<CommonEntity> {
                // Success is handled as in getDelOrder: progress hidden, message shown, result 1
                // set, screen finished.
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    setResult(1)
                    ActivityStackManager.instances.finish(this@MentionDetailsActivity)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }
}
