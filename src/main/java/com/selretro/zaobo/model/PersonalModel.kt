/*
 * Wraps the personal-area endpoints of the API interface (profile, addresses, orders, wallet logs,
 * points mall, videos, applications) into calls that report back through a BaseCallback. Almost
 * every public method takes the map from BaseBiz.instances.baseRequest, adds its own keys, and
 * turns it into a body with Client.INSTANCE.responseBodyFnc. The resulting call goes through the
 * inherited observe and is subscribed with callbackObserver. Nothing is returned: the caller
 * learns the outcome only through onSuccess with the parsed entity or onError with a message
 * string. All methods share one API instance, and none needs another to have run first.
 */
package com.selretro.zaobo.model

import android.text.TextUtils
import android.util.ArrayMap

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.AfterSerViceEntity
import com.selretro.zaobo.bean.AfterServiceDetailsEntity
import com.selretro.zaobo.bean.AmountConsumptionEntity
import com.selretro.zaobo.bean.AnchorEntity
import com.selretro.zaobo.bean.BankNamelistEntity
import com.selretro.zaobo.bean.BaseResult
import com.selretro.zaobo.bean.BusinessOverviewEntity
import com.selretro.zaobo.bean.CityDeveloperListEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.CommonInvitationEntity
import com.selretro.zaobo.bean.EDeliveryEntity
import com.selretro.zaobo.bean.GoldCountEntity
import com.selretro.zaobo.bean.IntegralMallDerailsEntity
import com.selretro.zaobo.bean.IntegralMallEntity
import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.bean.MerchantCenterEntity
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.bean.MyFriendsEntity
import com.selretro.zaobo.bean.OrderInfoEntity
import com.selretro.zaobo.bean.OrderListEntity
import com.selretro.zaobo.bean.OrderManagementEntity
import com.selretro.zaobo.bean.OrderNumEntity
import com.selretro.zaobo.bean.OrderPayEntity
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.bean.RechargeEntity
import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.bean.RecordingDetailsEntity
import com.selretro.zaobo.bean.RecordingEntity
import com.selretro.zaobo.bean.ShareEntity
import com.selretro.zaobo.bean.ShopNumEntity
import com.selretro.zaobo.bean.VideoCount
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.bean.VideocommentEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.client.BaseBiz
import com.selretro.zaobo.client.Client
import com.selretro.zaobo.client.ClientLoader
import com.selretro.zaobo.imp.API
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.lljjcoder.citypickerview.model.JsonArea

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Model for the personal screens; it inherits observe from ClientLoader, which every request
 * method applies to its call before subscribing.
 */
class PersonalModel : ClientLoader() {

    /**
     * Created once per model instance from Config.Http.host and the API interface, then reused by
     * every method below; each new PersonalModel calls Client.INSTANCE.create again.
     */
    private val api = Client.INSTANCE.create(Config.Http.host, API::class.java)

