/*
 * Shows one exchangeable goods item, fetched by the "id" intent extra, and lets the user redeem
 * it. initData calls getIntegralInfo, which fills the banner, text views and WebView and sets up
 * the redeem button. That button opens RedeemGoodsActivityDialog for a result. onActivityResult
 * passes the returned id, quantity, address id and pay type to getIntegralGoodsOrdering.
 * getIntegralPay picks Alipay for "10" and WeChat for "20". Alipay outcomes come back through a
 * listener, and WeChat outcomes come back as EventBus events that onEvent handles, so the activity
 * must stay registered from bindEvent until onDestroy.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.base.GlideImageLoader
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.IntegralMallDerailsEntity
import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.dialog.RedeemGoodsActivityDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.Utils
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_integralmall_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class IntegralMallDetailsActivity : BaseAppActivity() {

    /**
     * Model behind all three network requests in this class: details, ordering and payment info.
     */
    val mPersonalModel = PersonalModel()

    private val mAliPayHelper by lazy { AliPayHelper() } //支付宝支付
    /**
     * Built only on the first WXPay call, using the configured WeChat app id.
     */
    private val mWxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_integralmall_details
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; between those calls, WeChat payment results posted
        // on the bus reach onEvent.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    ActivityStackManager.instances.finish(this@IntegralMallDetailsActivity)
                }
            })
    }

    override fun initData() {
        // The id extra picks which item getIntegralInfo requests.
        val id = intent.getStringExtra("id")
        getIntegralInfo(id)
    }

    /**
     * Shows either a remote page or an HTML fragment. The prefix test ignores case. A fragment is
     * wrapped in a page with a device-width viewport and an img max-width rule, so "<p>x</p>"
     * becomes the body of a page whose images fit the screen width.
     */
    private fun loadContent(dataResource: String) {
        if (dataResource.startsWith("http", true) ||    // 匹配http
            dataResource.startsWith("https", true)) { // 匹配https
            wvFWB.loadUrl(dataResource)
        } else {
            // 加载到wvFWB 组件
            wvFWB.loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                        "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + dataResource + "</body></html>",
                "text/html",
                "utf-8",
                null
            )
        }
        // The WebView is made visible only after its content has been set.
        wvFWB.visibility = View.VISIBLE
    }

    /**
     * 金币兑换详情
     * @param id String
     */
    fun getIntegralInfo(id: String) {
        // The loading indicator shown here is cancelled in both onSuccess and onError.
        showLoadingProgress("正在加载")
        mPersonalModel.getIntegralInfo(id, object : BaseCallback<IntegralMallDerailsEntity> {
            override fun onSuccess(result: IntegralMallDerailsEntity) {
                cancelLoadingProgress()
                val imgs = arrayListOf<String>()
                result.data?.imgs!!.forEach {
                    imgs.add("http://images.example/" + it)
                }

                banner(imgs)
                // Kotlin string templates render a null field as the text "null".
                tvGoodsName.text = "${result.data?.title}"
                tvStock.text = "剩余：${result.data?.goods_num}"
                tvPrice.text = "${result.data?.integral}贝币"

                // Calling toString on a nullable value gives "null" when detail is absent.
                val detail = result.data?.detail.toString()
                // WebView setup: images load automatically on KitKat and later, the cache and
                // history are cleared, and LOAD_NO_CACHE makes each load skip the cache.
                // JavaScript is turned off. Mixed content is allowed on Lollipop and later, so
                // plain-http images can load inside the page.
                wvFWB.settings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                wvFWB.clearCache(true)
                wvFWB.clearHistory()
                wvFWB.settings.javaScriptEnabled = false
                wvFWB.isSaveEnabled = true
                wvFWB.isVerticalScrollBarEnabled = false
                wvFWB.isHorizontalScrollBarEnabled = false
                wvFWB.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                wvFWB.webChromeClient =object : WebChromeClient() {}
                wvFWB.settings.blockNetworkImage = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wvFWB.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                // The detail HTML goes through Utils.getHtmlData, and the load is posted as a
                // separate Runnable, so it runs after this callback returns.
                val html = Utils.getHtmlData(detail)
                uiHandler.post(object : Runnable {
                    override fun run() {
                        wvFWB.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                    }

                })

                // The listener is set only after the details load successfully. Request code 1
                // must match the check in onActivityResult.
                tvRedeemGoods.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivityForResult(
                            Intent(mContext, RedeemGoodsActivityDialog::class.java).putExtra(
                                "id",
                                result.data?.id.toString()
                            ),1)
                    }
                })
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Sets up the banner with a number indicator, Glide loading, the default transition and
     * centred indicator gravity. It auto-plays every 3000 ms. start() comes last so the banner
     * begins with all of these settings applied.
     */
    fun banner(imagesIn: MutableList<String>) {
        bannerCount.setBannerStyle(BannerConfig.NUM_INDICATOR)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(imagesIn)
        bannerCount.setBannerAnimation(Transformer.Default)
        bannerCount.isAutoPlay(true)
        bannerCount.setDelayTime(3000)
        bannerCount.setIndicatorGravity(BannerConfig.CENTER)
        bannerCount.start()
    }

    /**
     * 金币兑换下单部分
     * @param id String
     * @param num String 兑换数量
     * @param addressId String 地址id
     * @param payType String 付款类型 10 支付宝 20 微信
     */
    fun getIntegralGoodsOrdering(id: String, num: String, addressId: String, payType: String) {
        // The loading indicator is cancelled in both callbacks. A failed order leaves the activity
        // open and shows the server message.
        showLoadingProgress("正在下单")
        mPersonalModel.getIntegralGoodsOrdering(
            id,
            num,
            addressId,
            payType,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    if (result.isSuccess) {
                        // Result code 1 tells the activity that started this one that an order
                        // went through before this screen closes.
                        setResult(1)
                        finish()
                    } else {
                        EasyToast.DEFAULT.show(result.msg)
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * Looks up payment info for the order. Pay type "10" goes to Alipay and "20" goes to WeChat,
     * and any other value does nothing.
     */
    fun getIntegralPay(orderId: String, payType: String) {
        mPersonalModel.getIntegralPay(orderId, object : BaseCallback<RechargePayEntity> {
            override fun onSuccess(result: RechargePayEntity) {
                when (payType) {
                    "10" -> {
                        // The pay_str field is the order string handed to the Alipay SDK helper.
                        AliPay(result.data?.pay_str!!)
                    }
                    "20" -> {
                        WXPay(result.data!!)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun AliPay(orderId: String) {
        // Cancel, success and error all run the same steps and differ only in the toast. Each
        // cancels loading, sets result 1, posts EventBean(90003, "") and closes this activity
        // through ActivityStackManager.
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
                setResult(1)
                EventBus.getDefault().post(EventBean(90003, ""))
                ActivityStackManager.instances.finish(this@IntegralMallDetailsActivity)
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                setResult(1)
                EventBus.getDefault().post(EventBean(90003, ""))
                ActivityStackManager.instances.finish(this@IntegralMallDetailsActivity)
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
                setResult(1)
                EventBus.getDefault().post(EventBean(90003, ""))
                ActivityStackManager.instances.finish(this@IntegralMallDetailsActivity)
            }

        })
    }

    fun WXPay(result: RechargePayEntity.DataBean) {
        // No result comes back here; the WeChat outcome arrives later as an EventBus event handled
        // by onEvent.
        mWxPayHelper.wxPay(result)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> {
                when (bean.position) {
                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                        setResult(1)
                        EventBus.getDefault().post(EventBean(90003, ""))
                        ActivityStackManager.instances.finish(this)
                    }
                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                        setResult(1)
                        EventBus.getDefault().post(EventBean(90003, ""))
                        ActivityStackManager.instances.finish(this)
                    }
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        setResult(1)
                        EventBus.getDefault().post(EventBean(90003, ""))
                        ActivityStackManager.instances.finish(this)
                    }
                }
            }
            else -> {
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The order is placed only when the dialog started with request code 1 returns result code
        // 1 along with data.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            val id = data.getStringExtra("id")
            val edNum = data.getStringExtra("edNum")
            val addressId = data.getStringExtra("addressId")
            val payType = data.getStringExtra("payType")

            // The dialog's extras are passed in order: goods id, quantity, address id and pay
            // type.
            getIntegralGoodsOrdering(
                id,edNum,addressId,payType
            )

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from holding this finished activity and delivering events to
        // it.
        EventBus.getDefault().unregister(this)
    }
}
