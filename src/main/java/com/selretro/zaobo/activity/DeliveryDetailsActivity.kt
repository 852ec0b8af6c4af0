/*
 * Shows one order's detail lines in a list and lets the user delete the order or save a new status
 * after the shipping dialog returns. initData reads the "id" extra and hands the request to a
 * DeliveryOrderInfoCallback that keeps this activity. The package's click listeners reach back
 * through that callback's activity to open the confirm dialog or start the shipping screen with
 * request code 2. Deleting and saving a status both show a loading indicator, toast the server
 * message, and on success call setResult(1) and finish.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.OrderDetailsAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

import kotlinx.android.synthetic.main.activity_mention_details.*

class DeliveryDetailsActivity : BaseAppActivity() {

    // 自定义确定取消 Dialog
    private var mBtnDialog: BtnDialog? = null
    // 请求 依赖
    val mPersonalModel: PersonalModel = PersonalModel()
    // Built in bindEvent with an empty list, so reading it before then throws
    // UninitializedPropertyAccessException.
    internal lateinit var mOrderDetailsAdapter: OrderDetailsAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_mention_details
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        mOrderDetailsAdapter = OrderDetailsAdapter(mContext, ArrayList(), R.layout.adapter_order_details)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mOrderDetailsAdapter
        // Nested scrolling is turned off so the list does not run its own nested scroll inside an
        // enclosing scroll container.
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration drops the cross-fade on notifyItemChanged, so updated rows redraw
        // at once.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        val idStr = intent.getStringExtra("id")
        getOrderInfo(idStr)
    }

    fun getOrderInfo(orderId: String) {
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderInfo(orderId,DeliveryOrderInfoCallback(this))
    }

    fun showTextDialog(text: String, id: String) {
        // The dialog is built once and reused, but every call passes a new DialogEvent, so
        // confirming always deletes the id from the latest call.
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                getDelOrder(id)
            }

            override fun onCancel() {

            }
        })
    }

    // 删除订单
    fun getDelOrder(orderId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelOrder(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1 tells the launching screen that the order changed before this
                // screen closes.
                setResult(1)
                ActivityStackManager.instances.finish(this@DeliveryDetailsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Used for status changes; on success it ends the same way as deletion, with setResult(1) and
    // finishing the activity.
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(orderId, status, deliveryId, deliveryName, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                setResult(1)
                ActivityStackManager.instances.finish(this@DeliveryDetailsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Activity 返回数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 是否是配货返回，是否成功，数据是否正常
        if (requestCode == 2 && resultCode == 2 && data != null) {
            val id = data.getStringExtra("id")
            val edNum = data.getStringExtra("edNum")
            val edCode = data.getStringExtra("edCode")

            // Status "3" is sent, and the dialog's edNum and edCode extras go in as the deliveryId
            // and deliveryName arguments.
            getSaveStatus(id, "3", edNum, edCode)
        }
    }
}
