/*
 * Lets the user enter an amount for a shop, optionally pick a coupon, submit an order and then pay
 * by the method the server returns. The flow starts in bindEvent, which sets up the screen.
 * initData then loads the user info through UserPayInfoCallback. The click listeners in the
 * sibling files call getOrderData with payType "1", "2" or "3". The response either opens
 * PaySuccessActivity straight away, or starts Alipay, whose outcome comes back through a listener,
 * or starts WeChat Pay, whose outcome arrives later as an EventBean in onEvent. The EventBus
 * registration made in bindEvent must be removed in onDestroy.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.bean.PayOrderDataEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.ZeroEditInputFilter
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.activity_user_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * zaobo
 * com.selretro.zaobo.activity
 * 用户支付界面
 */

class UserPayActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    /**
     * An empty string means no coupon. It is set only by onActivityResult and cleared on every
     * edit of the amount, so a coupon picked for one price is not sent with another.
     */
    var couponId:String=""

    /**
     * strName, strPrice and strUrl are filled from the order response before any payment starts.
     * All three success paths read them to build the PaySuccessActivity intent.
     */
    var strName:String=""
    var strPrice:String=""
    var strUrl:String=""

    override fun initView(): Int {
        return R.layout.activity_user_pay
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Closes any SecondActivity instance on the activity stack when this screen opens.
        ActivityStackManager.instances.finish(SecondActivity::class.java)
        EventBus.getDefault().register(this)
        etPrice.filters= arrayOf(ZeroEditInputFilter(2))
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        // Only afterTextChanged does work here: any change to the amount drops the chosen coupon
        // and its label.
        etPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                couponId=""
                tvCoupon.text=""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tvCoupon.setOnClickListener {
            // This local value shadows the strPrice field. The coupon picker gets the amount as a
            // Double, so "12.5" is sent as 12.5 under the "price" extra.
            val strPrice=etPrice.text.toString()
            if (TextUtils.isEmpty(strPrice)){
                EasyToast.DEFAULT.show("请输入支付金额")
            }else{
                // Request code 1 is the one onActivityResult checks to accept a chosen coupon.
                startActivityForResult(Intent(mContext, OfflineCouponActivity::class.java)
                        .putExtra("shop_id",intent.getStringExtra("pos_id"))
                        .putExtra("price",strPrice.toDouble()),1)
                mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }
        }
    }

    override fun initData() {
        getUserInfo()
    }

    fun getUserInfo() {
        showLoadingProgress("正在加载")
        mPersonalModel.getUserInfo(UserPayInfoCallback(this))
    }

    /**
     * All three listeners pass an empty jindou value and the activity's current couponId. The
     * loading dialog shown here is cancelled on both success and error.
     */
    fun getOrderData(posId:String,posToken:String,paySum:String,payType:String,jindou:String,couponId:String){
        showLoadingProgress("正在提交")
        mHomeModel.getOrderData(posId,posToken,paySum,payType,jindou,couponId,object : BaseCallback<PayOrderDataEntity>{
            override fun onSuccess(result: PayOrderDataEntity) {
                cancelLoadingProgress()
                // Missing response fields fall back to an empty string. The image path is appended
                // to a fixed server address.
                strName= result.data?.show_data?.shop_title ?: ""
                strPrice= result!!.data?.show_data?.price ?: ""
                strUrl = "http://app-server.example/"+result!!.data?.show_data?.shop_title_img
                // The server's pay_type, not the button the user pressed, decides the next step.
                // "1" goes straight to the success screen, "2" and "3" need their payment payload
                // to be non-null, and any other value shows the server message and closes this
                // screen.
                when (result.data?.pay_type) {
                    "1"//完全使用金豆
                    ->{
                        startActivity(Intent(mContext,PaySuccessActivity::class.java)
                            .putExtra("name",strName)
                            .putExtra("price",strPrice)
                            .putExtra("url",strUrl)
                        )
                        overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                    }

                    "2"//支付宝
                    ->{
                        val strInfo= result.data?.alipay_data!!
                        AliPay(strInfo)
                    }

                    "3"//微信
                    ->{
                        WXPay(result.data?.wxpay_data!!)
                    }

                    else ->{
                        EasyToast.DEFAULT.show(result.msg)
                        ActivityStackManager.instances.finish(this@UserPayActivity)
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
     * Created on first use, so the Alipay helper exists only if an order returns pay_type "2".
     */
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }


    /**
     * The orderId parameter receives the alipay_data string from the order response. Each of the
     * three outcomes dismisses the loading dialog before acting.
     */
    fun AliPay(orderId:String){
        mAliPayHelper.aliPay(orderId,mContext,object : AliPayHelper.PayListener{
            override fun onSuccess() {
                cancelLoadingProgress()
                startActivity(Intent(mContext,PaySuccessActivity::class.java)
                    .putExtra("name",strName)
                    .putExtra("price",strPrice)
                    .putExtra("url",strUrl)
                )
                overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
            }

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }



    /**
     * Built lazily with the WeChat app id from PayConfig.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }

    /**
     * Only starts the payment. The outcome reaches this screen as an EventBean handled in onEvent.
     */
    fun WXPay(result: PayOrderDataEntity.DataBean.WxpayDataBean){
        mWxPayHelper.wxPay(result)
    }

    /**
     * Only eventType 33 is acted on. Within it, position "0" opens the success screen, "-1"
     * reports failure and "-2" reports a cancel. Any other position is ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> {
                when(bean.position)
                {
                    "0"->{// 微信支付成功
                        cancelLoadingProgress()
                        startActivity(Intent(mContext,PaySuccessActivity::class.java)
                            .putExtra("name",strName)
                            .putExtra("price",strPrice)
                            .putExtra("url",strUrl)
                        )
                        overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
                    }

                    "-1"->{//支付失败
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }

                    "-2"->{//支付取消
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in bindEvent, so this finished activity no longer receives
        // payment events.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1 and data must be present; otherwise the current coupon stays as it
        // is. Setting the label does not touch etPrice, so the new couponId survives until the
        // amount is edited again.
        if (requestCode==1&&resultCode==1&&data!=null){
            var dataBean=data.getSerializableExtra("coupon") as MyCouponEntity.DataBean
            couponId=dataBean.id.toString()
            tvCoupon.text=dataBean.coupon_title.toString()
        }
    }
}
