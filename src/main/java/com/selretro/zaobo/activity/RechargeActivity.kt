/*
 * Shows a grid of recharge options, lets the user pick one plus a payment channel, then asks the
 * server for a payment order and passes it to an Alipay or WeChat Pay helper. The chosen option id
 * and channel code live in two private fields that item taps, checkbox taps and the first loaded
 * item update. Alipay reports back through a listener, while WeChat reports through an EventBus
 * event of type 33. On success, both paths close this screen and MyAssetsActivity and post event
 * 90003.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.RechargeAdapter
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.RechargeEntity
import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.activity_recharge.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RechargeActivity : BaseAppActivity() {


    /**
     * Created in bindEvent; getRechargeList's success callback uses it, so it must exist before
     * that callback runs or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var mRechargeAdapter: RechargeAdapter

    val mPersonalModel = PersonalModel()

    /**
     * Lazy, so each payment helper is only built the first time its channel is used.
     */
    private val mAliPayHelper: AliPayHelper by lazy {
        AliPayHelper()
    }

    private val mWxPayHelper: WxPayHelper by lazy {
        WxPayHelper(PayConfig.wxAppId)
    }

    override fun initStatusBar() = statusBarColorForImageView()

    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this@RechargeActivity)
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@RechargeActivity)
        }

        // Clearing both boxes and then checking the tapped one makes the pair act like a radio
        // group, so tapping an already checked box leaves it checked.
        cbWXPay.setOnClickListener {
          isNO()
            cbWXPay.isChecked = true
            payType = "20"
        }

        cbALiPay.setOnClickListener {
            isNO()
            cbALiPay.isChecked = true
            payType = "10"
        }

        mRechargeAdapter = RechargeAdapter(mContext, ArrayList(),R.layout.adapter_recharge)
        mRechargeAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // payID takes the tapped option's id, which is what the recharge request will
                // send.
                mRechargeAdapter.checkCategoryWithRefresh(position)
                payID =mRechargeAdapter.getItem(position).id.toString()
            }
        })
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.adapter = mRechargeAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // Turns off the change animation so refreshing the selected item redraws it without a
        // cross-fade.
        mRecyclerView.itemAnimator?.changeDuration = 0

        // If no option was loaded, payID is still the empty string and is sent as is.
        tvRecharge .setOnClickListener {
            getVoucherCenter(payID,payType)
        }
    }

    override fun initData() {
        getRechargeList()
        // Starts with WeChat ("20") selected.
        isNO()
        cbWXPay.isChecked = true
        payType = "20"
    }

    fun  isNO(){
        cbWXPay.isChecked = false
        cbALiPay.isChecked = false
    }

    fun getRechargeList(){
        showLoadingProgress("正在获取")
        mPersonalModel.getRechargeList(object :BaseCallback<RechargeEntity> {
            override fun onSuccess(result: RechargeEntity) {
                cancelLoadingProgress()
                // Sets payID to the first option's id, so paying without tapping any item
                // recharges that option.
                mRechargeAdapter.updateData(result.data as MutableList<RechargeEntity.DataBean>)
                if (result.data?.size!! >0){
                    payID = result.data?.get(0)?.id.toString()
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Codes follow the doc comment below: "10" is Alipay and "20" is WeChat. getVoucherCenter's
     * parameter of the same name shadows this field.
     */
    private var payType : String=""
    private var payID : String=""

    /**
     * 充值（10支付宝 20微信）
     */
    fun getVoucherCenter(rechargeId:String,payType:String){
        showLoadingProgress("正在充值")
        mPersonalModel.getVoucherCenter(rechargeId,payType,object : BaseCallback<RechargePayEntity> {
            override fun onSuccess(result: RechargePayEntity) {
                cancelLoadingProgress()
                // Switches on the parameter, not the field. Any other code only dismisses the
                // progress dialog.
                when(payType) {
                    "20"-> {
                        WXPay(result.data!!)
                    }
                    "10"->{
                        // Alipay receives the server's pay_str, which is passed into the parameter
                        // named orderId.
                        AliPay(result.data?.pay_str!!)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun AliPay(orderId : String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                // Closes this screen and the assets screen, then broadcasts 90003.
                ActivityStackManager.instances.finish(this@RechargeActivity)
                ActivityStackManager.instances.finish(MyAssetsActivity::class.java)
                EventBus.getDefault().post(EventBean(90003, ""))
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }

    /**
     * Returns without a result; the outcome arrives later in onEvent as eventType 33.
     */
    fun WXPay(result: RechargePayEntity.DataBean){
        mWxPayHelper.wxPay(result)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> {
                // position carries the WeChat result code as text: "0" is success, "-1" is failure
                // and "-2" is user cancel. Any other value is ignored.
                when(bean.position){
                    "0"-> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        ActivityStackManager.instances.finish(this@RechargeActivity)
                        ActivityStackManager.instances.finish(MyAssetsActivity::class.java)
                        EventBus.getDefault().post(EventBean(90003, ""))
                    }
                    "-1"->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                    "-2"->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }

            }
        }
    }



    override fun initView(): Int = R.layout.activity_recharge

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in bindEvent so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this@RechargeActivity)
    }
}
