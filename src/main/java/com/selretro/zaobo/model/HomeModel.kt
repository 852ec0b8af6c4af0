/*
 * Wraps the server endpoints behind the home, shop, goods, coupon, agency and payment screens.
 * Each public method starts from BaseBiz.instances.baseRequest, adds its own keys, calls the
 * matching method on the API service and subscribes a per-endpoint observer that carries the
 * caller's BaseCallback. Most methods first convert the map with Client.INSTANCE.responseBodyFnc
 * and wrap the call with the inherited observe. getIndexVideo and indexSearch pass the raw map
 * instead, and getRedSystem skips observe and applies RxUtils.applySchedulers. Every method
 * returns Unit, so results reach callers only through the listener, and getSystem and
 * saveDeviceToken take no listener at all.
 */
package com.selretro.zaobo.model

import android.provider.Settings

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.AgentAreaEntity
import com.selretro.zaobo.bean.BannerEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.CouponIssueListEntity
import com.selretro.zaobo.bean.HomeMsgEntity
import com.selretro.zaobo.bean.HotGoodsEntity
import com.selretro.zaobo.bean.MerchantsEntity
import com.selretro.zaobo.bean.NearbyStoresEntity
import com.selretro.zaobo.bean.PayOrderDataEntity
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.bean.RedPacketEntity
import com.selretro.zaobo.bean.ShopInfoEntity
import com.selretro.zaobo.bean.SortEntity
import com.selretro.zaobo.bean.ThirdLvGoodsListEntity
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.bean.VipGoodsEntity
import com.selretro.zaobo.bean.WhetherApplyEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.client.BaseBiz
import com.selretro.zaobo.client.Client
import com.selretro.zaobo.client.ClientLoader
import com.selretro.zaobo.imp.API
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.RxUtils

/**
 * Extends ClientLoader, whose observe wraps each API call before an observer subscribes; the only
 * state kept here is the api field.
 */
class HomeModel : ClientLoader() {
    /**
     * Built once per HomeModel, so every method on this instance shares one service;
     * Config.Http.host is read at construction, so a later change to it does not affect an
     * existing instance.
     */
    private val api = Client.INSTANCE.create(Config.Http.host, API::class.java)

