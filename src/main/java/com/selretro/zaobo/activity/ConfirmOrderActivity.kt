/*
 * Drives an order-confirmation screen: it reads the goods passed in the launching intent, shows
 * their images and a price summary (goods total, delivery fee, coupon discount), lets the user
 * pick an address and a coupon on screens that return results, then submits the order and hands
 * the server's reply to a payment step. initData fills the shared fields GoodsList, cartIdList,
 * totalPrice and deliveryPrice. The pay button and the payment-type dialog read those fields,
 * together with addressId and couponId, when they call getConfirmOrder. Depending on the pay type,
 * getConfirmOrder chains into getAliPay then AliPay, or into getWechat then WXPay, and WeChat
 * outcomes come back as EventBus events handled in onEvent. Registration with EventBus in
 * bindEvent and unregistration in onDestroy must stay paired.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.ImageAdapter
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.dialog.PayTypeDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.Arith
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.activity_confirm_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ConfirmOrderActivity : BaseAppActivity() {


    /**
     * ITYPE serves as both request and expected result code for the address picker, and IPRICE
     * does the same for the coupon picker. DONOTUSE is a result code from the coupon picker that
     * clears the chosen coupon; see onActivityResult.
     */
    companion object {
        val ITYPE = 1001
        val IPRICE = 1002
        val DONOTUSE = 1003
    }

    private lateinit var mImageAdapter: ImageAdapter
    private var mPayTypeDialog: PayTypeDialog? = null
    /**
     * total() adds to this value instead of assigning it, so it holds the goods sum only if total
     * runs once, as it does from initData.
     */
    var totalPrice = 0.0
    /**
     * Set in initData to 0.0 when the order qualifies for free delivery, otherwise to the stored
     * postage; it is added to every displayed real price.
     */
    var deliveryPrice = 0.0
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    /**
     * Replaced in initData by the intent's "list" extra. Single-goods orders (placeType "2") read
     * only its first element, so an empty list throws when such an order is submitted.
     */
    var GoodsList = mutableListOf<CarGoodsEntity.DataBean.ListBean.goodsBean>()
    val mPersonalModel = PersonalModel()
    val mGoCarModel = GoCarModel()
    /**
     * Empty until an address is chosen; onActivityResult sets it. The pay button refuses
     * non-pickup orders while it is empty.
     */
    var addressId = ""
    var couponId = ""
    /**
     * The pay button treats "1" as pickup, which requires a name and phone, and treats any other
     * value, including this starting "2", as delivery, which requires addressId.
     */
    var deliveryType = "2"
    var eName = ""
    var ePhone = ""
    /**
     * Filled in initData with one id per goods entry; it is sent only for cart orders (placeType
     * "1").
     */
    var cartIdList = mutableListOf<String>()

    override fun initView(): Int {
        return R.layout.activity_confirm_order
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Needed so onEvent receives the WeChat payment result; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ActivityStackManager.instances.finish(this@ConfirmOrderActivity)
                }
            }
        )

        tvPay.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Name and phone are stored in fields, not locals, because the dialog path
                    // later submits them through showDialog's getConfirmOrder calls.
                    eName = etName.text.toString()
                    ePhone = etPhone.text.toString()
                    if (deliveryType == "1") {
                        //自提
                        if (TextUtils.isEmpty(eName)) {
                            EasyToast.DEFAULT.show("请输入收货人姓名")
                        } else if (TextUtils.isEmpty(ePhone)) {
                            EasyToast.DEFAULT.show("请输入收货人电话")
                        } else {
                            // The int extra "type" picks the flow: 1 and 2 submit at once with pay
                            // type "1" and an empty amount, 3 opens the payment dialog, and any
                            // other value, including the default 0 when the extra is missing, does
                            // nothing.
                            when (intent.getIntExtra("type", 0)) {
                                // Uses only the first goods entry; the !! operators throw if its
                                // goods_id, spec or num is null.
                                1 -> getConfirmOrder(
                                    "2",
                                    GoodsList.get(0).goods_id!!,
                                    GoodsList.get(0).spec!!,
                                    GoodsList.get(0).num!!,
                                    arrayListOf(),
                                    addressId, "1", "", couponId,
                                    deliveryType,
                                    eName,
                                    ePhone,
                                    etRemark.text.toString()
                                )

                                2 -> getConfirmOrder(
                                    "2",
                                    GoodsList.get(0).goods_id!!,
                                    GoodsList.get(0).spec!!,
                                    GoodsList.get(0).num!!,
                                    arrayListOf(),
                                    addressId, "1", "", couponId,
                                    deliveryType,
                                    eName,
                                    ePhone,
                                    etRemark.text.toString()
                                )

                                3 -> {
                                    showDialog()
                                }
                            }
                        }
                    } else {
                        // Delivery orders cannot proceed until an address has been picked or
                        // loaded into addressId.
                        if (TextUtils.isEmpty(addressId)) {
                            EasyToast.DEFAULT.show("请选择收货地址")
                        } else {
                            when (intent.getIntExtra("type", 0)) {
                                1 -> getConfirmOrder(
                                    "2",
                                    GoodsList.get(0).goods_id!!,
                                    GoodsList.get(0).spec!!,
                                    GoodsList.get(0).num!!,
                                    arrayListOf(),
                                    addressId,
                                    "1",
                                    "",
                                    couponId,
                                    deliveryType,
                                    eName,
                                    ePhone,
                                    etRemark.text.toString()
                                )

                                2 -> getConfirmOrder(
                                    "2",
                                    GoodsList.get(0).goods_id!!,
                                    GoodsList.get(0).spec!!,
                                    GoodsList.get(0).num!!,
                                    arrayListOf(),
                                    addressId,
                                    "1",
                                    "",
                                    couponId,
                                    deliveryType,
                                    eName,
                                    ePhone,
                                    etRemark.text.toString()
                                )

                                3 -> {
                                    showDialog()
                                }
                            }
                        }
                    }
                }

            }
        )

        // Opens the address list with type "1"; the chosen address returns with result code ITYPE
        // and is applied in onActivityResult.
        llAddress.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivityForResult(
                        Intent(mContext, ShippingAddressActivity::class.java)
                            .putExtra("type", "1"), ITYPE
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                }
            }
        )

        // Passes the current goods total as the "price" extra; the picked coupon, or the choice to
        // use none, is handled in onActivityResult under IPRICE.
        tvCoupon.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivityForResult(
                        Intent(mContext, MyCouponActivity::class.java)
                            .putExtra("type", "0").putExtra("price", totalPrice), IPRICE
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                }
            }
        )
    }

    override fun initData() {
        tvMallName.text = "示例商城"
        // Unchecked cast: a missing or differently typed "list" extra makes this line throw before
        // anything is shown.
        GoodsList = intent.getSerializableExtra("list") as MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>
        mImageAdapter = ImageAdapter(mContext, mutableListOf(), R.layout.adapter_image_view)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mImageAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration stops the default change animation from running when updateData
        // refreshes the images.
        mRecyclerView.itemAnimator?.changeDuration = 0
        val imageList = mutableListOf<String>()
        // Each entry adds one image and one cart id, so the "件" count shows the number of entries,
        // not the sum of quantities.
        for (i in GoodsList) {
            imageList.add(i.img.toString())
            cartIdList.add(i.id.toString())
        }
        mImageAdapter.updateData(imageList)
        tvNum.text = "共" + imageList.size + "件"
        llAddress.visibility = View.VISIBLE
        llMention.visibility = View.GONE
        // Starts the asynchronous address load; totals below are computed without waiting for it.
        agetMyAddress()
        total(GoodsList)
        val order_satisfy_num = SharedPreferencesManager.loadString("order_satisfy_num", "0.0")
        val order_postage = SharedPreferencesManager.loadString("order_postage", "0.0")
        if (totalPrice > order_satisfy_num.toDouble()) {
            tvDelivery.text = "免配送费"
            deliveryPrice = 0.00
        } else {
            tvDelivery.text = "¥" + order_postage
            deliveryPrice = order_postage.toDouble()
        }
        tvRealPrice.text = "¥" + Arith.add(totalPrice, deliveryPrice)
    }

    fun showDialog() {
        // The dialog is created once and reused on later clicks.
        if (mPayTypeDialog == null) {
            mPayTypeDialog = PayTypeDialog(mContext)
        }
        mPayTypeDialog?.showView(object : PayTypeDialog.DialogEvent {
            // type is the chosen payment method and price the amount reported by the dialog. Types
            // "3" and "4" go ahead only when judgeCanGo returns true; every other type submits
            // directly. In each case typeMall "0" submits a single-goods order and "3" submits a
            // cart order, while any other typeMall value submits nothing.
            override fun onPayType(type: String, price: String) {
                val remark = etRemark.text.toString()
                when (type) {
                    "3" -> {
                        // When judgeCanGo returns false this branch submits nothing and shows no
                        // message.
                        if (mWxPayHelper.judgeCanGo()) {
                            when (intent.getStringExtra("typeMall")) {
                                "0" -> {
                                    getConfirmOrder(
                                        "2",
                                        GoodsList.get(0).goods_id!!,
                                        GoodsList.get(0).spec!!,
                                        GoodsList.get(0).num!!,
                                        arrayListOf(),
                                        addressId,
                                        type,
                                        price,
                                        couponId,
                                        deliveryType,
                                        eName,
                                        ePhone,
                                        remark
                                    )
                                }

                                "3" -> {
                                    // Cart order: the goods id, spec and quantity are blank, and
                                    // cartIdList carries the items instead.
                                    getConfirmOrder(
                                        "1",
                                        "",
                                        "",
                                        "",
                                        cartIdList,
                                        addressId,
                                        type,
                                        price,
                                        couponId,
                                        deliveryType,
                                        eName,
                                        ePhone,
                                        remark
                                    )
                                }
                            }

                        }
                    }
                    "4" -> {
                        if (mWxPayHelper.judgeCanGo()) {
                            when (intent.getStringExtra("typeMall")) {
                                "0" -> {
                                    getConfirmOrder(
                                        "2",
                                        GoodsList.get(0).goods_id!!,
                                        GoodsList.get(0).spec!!,
                                        GoodsList.get(0).num!!,
                                        arrayListOf(),
                                        addressId,
                                        type,
                                        price,
                                        couponId,
                                        deliveryType,
                                        eName,
                                        ePhone,
                                        remark
                                    )
                                }

                                "3" -> {
                                    getConfirmOrder(
                                        "1",
                                        "",
                                        "",
                                        "",
                                        cartIdList,
                                        addressId,
                                        type,
                                        price,
                                        couponId,
                                        deliveryType,
                                        eName,
                                        ePhone,
                                        remark
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                        // Any type other than "3" or "4" skips the judgeCanGo check.
                        when (intent.getStringExtra("typeMall")) {
                            "0" -> {
                                getConfirmOrder(
                                    "2",
                                    GoodsList.get(0).goods_id!!,
                                    GoodsList.get(0).spec!!,
                                    GoodsList.get(0).num!!,
                                    arrayListOf(),
                                    addressId,
                                    type,
                                    price,
                                    couponId,
                                    deliveryType,
                                    eName,
                                    ePhone,
                                    remark
                                )
                            }

                            "3" -> {
                                getConfirmOrder(
                                    "1",
                                    "",
                                    "",
                                    "",
                                    cartIdList,
                                    addressId,
                                    type,
                                    price,
                                    couponId,
                                    deliveryType,
                                    eName,
                                    ePhone,
                                    remark
                                )
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Shows a loading indicator, then passes this activity to AddressLoadCallback, which receives
     * the address result.
     */
    fun agetMyAddress() {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyAddress(AddressLoadCallback(this))
    }

    /**
     * Sums price × num with Arith for every entry. Example: (12.5 × 2) + (3 × 1) = 28.0. A null
     * price or num throws through !!.
     */
    fun total(list: MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>) {
        for (i in list) {
            totalPrice = Arith.add(totalPrice, Arith.mul(i.price!!.toDouble(), i.num?.toDouble()!!))
        }
        tvPrice.text = "¥" + totalPrice
        // The discount starts at zero; a coupon chosen later overwrites it in onActivityResult.
        tvDiscount.text = "¥0.00"
    }

    /**
     * Three outcomes are handled: an address was picked, a coupon was picked, or the coupon was
     * cleared. Any other code pair, or null data, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ITYPE && resultCode == ITYPE && data != null) {
            // Throws if the "address" extra is missing or of another type.
            val address = data.getSerializableExtra("address") as MyAddressEntity.DataBean
            addressId = address.id.toString()
            tvName.text = address.name.toString()
            tvPhone.text = address.phone.toString()
            tvAddress.text = address.sca_name + address.address
        }
        if (requestCode == IPRICE && resultCode == IPRICE && data != null) {
            val coupon = data.getSerializableExtra("coupon") as MyCouponEntity.DataBean
            couponId = coupon.id.toString()
            tvCoupon.text = coupon.coupon_title.toString()
            tvDiscount.text = "¥" + coupon.coupon_price
            // Real price = goods total − coupon + delivery. Example: 28.0 − 5 + 8.0 = 31.0.
            tvRealPrice.text = "¥" + Arith.add(Arith.sub(totalPrice, coupon.coupon_price), deliveryPrice)
        }
        // Clears the coupon and restores the real price to goods total + delivery, for example
        // 28.0 + 8.0 = 36.0.
        if (requestCode == IPRICE && resultCode == DONOTUSE && data != null) {
            couponId = ""
            tvCoupon.text = ""
            tvDiscount.text = "¥0.00"
            tvRealPrice.text = "¥" + Arith.add(totalPrice, deliveryPrice)
        }
    }

    /**
     * Forwards all thirteen values unchanged to GoCarModel. Callers pass either placeType "2" with
     * the first goods entry and an empty id list, or placeType "1" with blank goods fields and
     * cartIdList.
     */
    fun getConfirmOrder(
        placeType: String,
        goodId: String,
        spec: String,
        num: String,
        cartIdList: MutableList<String>,
        addressId: String,
        payType: String,
        virtualAmount: String,
        couponId: String,
        deliveryType: String,
        pickName: String,
        pickTel: String,
        remark: String,
    ) {
        showLoadingProgress("正在获取")
        mGoCarModel.getConfirmOrder(
            placeType, goodId, spec, num, cartIdList, addressId, payType, virtualAmount, couponId,
            deliveryType, pickName, pickTel, remark, object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    // Events 90005 and 90006 are posted on every successful submission, before the
                    // pay type is examined.
                    EventBus.getDefault().post(EventBean(90005, ""))
                    EventBus.getDefault().post(EventBean(90006, ""))
                    // result.data is used as the order id for the next step. Pay type "1" ends
                    // here with a success toast; "2" and "5" use Alipay, and "3" and "4" use
                    // WeChat. For any other value the loading indicator is cancelled and nothing
                    // further happens.
                    when (payType) {
                        "1" -> {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show("支付成功")
                            ActivityStackManager.instances.finish()
                        }

                        "2" -> {
                            getAliPay(result.data.toString())
                        }

                        "3" -> {
                            getWechat(result.data.toString())
                        }
                        "4" -> {
                            getWechat(result.data.toString())
                        }
                        "5" -> {
                            getAliPay(result.data.toString())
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
     * On success the loading indicator stays up; AliPay's listener cancels it once the payment
     * ends.
     */
    fun getAliPay(orderId: String) {
        showLoadingProgress("正在支付")
        mGoCarModel.getAliPay(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                // The server's data string is handed to AliPayHelper as the payment order.
                AliPay(result.data.toString())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getWechat(orderId: String) {
        showLoadingProgress("正在支付")
        // On success the loading indicator stays up until onEvent receives the type-33 result.
        mGoCarModel.getWechat(orderId, object : BaseCallback<WxPayEntity> {
            override fun onSuccess(result: WxPayEntity) {
                WXPay(result)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun AliPay(orderId: String) {
        // Cancel, success and error all follow the same steps: hide the loader, show a toast, and
        // finish through ActivityStackManager.
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
                ActivityStackManager.instances.finish()
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                ActivityStackManager.instances.finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
                ActivityStackManager.instances.finish()
            }

        })
    }

    /**
     * wxPay gives no result here; the outcome arrives later as an EventBus event of type 33
     * handled in onEvent.
     */
    fun WXPay(result: WxPayEntity) {
        mWxPayHelper.wxPay(result)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only event type 33 is handled. Its position "0", "-1" or "-2" each hide the loader, show
        // a toast and finish through ActivityStackManager, and any other position is ignored.
        when (bean.eventType) {
            33 -> {
                when (bean.position) {
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        ActivityStackManager.instances.finish()
                    }
                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                        ActivityStackManager.instances.finish()
                    }
                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                        ActivityStackManager.instances.finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in bindEvent so EventBus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
