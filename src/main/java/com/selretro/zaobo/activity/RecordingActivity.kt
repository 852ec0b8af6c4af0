/*
 * Shows the user's integral orders in a list filtered by tab, and lets the user open an order's
 * details, cancel it, pay for it or confirm its receipt. Selecting a tab stores its filter in
 * iType and fetches the list through PersonalModel. Each successful cancel, confirm or payment
 * reloads the list with that same iType, so the current tab stays in view. Cancel, pay and confirm
 * each ask for confirmation first. Alipay results come back through a listener, while WeChat
 * results arrive as an EventBean on EventBus, which is registered in bindEvent and unregistered in
 * onDestroy.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.RecordingAdapter
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.bean.RecordingEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.activity_recording.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecordingActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    val mPersonalModel: PersonalModel = PersonalModel()
    private lateinit var mRecordingAdapter: RecordingAdapter
    /**
     * Current list filter: "all" or "1" to "4", set in onTabSelected. Every reload after an action
     * reuses it. It stays empty until a tab is selected.
     */
    var iType: String = ""
    /**
     * Created on the first showDialog call and reused for every later confirmation.
     */
    private var mBtnDialog: BtnDialog? = null
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    /**
     * Built lazily, so neither payment helper is created unless the user actually pays.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    override fun initData() {

    }

    /**
     * Registers on EventBus before anything else so that WeChat pay results can reach onEvent.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }
        mRecordingAdapter =
            RecordingAdapter(mContext, ArrayList(), R.layout.adapter_recording)
        mRecordingAdapter.setOnItemBtnClickListener(object : RecordingAdapter.BtnClickListener {
            /**
             * 详情
             */
            override fun onItemClickDetails(view: View, position: Int) {
                startActivity(
                    Intent(mContext, RecordingDetailsActivity::class.java)
                        .putExtra("id", mRecordingAdapter.getItem(position).id.toString())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }

            /**
             * 取消
             */
            override fun onItemClickCancel(view: View, position: Int) {
                showDialog("确定取消订单？", position, 1)
            }

            /**
             * 支付
             */
            override fun onItemClickPay(view: View, position: Int) {
                showDialog("确定立即支付？", position, 2)
            }

            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                showDialog("确定收货？", position, 3)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mRecordingAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A change duration of zero turns off the item-change animation, so updateData refreshes
        // rows without a cross-fade.
        mRecyclerView.itemAnimator?.changeDuration = 0
        // Called last because selecting the first tab loads data into mRecordingAdapter, so the
        // adapter and layout manager must already be attached.
        mTabLayouts()
    }

    override fun initView(): Int {
        return R.layout.activity_recording
    }

    /**
     * itype picks the action (1 cancel, 2 pay, 3 confirm receipt), and it runs only when the user
     * confirms. The item at position is looked up at that moment, and a null id or pay_type
     * throws.
     */
    fun showDialog(text: String, position: Int, itype: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                when (itype) {
                    1 -> getCanceOrder(mRecordingAdapter.getItem(position).id!!)
                    // pay_type is passed on so that getIntegralPay can choose between Alipay and
                    // WeChat.
                    2 -> getIntegralPay(
                        mRecordingAdapter.getItem(position).id!!,
                        mRecordingAdapter.getItem(position).pay_type!!
                    )
                    3 -> getConfirmReceipt(mRecordingAdapter.getItem(position).id!!)
                }
            }

            // Dismissing the dialog sends no request.
            override fun onCancel() {

            }

        })
    }

    /**
     * The listener is attached before the tabs are added, so selecting the first tab fires
     * onTabSelected and loads the "all" list. Tab positions map in label order: position 0 gives
     * "all", and positions 1 to 4 give "1" to "4". For example, tapping the third tab (position 2)
     * sets iType to "2" and fetches that list.
     */
    fun mTabLayouts() {
        var mTabData =
            listOf(" 全部 ", "待付款", "待发货", "待收货", "已收货")
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                // Clears the custom view of the tab that loses selection.
                p0?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val mPosition = tab?.position
                when {
                    mPosition == 0 -> {
                        iType = "all"
                        getIntegralOrderList(iType)
                    }
                    mPosition == 1 -> {
                        iType = "1"
                        getIntegralOrderList(iType)
                    }
                    mPosition == 2 -> {
                        iType = "2"
                        getIntegralOrderList(iType)
                    }
                    mPosition == 3 -> {
                        iType = "3"
                        getIntegralOrderList(iType)
                    }
                    mPosition == 4 -> {
                        iType = "4"
                        getIntegralOrderList(iType)
                    }
                }
            }

            // Tapping the tab that is already selected does not reload the list.
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }
        })
        for (res in mTabData) {
            mTabLayout.addTab(mTabLayout.newTab().setText(res))
        }
        // Leaves the first tab, " 全部 ", selected when the screen opens.
        mTabLayout.getTabAt(0)?.select()
    }


    /*
     * 获取订单
     * */
    fun getIntegralOrderList(type: String) {
        // The progress indicator is closed in both onSuccess and onError.
        showLoadingProgress("正在获取")
        mPersonalModel.getIntegralOrderList(type, object : BaseCallback<RecordingEntity> {
            override fun onSuccess(result: RecordingEntity) {
                cancelLoadingProgress()
                // Replaces the adapter's contents with the orders returned for this type.
                mRecordingAdapter.updateData(result.data as MutableList<RecordingEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
     * 订单取消
     * */
    fun getCanceOrder(integralId: String) {
        showLoadingProgress("正在取消")
        mPersonalModel.getCanceOrder(integralId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Reloads with the current iType so the cancelled order's new state shows on the
                // same tab.
                getIntegralOrderList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
     * 订单确认收货
     * */
    fun getConfirmReceipt(integralId: String) {
        showLoadingProgress("正在确认")
        mPersonalModel.getConfirmReceipt(integralId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Reloads with the current iType so the confirmed order's new state shows on the
                // same tab.
                getIntegralOrderList(iType)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*
    * 获取支付
    * */
    fun getIntegralPay(orderId: String, payType: String) {
        showLoadingProgress("正在支付")
        // On success the progress indicator stays open. Pay type "10" hands pay_str to Alipay, and
        // "20" hands the whole data to WeChat. The matching payment result handler closes the
        // indicator later.
        mPersonalModel.getIntegralPay(orderId, object : BaseCallback<RechargePayEntity> {
            override fun onSuccess(result: RechargePayEntity) {
                when (payType) {
                    "10" -> AliPay(result.data?.pay_str!!)
                    "20" -> WXPay(result.data!!)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * orderId here holds the pay_str from getIntegralPay, not an order id. Each listener outcome
     * closes the progress indicator opened in getIntegralPay.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                // Only a successful payment reloads the list. Cancel and error leave the list
                // unchanged.
                getIntegralOrderList(iType)
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }

    /**
     * Returns no result here. The WeChat outcome arrives later through onEvent.
     */
    fun WXPay(result: RechargePayEntity.DataBean) {
        mWxPayHelper.wxPay(result)
    }

    /**
     * Handles only eventType 33, whose position carries the WeChat pay result. "0" is success and
     * reloads the list, "-1" is failure and "-2" is user cancel. Any other event type or code is
     * ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> {   //微信支付结果
                when (bean.position) {
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        getIntegralOrderList(iType)
                    }
                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so that EventBus stops delivering events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
