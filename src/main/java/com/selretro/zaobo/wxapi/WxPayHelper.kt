/*
 * Hands a server-issued WeChat prepay order to the WeChat app as a PayReq, through an IWXAPI that
 * is created and registered with this helper's appId on first use. Each wxPay overload copies its
 * order bean's fields into pay, which first checks that WeChat is installed.
 */
package com.selretro.zaobo.wxapi

import com.selretro.zaobo.bean.OrderPayEntity
import com.selretro.zaobo.bean.PayOrderDataEntity
import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.EasyToast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：把服务器的预支付订单交给微信，结果由 WXPayEntryActivity 以 EventBean(33, errCode) 发出
 */
class WxPayHelper(private val appId: String) {

    /**
     * Built lazily, so registerApp runs once per helper and only when a payment or install check
     * first needs the api.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(EasyCore.applicationContext, appId, false).apply { registerApp(appId) }
    }

    /** 装了微信才能支付 */
    fun judgeCanGo(): Boolean {
        if (api.isWXAppInstalled) return true
        EasyToast.DEFAULT.show("请先安装微信")
        return false
    }

    fun wxPay(entity: WxPayEntity) {
        // An entity whose data is null sends nothing and shows no toast.
        entity.data?.let { pay(it.appid, it.partnerid, it.prepayid, it.packageX, it.noncestr, it.timestamp, it.sign) }
    }

    fun wxPay(d: RechargePayEntity.DataBean) = pay(d.appid, d.partnerid, d.prepayid, d.packageX, d.noncestr, d.timestamp, d.sign)

    fun wxPay(d: PayOrderDataEntity.DataBean.WxpayDataBean) = pay(d.appid, d.partnerid, d.prepayid, d.packageX, d.noncestr, d.timestamp, d.sign)

    fun wxPay(d: OrderPayEntity.DataBean.WxpayDataBean) = pay(d.appid, d.partnerid, d.prepayid, d.packageX, d.noncestr, d.timestamp, d.sign)

    private fun pay(appid: String?, partnerid: String?, prepayid: String?, packageX: String?,
                    noncestr: String?, timestamp: String?, sign: String?) {
        // Stops here, after judgeCanGo's toast, when WeChat isn't installed.
        if (!judgeCanGo()) return
        api.sendReq(PayReq().apply {
            // An order with a null or empty appid is sent with the appId this helper was built
            // with.
            appId = if (appid.isNullOrEmpty()) this@WxPayHelper.appId else appid
            partnerId = partnerid
            prepayId = prepayid
            packageValue = packageX
            nonceStr = noncestr
            timeStamp = timestamp
            this.sign = sign
        })
    }
}
