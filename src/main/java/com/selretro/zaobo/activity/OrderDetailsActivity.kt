/*
 * Shows one order's details and acts on it. initData reads the order id from the launching intent
 * and asks PersonalModel for the order info, handing the result to an OrderDetailsInfoCallback
 * built on this activity. Action buttons go through showTextDialog, whose itype picks either a
 * status change or a payment. Alipay results come back through a listener, but WeChat results
 * arrive later as an EventBus event of type 33, so the activity registers on the bus in bindEvent
 * and unregisters in onDestroy. Successful status changes and payments post an EventBean of type
 * 90008 and then finish the activity.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.OrderDetailsAdapter
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.OrderPayEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.activity_order_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderDetailsActivity :BaseAppActivity() {

    /**
     * Created in bindEvent with an empty list, so reading it before bindEvent runs throws.
     */
    internal lateinit var mOrderDetailsAdapter: OrderDetailsAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int = R.layout.activity_order_details

    /**
     * One model instance serves the order loading, the status changes and the payment requests.
     */
    val mPersonalModel:PersonalModel = PersonalModel()

    /**
     * Lazy, so each payment helper is created only when a payment of its kind first starts; the
     * WeChat helper takes its app id from PayConfig.
     */
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Must pair with the unregister in onDestroy; without it, the WeChat payment events
        // handled in onEvent never reach this screen.
        EventBus.getDefault().register(this)

        ivReturn.setOnClickListener {

            ActivityStackManager.instances.finish(this)

        }

        mOrderDetailsAdapter = OrderDetailsAdapter(mContext, mutableListOf(), R.layout.adapter_order_details)

        mRecyclerView.layoutManager = LinearLayoutManager(mContext)

        mRecyclerView.adapter = mOrderDetailsAdapter

        mRecyclerView.isNestedScrollingEnabled = false

        // A zero change duration removes the change animation when items are updated.
        mRecyclerView.itemAnimator?.changeDuration = 0

    }

    override fun initData() {

        // A missing "id" extra becomes an empty string, which is still sent to getOrderInfo.
        var orderId : String = intent.getStringExtra("id") ?: ""

        getOrderInfo(orderId)

    }

    fun getOrderInfo(orderId : String){
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderInfo(orderId, OrderDetailsInfoCallback(this))

    }

    private var mBtnDialog: BtnDialog? = null

    /**
     * Reuses one BtnDialog for every prompt; on confirm, itype 1 sends status "9", itype 2 starts
     * payment with payType, and itype 5 sends status "4", while any other itype does nothing.
     */
    fun showTextDialog(text:String, id:String, payType:String,itype:Int){
        if (mBtnDialog==null){
            mBtnDialog = BtnDialog(mContext)
        }

        if (mBtnDialog!=null) {
            mBtnDialog!!.showView(text, object : BtnDialog.DialogEvent {
                override fun onStart() {

                    when(itype){
                        1 ->getOrderStatus(id,"9","","",mutableListOf())

                        2 ->getOrderPay(id,payType)

                        5 ->getOrderStatus(id,"4","","",mutableListOf())

                    }

                }

                override fun onCancel() {

                }

            })
        }
    }

    /**
     * This screen always passes empty content, socre and imgs. On success it shows the server
     * message, posts event 90008 and closes; on error it stays open and shows the message.
     */
    fun getOrderStatus(orderId:String,status:String,content:String,socre:String,imgs:MutableList<String>){

        showLoadingProgress("")
        mPersonalModel.getOrderStatus(orderId, status, content, socre, imgs, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                EventBus.getDefault().post(EventBean(90008,""))
                ActivityStackManager.instances.finish(this@OrderDetailsActivity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })

    }

    /**
     * Fetches the payment data, then branches on payType: "1" needs no third-party step and closes
     * at once, "2" and "5" hand alipay_data to Alipay, and "3" and "4" hand wxpay_data to WeChat.
     * A null data object or field throws NullPointerException inside this callback.
     */
    fun getOrderPay(orderId: String,payType: String){
        showLoadingProgress("正在支付")
        mPersonalModel.getOrderPay(orderId, object : BaseCallback<OrderPayEntity> {
            override fun onSuccess(result: OrderPayEntity) {
                when (payType) {
                    "1" -> {
                        cancelLoadingProgress()

                        EventBus.getDefault().post(EventBean(90008,""))
                        ActivityStackManager.instances.finish(this@OrderDetailsActivity)

                    }
                    "2" -> {

                        AliPay(result.data?.alipay_data ?: throw NullPointerException())
                    }

                    "3" -> {

                        WXPay(result.data?.wxpay_data ?: throw NullPointerException())
                    }

                    "4" -> {

                        WXPay(result.data?.wxpay_data ?: throw NullPointerException())
                    }

                    "5" -> {

                        AliPay(result.data?.alipay_data ?: throw NullPointerException())
                    }

                    else->{

                    }
                }

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })


    }

    /**
     * The orderId parameter actually carries the alipay_data string from getOrderPay; each outcome
     * dismisses the progress shown there.
     */
    fun AliPay(orderId: String) {

        mAliPayHelper.aliPay(orderId,mContext,object : AliPayHelper.PayListener{
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                EventBus.getDefault().post(EventBean(90008,""))
                ActivityStackManager.instances.finish(this@OrderDetailsActivity)
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }

        })

    }

    /**
     * Only starts the WeChat request; the progress stays visible until onEvent receives the
     * result.
     */
    fun WXPay(result: OrderPayEntity.DataBean.WxpayDataBean) {

        mWxPayHelper.wxPay(result)

    }

    @Subscribe
    fun onEvent(bean: EventBean){
        // Only type 33 is handled. Position "0" posts 90008 and closes the screen, "-2" and "-1"
        // only dismiss progress and show a message, and any other position is ignored.
        when(bean.eventType){
            33 ->{
                when(bean.position){
                    "0" ->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        EventBus.getDefault().post(EventBean(90008,""))
                        ActivityStackManager.instances.finish(this)

                    }

                    "-2" ->{

                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }

                    "-1" ->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