    /**
     * Sends only the base request fields, with no extra keys. The reply arrives as PersonalEntity
     * through callbackObserver, which sends a BaseResult with isSuccess false to onError.
     */
    fun getUserInfo(listener: BaseCallback<PersonalEntity>) {
        // Every method starts from this base map. map.put on a key the map already holds replaces
        // the value, so a parameter with the same name as a base field would override it.
        val map = BaseBiz.instances.baseRequest
        // responseBodyFnc turns the filled map into the argument the API method takes; this class
        // adds no headers or query parameters of its own.
        val request = api.getUserInfo(Client.INSTANCE.responseBodyFnc(map))
        // The subscription is not stored or returned, so a caller cannot cancel the request
        // through this model.
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same flow as getUserInfo with no extra keys; the reply is parsed into ShareEntity.
     */
    fun getAppQrcode(listener: BaseCallback<ShareEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getAppQrcode(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * All five profile fields are sent on every call, so a caller that edits one field still
     * passes values for the other four, and empty strings go out as given.
     */
    fun userDataSave(nickName: String, trueName: String, sex: String, birthday: String, headimgurl: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("nickname", nickName)
        map.put("true_name", trueName)
        map.put("sex", sex)
        map.put("headimgurl", headimgurl)
        map.put("birthday", birthday)
        val request = api.userDataSave(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is parsed into MerchantCenterEntity.
     */
    fun getMerchanInfo(listener: BaseCallback<MerchantCenterEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getMerchanInfo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply lists the user's addresses as MyAddressEntity.
     */
    fun getMyAddress(listener: BaseCallback<MyAddressEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getMyAddress(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * The reply type is JsonArea from the city picker library. If it is not a BaseResult,
     * callbackObserver passes it to onSuccess without a success check.
     */
    fun getAreaValue(listener: BaseCallback<JsonArea>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getAreaValue(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Always sends nine keys: name, tel, sheng_id, city_id, area_id, sex, sca_name, address and
     * is_default. address_id is added only for a non-empty addressId. For example, "" gives a body
     * without that key, while "12" adds address_id=12.
     */
    fun updateAddress(name: String, tel: String, shengId: String, cityId: String, areaId: String, sex: String, scaName: String, address: String, isDefault: String,addressId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("name", name)
        map.put("tel", tel)
        map.put("sheng_id", shengId)
        map.put("city_id", cityId)
        map.put("area_id", areaId)
        map.put("sex", sex)
        map.put("sca_name", scaName)
        map.put("address", address)
        map.put("is_default", isDefault)
        // TextUtils.isEmpty is true for a zero-length string, so an empty addressId leaves the key
        // out rather than sending it blank.
        if (!TextUtils.isEmpty(addressId)) {
            map.put("address_id", addressId)
        }
        val request = api.updateAddress(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the single address_id key; the reply is a plain CommonEntity.
     */
    fun delMyAddress(addressId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("address_id", addressId)
        val request = api.delMyAddress(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; no parameters are taken.
     */
    fun getGathering(listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getGathering(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Both filters are passed through as strings unchanged. The parameter order (orderType, type)
     * differs from the put order, which has no effect on which keys are sent.
     */
    fun getOrderList(orderType: String, type: String, listener: BaseCallback<OrderListEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        map.put("order_type", orderType)
        val request = api.getOrderList(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * The order is identified only by order_id.
     */
    fun getOrderInfo(orderId: String, listener: BaseCallback<OrderInfoEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        val request = api.getOrderInfo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is the list of banks as BankNamelistEntity.
     */
    fun getBank(listener: BaseCallback<BankNamelistEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getBank(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the four bank fields under bank, bank_id, bank_tel and bank_name, with no local
     * validation of any of them.
     */
    fun addBank(bank: String, bankId: String, bankTel: String, bankName: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("bank", bank)
        map.put("bank_id", bankId)
        map.put("bank_tel", bankTel)
        map.put("bank_name", bankName)
        val request = api.addBank(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Uses the same five keys as getUserWithdraw but a different endpoint. price is a String, so a
     * value such as "10.50" reaches the server exactly as written.
     */
    fun getMerchantsWithdrawal(price: String, bank: String, bankId: String, bankTel: String, bankName: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("price", price)
        map.put("bank", bank)
        map.put("bank_id", bankId)
        map.put("bank_tel", bankTel)
        map.put("bank_name", bankName)
        val request = api.getMerchantsWithdrawal(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Both times are passed through as strings; nothing checks that starTime comes before endTime.
     * The key is spelled star_time.
     */
    fun getBusinessSituation(starTime: String, endTime: String, listener: BaseCallback<BusinessOverviewEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("star_time", starTime)
        map.put("end_time", endTime)
        val request = api.getBusinessSituation(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * getGoldLog, getBalanceLog, getIntegralLog and getMoneyLog each send one type key and parse
     * into GoldCountEntity; only the endpoint differs.
     */
    fun getGoldLog(type: String, listener: BaseCallback<GoldCountEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getGoldLog(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same body as getGoldLog, sent to the balance log endpoint.
     */
    fun getBalanceLog(type: String, listener: BaseCallback<GoldCountEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getBalanceLog(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same body as getGoldLog, sent to the integral log endpoint.
     */
    fun getIntegralLog(type: String, listener: BaseCallback<GoldCountEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getIntegralLog(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * imgs is put into the map as a List rather than a String, so the map mixes value types, and
     * responseBodyFnc decides how the list is encoded. The score key is spelled socre, as the
     * parameter is.
     */
    fun getOrderStatus(orderId: String, status: String, content: String, socre: String, imgs: List<String>, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        map.put("status", status)
        map.put("content", content)
        map.put("socre", socre)
        map.put("imgs", imgs)
        val request = api.getOrderStatus(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends order_id only; the reply is parsed into OrderPayEntity.
     */
    fun getOrderPay(orderId: String, listener: BaseCallback<OrderPayEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        val request = api.getOrderPay(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Info is stored under refund_reason_wap_explain. imgs again goes in as a List, as in
     * getOrderStatus.
     */
    fun getOrderSales(orderId: String, Info: String, imgs: List<String>, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        map.put("refund_reason_wap_explain", Info)
        map.put("imgs", imgs)
        val request = api.getOrderSales(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * One type key; the reply is parsed into AfterSerViceEntity.
     */
    fun getExplainList(type: String, listener: BaseCallback<AfterSerViceEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getExplainList(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Identifies the record by record_id; the reply is a plain CommonEntity.
     */
    fun getCancel(recordId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("record_id", recordId)
        val request = api.getCancel(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same single record_id body as getCancel, sent to a different endpoint.
     */
    fun getDelRecordOrder(recordId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("record_id", recordId)
        val request = api.getDelRecordOrder(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends both record_no and record_id; neither is checked for emptiness here.
     */
    fun getUserDocuments(recordNo: String, recordId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("record_no", recordNo)
        map.put("record_id", recordId)
        val request = api.getUserDocuments(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * record_id only; the reply is parsed into AfterServiceDetailsEntity.
     */
    fun getExplainInfo(recordId: String, listener: BaseCallback<AfterServiceDetailsEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("record_id", recordId)
        val request = api.getExplainInfo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply carries order counts as OrderNumEntity.
     */
    fun getOrderCount(listener: BaseCallback<OrderNumEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getOrderCount(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same five keys as getMerchantsWithdrawal, sent to the user withdrawal endpoint instead.
     */
    fun getUserWithdraw(price: String, bank: String, bankId: String, bankTel: String, bankName: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("price", price)
        map.put("bank", bank)
        map.put("bank_id", bankId)
        map.put("bank_tel", bankTel)
        map.put("bank_name", bankName)
        val request = api.getUserWithdraw(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same single type key and GoldCountEntity reply as getGoldLog.
     */
    fun getMoneyLog(type: String, listener: BaseCallback<GoldCountEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getMoneyLog(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is parsed into MyFriendsEntity.
     */
    fun getMyTeam(listener: BaseCallback<MyFriendsEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getMyTeam(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * All three password strings are sent as given under old_pwd, new_pwd and news_pwd. Nothing
     * here compares newPwd with newsPwd, so any match check belongs to the caller or the server.
     */
    fun getSaveMyPwd(oldPwd: String, newPwd: String, newsPwd: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("old_pwd", oldPwd)
        map.put("new_pwd", newPwd)
        map.put("news_pwd", newsPwd)
        val request = api.getSaveMyPwd(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * One type key; the reply is parsed into OrderManagementEntity.
     */
    fun getMyOrderList(type: String, listener: BaseCallback<OrderManagementEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getMyOrderList(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * status, order_id, delivery_id and delivery_name are always sent together, even when the
     * caller passes empty delivery fields.
     */
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("status", status)
        map.put("order_id", orderId)
        map.put("delivery_id", deliveryId)
        map.put("delivery_name", deliveryName)
        val request = api.getSaveStatus(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply lists delivery companies as EDeliveryEntity.
     */
    fun getLogistics(listener: BaseCallback<EDeliveryEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getLogistics(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends order_id only; the reply is a plain CommonEntity.
     */
    fun getDelOrder(orderId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        val request = api.getDelOrder(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * recharge_id and pay_type are passed through as strings; the reply is parsed into
     * RechargePayEntity.
     */
    fun getVoucherCenter(rechargeId: String, payType: String, listener: BaseCallback<RechargePayEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("recharge_id", rechargeId)
        map.put("pay_type", payType)
        val request = api.getVoucherCenter(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Besides order_id, this adds a token key to the base fields. The reply is a plain
     * CommonEntity.
     */
    fun getAliPledgeTopUpOrder(orderId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        // Read from SharedPreferencesManager on each call, falling back to an empty string when
        // nothing is stored under TOKEN. A token saved after the model was built is still picked
        // up.
        map.put("token", SharedPreferencesManager.loadString("TOKEN", ""))
        val request = api.getAliPledgeTopUpOrder(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same body as getAliPledgeTopUpOrder, including the stored token, but sent to another
     * endpoint and parsed into WxPayEntity.
     */
    fun getWXpledgeTopUpOrder(orderId: String, listener: BaseCallback<WxPayEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        map.put("token", SharedPreferencesManager.loadString("TOKEN", ""))
        val request = api.getWXpledgeTopUpOrder(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is the goods list as IntegralMallEntity.
     */
    fun getIntegralGoods(listener: BaseCallback<IntegralMallEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getIntegralGoods(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * The goods id is sent under the plain key id.
     */
    fun getIntegralInfo(id: String, listener: BaseCallback<IntegralMallDerailsEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("id", id)
        val request = api.getIntegralInfo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends id, num, address_id and pay_type as strings; num is not checked to be a positive
     * number here.
     */
    fun getIntegralGoodsOrdering(id: String, num: String, addressId: String, payType: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("id", id)
        map.put("num", num)
        map.put("address_id", addressId)
        map.put("pay_type", payType)
        val request = api.getIntegralGoodsOrdering(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends order_id only; the reply uses RechargePayEntity, the same type as getVoucherCenter.
     */
    fun getIntegralPay(orderId: String, listener: BaseCallback<RechargePayEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("order_id", orderId)
        val request = api.getIntegralPay(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * One type key; the reply is parsed into RecordingEntity.
     */
    fun getIntegralOrderList(type: String, listener: BaseCallback<RecordingEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("type", type)
        val request = api.getIntegralOrderList(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends integral_id; the reply is a plain CommonEntity.
     */
    fun getCanceOrder(integralId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("integral_id", integralId)
        val request = api.getCanceOrder(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same integral_id body as getCanceOrder, sent to the confirm endpoint.
     */
    fun getConfirmReceipt(integralId: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("integral_id", integralId)
        val request = api.getConfirmReceipt(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * The id goes under the key id, not integral_id as in getCanceOrder and getConfirmReceipt.
     */
    fun getIntegralOrderInfo(integralId: String, listener: BaseCallback<RecordingDetailsEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("id", integralId)
        val request = api.getIntegralOrderInfo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is the recharge options as RechargeEntity.
     */
    fun getRechargeList(listener: BaseCallback<RechargeEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getRechargeList(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; getMyVideo and getLikeVideo both parse into VideoEntity.
     */
    fun getMyVideo(listener: BaseCallback<VideoEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getMyVideo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same body as getMyVideo, sent to the liked-video endpoint.
     */
    fun getLikeVideo(listener: BaseCallback<VideoEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getLikeVideo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is parsed into VideoCount.
     */
    fun getMyCount(listener: BaseCallback<VideoCount>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getMyCount(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }


    /**
     * id is put as an Int, so unlike most keys here its value in the map is not a string.
     */
    fun getVideoLike(type: String, id: Int, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("id", id)
        map.put("type", type)
        val request = api.getVideoLike(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is parsed into InviteFriendsEntity.
     */
    fun getGainData(listener: BaseCallback<InviteFriendsEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getGainData(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * video_id is an Int in the map, as in the other video calls.
     */
    fun getVideoCommentList(videoId: Int, listener: BaseCallback<VideocommentEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("video_id", videoId)
        val request = api.getVideoCommentList(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }


    /**
     * The reply uses VideocommentEntity, the same type the comment list call parses into.
     */
    fun getVideoComment(videoId: Int, content: String, listener: BaseCallback<VideocommentEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("video_id", videoId)
        map.put("content", content)
        val request = api.getVideoComment(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends video_id as an Int; the reply is a plain CommonEntity.
     */
    fun getDeleteMyVideo(videoId: Int, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("video_id", videoId)
        val request = api.getDeleteMyVideo(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * user_id is a String here, while the video ids above are Ints.
     */
    fun getMyHomepage(userId: String, listener: BaseCallback<AnchorEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("user_id", userId)
        val request = api.getMyHomepage(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * type is an Int in this call, while the type parameters of the other methods are Strings.
     */
    fun getUserBeFocused(beFocusedId: String, type: Int, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("be_focused_id", beFocusedId)
        map.put("type", type)
        val request = api.getUserBeFocused(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Sends seven keys, including code, all as strings given by the caller.
     */
    fun getUserCityApply(name: String, sex: String, tel: String, shengId: String, cityId: String, scaName: String, code: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("name", name)
        map.put("sex", sex)
        map.put("tel", tel)
        map.put("sheng_id", shengId)
        map.put("city_id", cityId)
        map.put("sca_name", scaName)
        map.put("code", code)
        val request = api.getUserCityApply(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; getIsApplyCity and getIsApplyPartner both parse into
     * CommonInvitationEntity.
     */
    fun getIsApplyCity(listener: BaseCallback<CommonInvitationEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getIsApplyCity(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Takes the same keys as getUserCityApply except sex.
     */
    fun getUserPartnerApply(name: String, tel: String, shengId: String, cityId: String, scaName: String, code: String, listener: BaseCallback<CommonEntity>) {
        val map = BaseBiz.instances.baseRequest
        map.put("name", name)
        map.put("tel", tel)
        map.put("sheng_id", shengId)
        map.put("city_id", cityId)
        map.put("sca_name", scaName)
        map.put("code", code)
        val request = api.getUserPartnerApply(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Same body as getIsApplyCity, sent to the partner endpoint.
     */
    fun getIsApplyPartner(listener: BaseCallback<CommonInvitationEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getIsApplyPartner(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is parsed into CityDeveloperListEntity.
     */
    fun getCityData(listener: BaseCallback<CityDeveloperListEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getCityData(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * This is the only method that skips BaseBiz.instances.baseRequest. It sends just the caller's
     * params, so any base fields the endpoint needs must already be in that map.
     */
    fun getLowerUser(params: ArrayMap<String, Any>, listener: BaseCallback<AmountConsumptionEntity>) {
        // params is passed straight to responseBodyFnc; this method adds no keys of its own.
        val request = api.getLowerUser(Client.INSTANCE.responseBodyFnc(params))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    /**
     * Base fields only; the reply is parsed into ShopNumEntity.
     */
    fun getLowerShop(listener: BaseCallback<ShopNumEntity>) {
        val map = BaseBiz.instances.baseRequest
        val request = api.getLowerShop(Client.INSTANCE.responseBodyFnc(map))
        observe(request)
                .subscribe(callbackObserver(listener))
    }

    // Hands the result of a request on to the given callback
    private fun <T> callbackObserver(listener: BaseCallback<T>): Observer<T> = object : Observer<T> {
        // The Disposable is ignored, so nothing in this class keeps a handle with which to dispose
        // the subscription.
        override fun onSubscribe(d: Disposable) {
        }

        // Only values that are BaseResult get a success check: isSuccess false sends t.msg to
        // onError, and any other value always goes to onSuccess. For example, a BaseResult with
        // isSuccess false and msg "x" leads to onError("x"), and onSuccess is not called.
        override fun onNext(t: T) {
            if (t !is BaseResult || t.isSuccess) listener.onSuccess(t) else listener.onError(t.msg)
        }

        // Errors raised before a value arrives end up here. e.message can be null, and toString()
        // on a null String? gives the text "null", so onError always receives a non-null string.
        override fun onError(e: Throwable) {
            listener.onError(e.message.toString())
        }

        // Completion triggers no callback; a listener hears only onSuccess or onError.
        override fun onComplete() {
        }
    }

}