    /**
     * Sends only the base request fields; the result reaches the listener through
     * RedPacketObserver.
     */
    fun getRedPacket(listener: BaseCallback<RedPacketEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getRedPacket(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(RedPacketObserver(listener))
    }

    /**
     * Same bare request as getRedPacket, answered as a WhetherApplyEntity.
     */
    fun whetherApply(listener: BaseCallback<WhetherApplyEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.whetherApply(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(WhetherApplyObserver(listener))
    }

    /**
     * Submits a merchant application with fifteen form values under snake_case keys; the three
     * region codes are renamed on the way, provideCode to sheng_id, cityCode to city_id and
     * districtCode to area_id.
     */
    fun merchantWillMoveInto(
        legal: String,
        shopTitle: String,
        category: String,
        address: String,
        addressInfo: String,
        idCard: String,
        tel: String,
        shopTitleImg: String,
        license: String,
        lng: String,
        lat: String,
        code: String,
        provideCode: String,
        cityCode: String,
        districtCode: String,
        listener: BaseCallback<MerchantsEntity>
    ) {
        // Keys must stay exactly as written; lng and lat go out as the strings given, with no
        // parsing or range check here.
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("legal", legal)
            put("shop_title", shopTitle)
            put("category", category)
            put("address", address)
            put("address_info", addressInfo)
            put("id_card", idCard)
            put("tel", tel)
            put("shop_title_img", shopTitleImg)
            put("license", license)
            put("lng", lng)
            put("lat", lat)
            put("code", code)
            put("sheng_id", provideCode)
            put("city_id", cityCode)
            put("area_id", districtCode)
        }
        observe(api.merchantWillMoveInto(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(MerchantWillMoveIntoObserver(listener))
    }

    /**
     * Both values are forwarded unchecked, as type and superior_id.
     */
    fun getAgentArea(
        type: String,
        superiorId: String,
        listener: BaseCallback<AgentAreaEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("type", type)
            put("superior_id", superiorId)
        }
        observe(api.getAgentArea(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(AgentAreaObserver(listener))
    }

    /**
     * All eight values, including bank and card, are forwarded without validation, so any format
     * checks must happen before this call.
     */
    fun applyAgency(
        type: String,
        agencyName: String,
        sex: String,
        areaId: String,
        bank: String,
        card: String,
        tel: String,
        code: String,
        listener: BaseCallback<CommonEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("type", type)
            put("agency_name", agencyName)
            put("sex", sex)
            put("area_id", areaId)
            put("bank", bank)
            put("card", card)
            put("tel", tel)
            put("code", code)
        }
        observe(api.applyAgency(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(ApplyAgencyObserver(listener))
    }

    /**
     * The sort string is forwarded as given; the reply comes back as a HotGoodsEntity.
     */
    fun hotCommodity(sort: String, listener: BaseCallback<HotGoodsEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("sort", sort)
        }
        observe(api.hotCommodity(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(HotCommodityObserver(listener))
    }

    /**
     * Shares HotGoodsEntity with hotCommodity, so both lists can be shown with the same handling;
     * only the endpoint and the good_name key differ.
     */
    fun getSearchGoods(goodName: String, listener: BaseCallback<HotGoodsEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("good_name", goodName)
        }
        observe(api.getSearchGoods(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(SearchGoodsObserver(listener))
    }

    /**
     * Sends a single good_id; the reply arrives as a ProductDetailsEntity.
     */
    fun getProductDetails(
        goodId: String,
        listener: BaseCallback<ProductDetailsEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("good_id", goodId)
        }
        observe(api.getProductDetails(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(ProductDetailsObserver(listener))
    }

    /**
     * type is forwarded alongside good_id unchanged; the reply is a plain CommonEntity.
     */
    fun getGoodCollect(
        goodId: String,
        type: String,
        listener: BaseCallback<CommonEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("good_id", goodId)
            put("type", type)
        }
        observe(api.getGoodCollect(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(GoodCollectObserver(listener))
    }

    /**
     * SystemObserver is built without a listener, so callers get nothing back from this method;
     * any use of the response is left to that observer.
     */
    fun getSystem() {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getSystem(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(SystemObserver())
    }

    /**
     * Unlike the other calls, the map goes straight to api.getRedRain with neither responseBodyFnc
     * nor observe, and RxUtils.applySchedulers sets the threading; the listener gets a Boolean
     * through RedSystemSubscriber rather than an entity.
     */
    fun getRedSystem(listener: BaseCallback<Boolean>) {
        val baseRequest = BaseBiz.instances.baseRequest
        api.getRedRain(baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(RedSystemSubscriber(listener))
    }

    fun getCouponIssueList(listener: BaseCallback<CouponIssueListEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getCouponIssueList(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(CouponIssueListObserver(listener))
    }

    /**
     * Sends one coupon_id; the reply is a CommonEntity.
     */
    fun getCoupon(couponId: String, listener: BaseCallback<CommonEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("coupon_id", couponId)
        }
        observe(api.getCoupon(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(CouponObserver(listener))
    }

    /**
     * The key here is goods_id, while getProductDetails and getGoodCollect use good_id, so keep
     * each key as written when editing.
     */
    fun getAddMyChat(
        goodId: String,
        num: String,
        spec: String,
        listener: BaseCallback<CommonEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("goods_id", goodId)
            put("num", num)
            put("spec", spec)
        }
        observe(api.getAddMyChat(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(AddMyChatObserver(listener))
    }

    /**
     * All six values are strings forwarded unchanged, so formatting paySum and choosing payType
     * and jindou are up to the caller.
     */
    fun getOrderData(
        posId: String,
        posToken: String,
        paySum: String,
        payType: String,
        jindou: String,
        couponId: String,
        listener: BaseCallback<PayOrderDataEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("pos_id", posId)
            put("pos_token", posToken)
            put("pay_sum", paySum)
            put("pay_type", payType)
            put("jindou", jindou)
            put("coupon_id", couponId)
        }
        observe(api.getOrderData(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(OrderDataObserver(listener))
    }

    /**
     * getIndexMsg and getUserMsg both answer with HomeMsgEntity and differ only in the endpoint
     * called.
     */
    fun getIndexMsg(listener: BaseCallback<HomeMsgEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getIndexMsg(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(IndexMsgObserver(listener))
    }

    fun getUserMsg(listener: BaseCallback<HomeMsgEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getUserMsg(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(UserMsgObserver(listener))
    }

    /**
     * shop_type is the only added key; the reply is parsed as a SortEntity.
     */
    fun getShopCate(shopType: String, listener: BaseCallback<SortEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("shop_type", shopType)
        }
        observe(api.getShopCate(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(ShopCateObserver(listener))
    }

    /**
     * Callers pass sort first and then cateId; they are sent as sort and cate_id.
     */
    fun getGoodsList(
        sort: String,
        cateId: String,
        listener: BaseCallback<ThirdLvGoodsListEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("cate_id", cateId)
            put("sort", sort)
        }
        observe(api.getGoodsList(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(GoodsListObserver(listener))
    }

    /**
     * device_type is fixed to android and device_token is the Settings.Secure ANDROID_ID read
     * through EasyCore.applicationContext, so that context must be available before this runs.
     * With no listener, the outcome is handled only inside SaveDeviceTokenObserver.
     */
    fun saveDeviceToken() {
        val baseRequest = BaseBiz.instances.baseRequest
        // Plain put calls here have the same effect as the apply blocks used elsewhere.
        baseRequest.put("device_type", "android")
        baseRequest.put(
            "device_token",
            Settings.Secure.getString(
                EasyCore.applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        )
        observe(api.saveDeviceToken(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(SaveDeviceTokenObserver())
    }

    /**
     * Unlike most methods, the pledge-order calls also send the TOKEN loaded from
     * SharedPreferencesManager, falling back to the default given here when none is stored.
     */
    fun getAliPledgeOrderPlace(
        orderId: String,
        listener: BaseCallback<CommonEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("order_id", orderId)
            put("token", SharedPreferencesManager.loadString("TOKEN", ""))
        }
        observe(api.getAliPledgeOrderPlace(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(AliPledgeOrderPlaceObserver(listener))
    }

    /**
     * Builds the same request as getAliPledgeOrderPlace, but the reply is a WxPayEntity delivered
     * through WXpledgeOrderPlaceObserver.
     */
    fun getWXpledgeOrderPlace(
        orderId: String,
        listener: BaseCallback<WxPayEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("order_id", orderId)
            put("token", SharedPreferencesManager.loadString("TOKEN", ""))
        }
        observe(api.getWXpledgeOrderPlace(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(WXpledgeOrderPlaceObserver(listener))
    }

    /**
     * lng and lat are forwarded as given, with no parsing or range check, as in
     * merchantWillMoveInto.
     */
    fun getIndexShop(
        lng: String,
        lat: String,
        listener: BaseCallback<NearbyStoresEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("lng", lng)
            put("lat", lat)
        }
        observe(api.getIndexShop(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(IndexShopObserver(listener))
    }

    /**
     * getMemberShip and getFoodCollection both answer with VipGoodsEntity and differ only in the
     * endpoint called.
     */
    fun getMemberShip(listener: BaseCallback<VipGoodsEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getMemberShip(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(MemberShipObserver(listener))
    }

    fun getFoodCollection(listener: BaseCallback<VipGoodsEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getFoodCollection(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(FoodCollectionObserver(listener))
    }

    /**
     * No extra keys are added; the reply is a CommonEntity.
     */
    fun getUserPayQr(listener: BaseCallback<CommonEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getUserPayQr(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(UserPayQrObserver(listener))
    }

    /**
     * payer_token, code and pay_sum come from the caller; pay_type is always sent as "1", whatever
     * the caller wants.
     */
    fun getMserchanScan(
        payerToken: String,
        code: String,
        paySum: String,
        listener: BaseCallback<CommonEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("payer_token", payerToken)
            put("code", code)
            put("pay_sum", paySum)
            put("pay_type", "1")
        }
        observe(api.getMserchanScan(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(MserchanScanObserver(listener))
    }

    /**
     * Sends only the base request fields; the reply is a CommonEntity.
     */
    fun getIntegralSignIn(listener: BaseCallback<CommonEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getIntegralSignIn(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(IntegralSignInObserver(listener))
    }

    /**
     * Sends a single shop_id; the reply arrives as a ShopInfoEntity.
     */
    fun getShopInfo(
        shopId: String,
        listener: BaseCallback<ShopInfoEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("shop_id", shopId)
        }
        observe(api.getShopInfo(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(ShopInfoObserver(listener))
    }

    /**
     * Sends only the base request fields; the reply arrives as a BannerEntity.
     */
    fun getIndexMidBanner(listener: BaseCallback<BannerEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getIndexMidBanner(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(IndexMidBannerObserver(listener))
    }

    /**
     * The three text values are forwarded unchanged under video_address, title and content.
     */
    fun getUploadShortVideos(
        videoAddress: String,
        title: String,
        content: String,
        listener: BaseCallback<CommonEntity>
    ) {
        val baseRequest = BaseBiz.instances.baseRequest.apply {
            put("video_address", videoAddress)
            put("title", title)
            put("content", content)
        }
        observe(api.getUploadShortVideos(Client.INSTANCE.responseBodyFnc(baseRequest)))
            .subscribe(UploadShortVideosObserver(listener))
    }

    /**
     * The base map goes to api.getIndexVideo without responseBodyFnc, so this endpoint takes the
     * map in the form API declares rather than the converted body the other observe calls send.
     */
    fun getIndexVideo(listener: BaseCallback<VideoEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        observe(api.getIndexVideo(baseRequest))
            .subscribe(IndexVideoObserver(listener))
    }

    /**
     * keyword is set through the index operator, which here does the same as put; as in
     * getIndexVideo the map is passed raw, and results arrive as a VideoEntity.
     */
    fun indexSearch(key:String, listener: BaseCallback<VideoEntity>) {
        val baseRequest = BaseBiz.instances.baseRequest
        baseRequest["keyword"] = key
        observe(api.indexSearch(baseRequest))
            .subscribe(IndexSearchObserver(listener))
    }

}
