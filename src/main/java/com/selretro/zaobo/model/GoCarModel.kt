/*
 * Wraps the cart, coupon, order and payment endpoints of the API interface as callback-style
 * calls. Each method fills a parameter map, turns it into a request body through
 * Client.INSTANCE.responseBodyFnc, calls the matching API method and subscribes through observe().
 * Every observer sends the outcome to a single BaseCallback. A reply whose isSuccess is true goes
 * to onSuccess, a false one sends its msg to onError, and a transport failure sends the
 * throwable's message to onError. The methods share only the api proxy, and none of them reads
 * state left behind by another.
 */
package com.selretro.zaobo.model

import android.util.ArrayMap

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CarNumEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.client.BaseBiz
import com.selretro.zaobo.client.Client
import com.selretro.zaobo.client.ClientLoader
import com.selretro.zaobo.imp.API
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GoCarModel : ClientLoader() {
    /**
     * Built once per model instance from Config.Http.host, and every method below sends through
     * this same proxy.
     */
    private val api = Client.INSTANCE.create(Config.Http.host, API::class.java)

    //获取购物车
    fun getMyCart(listener: BaseCallback<CarGoodsEntity>) {
        // Starts from the base parameters in BaseBiz.instances.baseRequest and adds nothing, so
        // which cart comes back depends only on what that base map carries.
        val map = BaseBiz.instances.baseRequest
        api.getMyCart(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<CarGoodsEntity> {
                override fun onNext(t: CarGoodsEntity) {
                    // isSuccess decides the branch: a reply that arrives but reports failure still
                    // reaches the caller, as onError with the server's msg.
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                // Left empty because the listener is told everything in onNext, so an observable
                // that completes without emitting an item leaves the listener with no call at all.
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    // e.message is nullable, and toString() on null yields the text null, so the
                    // listener always gets a non-null String, though it may read null.
                    listener.onError(e.message.toString())
                }

                // The Disposable is not kept, so nothing in this class can cancel a request once
                // it is sent.
                override fun onSubscribe(d: Disposable) {}
            })
    }

    //购物车商品数量
    fun getCartCount(shopId: String, listener: BaseCallback<CarNumEntity>) {
        val map = BaseBiz.instances.baseRequest
        // The count is scoped to one shop by adding shop_id on top of the base parameters.
        map["shop_id"] = shopId
        api.getCartCount(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<CarNumEntity> {
                override fun onNext(t: CarNumEntity) {
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    //编辑购物车商品
    fun editCartGoodsNum(cartId: String, num: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map["cart_id"] = cartId
        // num is passed through as the String given, and this method does not check it for zero,
        // negative or non-numeric values before sending.
        map["num"] = num
        api.editCartGoodsNum(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<CommonEntity> {
                override fun onNext(t: CommonEntity) {
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }
    //我的优惠券
    fun getUserCouponList(listener: BaseCallback<MyCouponEntity>) {
        val map = BaseBiz.instances.baseRequest
        // Same shape as getMyCart: no extra parameters, so the coupons listed depend only on the
        // base request.
        api.getUserCouponList(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<MyCouponEntity> {
                override fun onNext(t: MyCouponEntity) {
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())

                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }
    //线下优惠券
    fun getUserOfflineCoupons(shopId: String, listener: BaseCallback<MyCouponEntity>) {
        val map = BaseBiz.instances.baseRequest
        // Unlike getUserCouponList, this call narrows the coupon list to one shop through shop_id.
        map["shop_id"] = shopId
        api.getUserOfflineCoupons(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<MyCouponEntity> {
                override fun onNext(t: MyCouponEntity) {
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())

                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }


    //下单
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
        listener: BaseCallback<CommonEntity>
    ) {
        // All thirteen fields go into the map on every call, whatever placeType is, so a field
        // that does not apply to the chosen order path still travels with whatever value the
        // caller gave.
        val map = BaseBiz.instances.baseRequest
        map["place_type"] = placeType//购物城
        // cart_ids holds the list object itself, not a joined string, and how it is encoded in the
        // body is left to responseBodyFnc.
        map["cart_ids"] = cartIdList     //购物车id
        map["good_id"] = goodId          //商品id
        map["spec"] = spec           //规格
        map["num"] = num            //数量
        map["address_id"] = addressId//地址ID
        map["pay_type"] = payType  //支付方式
        map["virtual_amount"] = virtualAmount//搜币
        map["coupon_id"] = couponId    //优惠券
        map["delivery_type"] = deliveryType     //配送方式
        map["pick_name"] = pickName           //自提人
        map["pick_tel"] = pickTel            //自提电话
        map["remark"] = remark//备注
        api.getConfirmOrder(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<CommonEntity> {
                override fun onNext(t: CommonEntity) {
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())

                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }

    //阿里支付
    fun getAliPay(orderId: String, listener: BaseCallback<CommonEntity>) {
        // The payment calls build a fresh map holding only token and order_id, instead of starting
        // from baseRequest like the other methods.
        val map1 = ArrayMap<String, Any>()
        // The token is read from SharedPreferences under TOKEN, and when none is saved the empty
        // default is sent as the token.
        map1["token"] = SharedPreferencesManager.loadString("TOKEN", "")
        map1["order_id"] = orderId
        api.getAliPay(Client.INSTANCE.responseBodyFnc(map1))
            .observe().subscribe(object : Observer<CommonEntity> {
                override fun onNext(t: CommonEntity) {


                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())

                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }

    //微信支付
    fun getWechat(orderId: String, listener: BaseCallback<WxPayEntity>) {
        val map1 = ArrayMap<String, Any>()
        map1["token"] = SharedPreferencesManager.loadString("TOKEN", "")
        map1["order_id"] = orderId
        // Same request shape as getAliPay but typed to WxPayEntity, so a successful reply reaches
        // the listener as that type rather than as CommonEntity.
        api.getWechat(Client.INSTANCE.responseBodyFnc(map1))
            .observe().subscribe(object : Observer<WxPayEntity> {
                override fun onNext(t: WxPayEntity) {


                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())

                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }

    //删除购物车里面的商品
    fun getDelMyCart(cartIdList: MutableList<String>, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        // The key is cart_id, the same one editCartGoodsNum uses for a single id, but here it
        // holds the whole list of ids, so several lines are removed in one request.
        map["cart_id"] = cartIdList     //购物车id

        api.getDelMyCart(Client.INSTANCE.responseBodyFnc(map))
            .observe().subscribe(object : Observer<CommonEntity> {
                override fun onNext(t: CommonEntity) {
                    if (t.isSuccess) {
                        listener.onSuccess(t)
                    } else {
                        listener.onError(t.msg)
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    listener.onError(e.message.toString())

                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }
}
