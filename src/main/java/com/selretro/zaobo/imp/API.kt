package com.selretro.zaobo.imp

import android.util.ArrayMap

import com.selretro.zaobo.bean.AfterSerViceEntity
import com.selretro.zaobo.bean.AfterServiceDetailsEntity
import com.selretro.zaobo.bean.AgentAreaEntity
import com.selretro.zaobo.bean.AmountConsumptionEntity
import com.selretro.zaobo.bean.AnchorEntity
import com.selretro.zaobo.bean.BankNamelistEntity
import com.selretro.zaobo.bean.BannerEntity
import com.selretro.zaobo.bean.BaseResult
import com.selretro.zaobo.bean.BusinessOverviewEntity
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CarNumEntity
import com.selretro.zaobo.bean.CityDeveloperListEntity
import com.selretro.zaobo.bean.CollectData
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.CommonInvitationEntity
import com.selretro.zaobo.bean.CouponIssueListEntity
import com.selretro.zaobo.bean.EDeliveryEntity
import com.selretro.zaobo.bean.FocusData
import com.selretro.zaobo.bean.GetCodeEntity
import com.selretro.zaobo.bean.GoldCountEntity
import com.selretro.zaobo.bean.HomeMsgEntity
import com.selretro.zaobo.bean.HotGoodsEntity
import com.selretro.zaobo.bean.IntegralMallDerailsEntity
import com.selretro.zaobo.bean.IntegralMallEntity
import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.bean.LabelData
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.bean.LoginEntity
import com.selretro.zaobo.bean.MerchantCenterEntity
import com.selretro.zaobo.bean.MerchantsEntity
import com.selretro.zaobo.bean.MoneyLogByShopEmpty
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.bean.MyFriendsEntity
import com.selretro.zaobo.bean.NearbyStoresEntity
import com.selretro.zaobo.bean.OrderInfoEntity
import com.selretro.zaobo.bean.OrderListEntity
import com.selretro.zaobo.bean.OrderManagementEntity
import com.selretro.zaobo.bean.OrderNumEntity
import com.selretro.zaobo.bean.OrderPayEntity
import com.selretro.zaobo.bean.PayOrderDataEntity
import com.selretro.zaobo.bean.PersonalEntity
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.bean.RechargeEntity
import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.bean.RecordingDetailsEntity
import com.selretro.zaobo.bean.RecordingEntity
import com.selretro.zaobo.bean.RedPacketEntity
import com.selretro.zaobo.bean.ShareEntity
import com.selretro.zaobo.bean.SharePageData
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.bean.ShopInfoEntity
import com.selretro.zaobo.bean.ShopNumEntity
import com.selretro.zaobo.bean.ShopProductData
import com.selretro.zaobo.bean.SortEntity
import com.selretro.zaobo.bean.SystemEntity
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.bean.ThirdLvGoodsListEntity
import com.selretro.zaobo.bean.VideoCount
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.bean.VideocommentEntity
import com.selretro.zaobo.bean.VipGoodsEntity
import com.selretro.zaobo.bean.WhetherApplyEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.live.view.rain.RadPacketSetting
import com.selretro.zaobo.version.APKResult
import com.lljjcoder.citypickerview.model.JsonArea

import io.reactivex.Flowable
import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @description 接口文件
 */
interface API {

    /**
     * 获取验证码
     */
    @POST("/api/index/getCodeByPhone")
    fun getCodeByPhone(@Body body: RequestBody): Observable<GetCodeEntity>

    /**
     * 注册
     */
    @POST("/api/index/userRegister")
    fun userRegister(@Body body: RequestBody): Observable<GetCodeEntity>

    /**
     * 注册登录
     */
    @POST("/api/index/userLogin")
    fun userLogin(@Body body: RequestBody): Observable<LoginEntity>

    /**
     * 校验用户token
     */
    @POST("/api/index/checkUserToken")
    fun checkUserToken(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 首页
     */
    @POST("/api/index/getSystem")
    fun getSystem(@Body body: RequestBody): Observable<SystemEntity>

    /**
     * APP更新
     */
    @GET("/api/index/getVersionMessage")
    fun checkAPkVersion(): Flowable<APKResult>

    /**
     * 保存设备号
     */
    @POST("/api/user/deviceNumberSave")
    fun saveDeviceToken(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 首页商家动态
     */
    @POST("/api/index/getIndexMidBanner")
    fun getIndexMidBanner(@Body body: RequestBody): Observable<BannerEntity>

    /**
     * 首页公告滚动
     */
    @POST("/api/index/getIndexMsg")
    fun getIndexMsg(@Body body: RequestBody): Observable<HomeMsgEntity>

    /**
     * 快捷分类
     */
    @POST("/api/product/getShopCate")
    fun getShopCate(@Body body: RequestBody): Observable<SortEntity>

    /**
     * 附近门店
     */
    @POST("/api/index/getIndexShop")
    fun getIndexShop(@Body body: RequestBody): Observable<NearbyStoresEntity>

    /**
     * 立即购买
     */
    @POST("/api/order/placeOnOrder")
    fun getConfirmOrder(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获取订单详情
     */
    @POST("/api/user/getOrderData")
    fun getOrderData(@Body body: RequestBody): Observable<PayOrderDataEntity>

    /**
     * 获取支付宝
     */
    @POST("/api/Aalipay/onlineorderplace")
    fun getAliPay(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获取微信支付
     */
    @POST("/api/Wechat/onlineorderplace")
    fun getWechat(@Body body: RequestBody): Observable<WxPayEntity>

    /**
     * 申请为代理
     */
    @POST("/api/user/applyAgency")
    fun applyAgency(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 短视频列表
     */
    @POST("/api/video/getIndexVideo")
    fun getIndexVideo(@Body params: ArrayMap<String, Any>): Observable<VideoEntity>

    /**
     * 热门搜索
     */
    @POST("/api/product/hotCommodity")
    fun hotCommodity(@Body body: RequestBody): Observable<HotGoodsEntity>

    /**
     * 查找商品
     */
    @POST("/api/product/searchGoods")
    fun getSearchGoods(@Body body: RequestBody): Observable<HotGoodsEntity>

    /**
     * 分类商品列表
     */
    @POST("/api/product/getGoodsList")
    fun getGoodsList(@Body body: RequestBody): Observable<ThirdLvGoodsListEntity>

    /**
     * 商品详情
     */
    @POST("/api/product/getGoodInfo")
    fun getProductDetails(@Body body: RequestBody): Observable<ProductDetailsEntity>

    /**
     * 收藏 商品 商家
     */
    @POST("/api/product/good_collect")
    fun getGoodCollect(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 添加购物车
     */
    @POST("/api/cart/addMyChat")
    fun getAddMyChat(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获取用户地址
     */
    @POST("/api/user/getMyAddress")
    fun getMyAddress(@Body body: RequestBody): Observable<MyAddressEntity>

    /**
     * 编辑，添加地址
     */
    @POST("/api/user/updateAddress")
    fun updateAddress(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 删除地址
     */
    @POST("/api/user/delMyAddress")
    fun delMyAddress(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获取购物车
     */
    @POST("/api/cart/getMyCart")
    fun getMyCart(@Body body: RequestBody): Observable<CarGoodsEntity>

    /**
     * 会员商品
     */
    @POST("/api/product/memberShip")
    fun getMemberShip(@Body body: RequestBody): Observable<VipGoodsEntity>

    /**
     * 收藏商品
     */
    @POST("/api/product/foodCollection")
    fun getFoodCollection(@Body body: RequestBody): Observable<VipGoodsEntity>

    /**
     * 支付宝支付
     */
    @POST("/api/aalipay/pledgeOrderPlace")
    fun getAliPledgeOrderPlace(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 补付支付
     */
    @POST("/api/aalipay/topUpOrder")
    fun getAliPledgeTopUpOrder(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 微信支付
     */
    @POST("/api/wechat/pledgeOrderPlace")
    fun getWXpledgeOrderPlace(@Body body: RequestBody): Observable<WxPayEntity>

    /**
     * 补付订单
     */
    @POST("/api/wechat/topUpOrder")
    fun getWXpledgeTopUpOrder(@Body body: RequestBody): Observable<WxPayEntity>

    /**
     * 获取购物车数量
     */
    @POST("/api/cart/getCartCount")
    fun getCartCount(@Body body: RequestBody): Observable<CarNumEntity>

    /**
     * 积分商城
     */
    @POST("/api/Integral/getIntegralGoods")
    fun getIntegralGoods(@Body body: RequestBody): Observable<IntegralMallEntity>

    /**
     * 积分商城详情
     */
    @POST("/api/Integral/getIntegralInfo")
    fun getIntegralInfo(@Body body: RequestBody): Observable<IntegralMallDerailsEntity>

    /**
     * 立即兑换
     */
    @POST("/api/Integral/getIntegralPay")
    fun getIntegralPay(@Body body: RequestBody): Observable<RechargePayEntity>

    /**
     * 积分兑换记录
     */
    @POST("/api/Integral/getIntegralOrderList")
    fun getIntegralOrderList(@Body body: RequestBody): Observable<RecordingEntity>

    /**
     * 积分兑换记录详情
     */
    @POST("/api/Integral/getIntegralOrderInfo")
    fun getIntegralOrderInfo(@Body body: RequestBody): Observable<RecordingDetailsEntity>

    /**
     * 积分充值界面
     */
    @POST("/api/Recharge/getRechargeList")
    fun getRechargeList(@Body body: RequestBody): Observable<RechargeEntity>

    /**
     * 积分兑换微信支付
     */
    @POST("/api/Integral/integralGoodsOrdering")
    fun getIntegralGoodsOrdering(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 积分充值提交订单
     */
    @POST("/api/Recharge/voucherCenter")
    fun getVoucherCenter(@Body body: RequestBody): Observable<RechargePayEntity>

    /**
     * 提交定单
     */
    @POST("/api/order/orderSales")
    fun getOrderSales(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 收益明细
     */
    @POST("/api/user/getMoneyLog")
    fun getMoneyLog(@Body body: RequestBody): Observable<GoldCountEntity>

    /**
     * 商家业务概况
     */
    @POST("/api/Merchant/businessSituation")
    fun getBusinessSituation(@Body body: RequestBody): Observable<BusinessOverviewEntity>

    /**
     * 商家中心
     */
    @POST("/api/Merchant/getMerchanInfo")
    fun getMerchanInfo(@Body body: RequestBody): Observable<MerchantCenterEntity>

    /**
     * 商家订单管理
     */
    @POST("/api/merchant/getMyOrderList")
    fun getMyOrderList(@Body body: RequestBody): Observable<OrderManagementEntity>

    /**
     * 领取优惠券
     */
    @POST("/api/user/getCoupon")
    fun getCoupon(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 禁用 删除商品
     */
    @POST("/api/cart/delMyCart")
    fun getDelMyCart(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 修改购物车商品数量
     */
    @POST("/api/cart/editCartGoodsNum")
    fun editCartGoodsNum(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 我的订单
     */
    @POST("/api/order/getOrderList")
    fun getOrderList(@Body body: RequestBody): Observable<OrderListEntity>

    /**
     * 获取订单详情
     */
    @POST("api/order/getOrderInfo")
    fun getOrderInfo(@Body body: RequestBody): Observable<OrderInfoEntity>

    /**
     * 取消订单
     */
    @POST("/api/order/cancel")
    fun getCancel(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 确认收货
     */
    @POST("/api/order/orderStatus")
    fun getOrderStatus(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 删除订单
     */
    @POST("/api/order/delOrder")
    fun getDelOrder(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 删除待消费预约记录详情
     */
    @POST("/api/order/delRecordOrder")
    fun getDelRecordOrder(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 用户数据保存
     */
    @POST("/api/user/userDataSave")
    fun userDataSave(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 个人中心
     */
    @POST("/api/user/getUserInfo")
    fun getUserInfo(@Body body: RequestBody): Observable<PersonalEntity>

    /**
     * 保存密码
     */
    @POST("/api/user/saveMyPwd")
    fun getSaveMyPwd(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获取订单数量
     */
    @POST("/api/order/orderCount")
    fun getOrderCount(@Body body: RequestBody): Observable<OrderNumEntity>

    /**
     * 代理分享
     */
    @POST("/api/user/getAppQrcode")
    fun getAppQrcode(@Body body: RequestBody): Observable<ShareEntity>

    /**
     * 获取城市
     */
    @POST("/api/user/getCityData")
    fun getCityData(@Body body: RequestBody): Observable<CityDeveloperListEntity>

    /**
     * 市级合伙人申请
     */
    @POST("/api/user/userCityApply")
    fun getUserCityApply(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 查看下级店铺
     */
    @POST("/api/user/getLowerShop")
    fun getLowerShop(@Body body: RequestBody): Observable<ShopNumEntity>

    /**
     * 查看下级用户
     */
    @POST("/api/user/getLowerUser")
    fun getLowerUser(@Body body: RequestBody): Observable<AmountConsumptionEntity>

    /**
     * 修改密码
     */
    @POST("/api/index/forgetPassword")
    fun forgetPassword(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 自提地址
     */
    @POST("/api/index/getShopInfo")
    fun getShopInfo(@Body body: RequestBody): Observable<ShopInfoEntity>

    /**
     * 积分签到
     */
    @POST("/api/Integral/signIn")
    fun getIntegralSignIn(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 合伙人申请
     */
    @POST("/api/user/userPartnerApply")
    fun getUserPartnerApply(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 订单支付
     */
    @POST("/api/order/orderPay")
    fun getOrderPay(@Body body: RequestBody): Observable<OrderPayEntity>

    /**
     * 用户可用优惠券
     */
    @POST("/api/user/getUserCouponList")
    fun getUserCouponList(@Body body: RequestBody): Observable<MyCouponEntity>

    /**
     * 用户线下优惠券
     */
    @POST("/api/user/getUserOfflineCoupons")
    fun getUserOfflineCoupons(@Body body: RequestBody): Observable<MyCouponEntity>

    /**
     * 获取文档
     */
    @POST("/api/order/user_documents")
    fun getUserDocuments(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 保存商家状态
     */
    @POST("/api/merchant/saveStatus")
    fun getSaveStatus(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 物流信息
     */
    @POST("/api/index/getLogistics")
    fun getLogistics(@Body body: RequestBody): Observable<EDeliveryEntity>

    /**
     * 渠道合伙人消息提示
     */
    @POST("/api/user/getUserMsg")
    fun getUserMsg(@Body body: RequestBody): Observable<HomeMsgEntity>

    /**
     * 我的团队
     */
    @POST("/api/user/getMyTeam")
    fun getMyTeam(@Body body: RequestBody): Observable<MyFriendsEntity>

    /**
     * 合伙人邀请
     */
    @POST("/api/user/getGainData")
    fun getGainData(@Body body: RequestBody): Observable<InviteFriendsEntity>

    /**
     * 发布短视频
     */
    @POST("/api/video/UploadShortVideos")
    fun getUploadShortVideos(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获取我的作品列表
     */
    @POST("/api/video/getMyVideo")
    fun getMyVideo(@Body body: RequestBody): Observable<VideoEntity>

    /**
     * 点赞的短视频列表
     */
    @POST("/api/video/getLikeVideo")
    fun getLikeVideo(@Body body: RequestBody): Observable<VideoEntity>

    /**
     * 短视频点赞
     */
    @POST("/api/video/videoLike")
    fun getVideoLike(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 作品讨论评论
     */
    @POST("/api/video/videoComment")
    fun getVideoComment(@Body body: RequestBody): Observable<VideocommentEntity>

    /**
     * 评论列表
     */
    @POST("/api/video/getVideoCommentList")
    fun getVideoCommentList(@Body body: RequestBody): Observable<VideocommentEntity>

    /**
     * 逛逛
     */
    @POST("/api/index/indexSearch")
    fun indexSearch(@Body params: ArrayMap<String, Any>): Observable<VideoEntity>

    /**
     * 主播信息
     */
    @POST("/api/user/getMyHomepage")
    fun getMyHomepage(@Body body: RequestBody): Observable<AnchorEntity>

    /**
     * 关注用户
     */
    @POST("/api/user/userBeFocused")
    fun getUserBeFocused(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 获得当前绑定省份
     */
    @POST("/api/index/getAgentArea")
    fun getAgentArea(@Body body: RequestBody): Observable<AgentAreaEntity>

    /**
     *申请合伙人
     */
    @POST("/api/user/isApplyPartner")
    fun getIsApplyPartner(@Body body: RequestBody): Observable<CommonInvitationEntity>

    /**
     *代理申请
     */
    @POST("/api/user/isApplyCity")
    fun getIsApplyCity(@Body body: RequestBody): Observable<CommonInvitationEntity>

    /**
     * 删除短视频
     */
    @POST("/api/video/deleteMyVideo")
    fun getDeleteMyVideo(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 短视频统计
     */
    @POST("/api/video/getMyCount")
    fun getMyCount(@Body body: RequestBody): Observable<VideoCount>

    /**
     * 获取地区数据
     */
    @POST("/api/index/getAreaValue")
    fun getAreaValue(@Body body: RequestBody): Observable<JsonArea>

    /**
     * 获取银行名称
     */
    @POST("/api/index/getBank")
    fun getBank(@Body body: RequestBody): Observable<BankNamelistEntity>

    /**
     * 新增银行
     */
    @POST("/api/user/addBank")
    fun addBank(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 优惠券派券记录
     */
    @POST("/api/user/couponIssueList")
    fun getCouponIssueList(@Body body: RequestBody): Observable<CouponIssueListEntity>

    /**
     *提现
     */
    @POST("/api/user/userWithdraw")
    fun getUserWithdraw(@Body body: RequestBody): Observable<CommonEntity>

    /**
     *  余额日志
     */
    @POST("api/user/getBalanceLog")
    fun getBalanceLog(@Body body: RequestBody): Observable<GoldCountEntity>

    /**
     *  金币明细
     */
    @POST("/api/user/getGoldLog")
    fun getGoldLog(@Body body: RequestBody): Observable<GoldCountEntity>

    /**
     * 积分日志
     */
    @POST("api/user/getIntegralLog")
    fun getIntegralLog(@Body body: RequestBody): Observable<GoldCountEntity>

    /**
     * 获取红包
     */
    @POST("/api/user/getRedPacket")
    fun getRedPacket(@Body body: RequestBody): Observable<RedPacketEntity>

    /**
     * 商家扫码
     */
    @POST("/api/Merchant/getOrderData")
    fun getMserchanScan(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 用户付款码
     */
    @POST("/api/user/getUserPayQr")
    fun getUserPayQr(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 是否申请代言人
     */
    @POST("/api/user/whetherApply")
    fun whetherApply(@Body body: RequestBody): Observable<WhetherApplyEntity>

    /**
     * 商家入驻
     */
    @POST("/api/user/merchantWillMoveInto")
    fun merchantWillMoveInto(@Body body: RequestBody): Observable<MerchantsEntity>

    /**
     * 确认收货
     */
    @POST("/api/Recharge/confirmReceipt")
    fun getConfirmReceipt(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 申请提现
     */
    @POST("/api/Merchant/merchantsWithdrawal")
    fun getMerchantsWithdrawal(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 消费记录
     */
    @POST("/api/user/getConsumptionTraces")
    fun getConsumptionTraces(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<MoneyLogByShopEmpty>>>

    /**
     * 商家收款
     */
    @POST("/api/Merchant/gathering")
    fun getGathering(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 取消订单
     */
    @POST("/api/Recharge/canceOrder")
    fun getCanceOrder(@Body body: RequestBody): Observable<CommonEntity>

    /**
     * 售后列表
     */
    @POST("/api/order/getExplainList")
    fun getExplainList(@Body body: RequestBody): Observable<AfterSerViceEntity>

    /**
     * 售后详情
     */
    @POST("/api/order/explainInfo")
    fun getExplainInfo(@Body body: RequestBody): Observable<AfterServiceDetailsEntity>

    //**********************************************************【新版】****************************************************//

    /**
     * 获取首页固定数据列表
     *
     */
    @POST("/api/video/getIndexVideo")
    fun getMoreVideo(@Body params: ArrayMap<String, Any>): Flowable<VideoEntity>

    /**
     * 商品列表
     *
     */
    @POST("/api/product/getGoodsList")
    fun getGoodsList(@Body params: ArrayMap<String, Any>): Flowable<ShopProductData>

    /**
     * 分类标签
     *
     */
    @POST("/api/Business/getCategory")
    fun getCategory(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<LabelData>>>

    /**
     * 获取商家列表
     *
     */
    @POST("/api/Business/getBusinessList")
    fun getBusinessList(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<MutableList<ShopInfo>>>

    /**
     * 搜索商家
     */
    @POST("/api/index/shopSearch")
    fun shopSearch(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<ShopInfo>>>

    /**
     * 获取商品分类
     *
     */
    @POST("/api/Product/getShopCate")
    fun getShopCate(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<LabelData>>>

    /**
     * 获取商家详情
     *
     */
    @POST("/api/business/getBusinesInfo")
    fun getBusinesInfo(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<ShopInfo>>

    /**
     * 获直播分类
     *
     */
    @POST("/api/Live/getLiveType")
    fun getLiveType(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<LabelData>>>

    /**
     * 直播列表
     *
     */
    @POST("/api/Live/getLiveList")
    fun getLiveList(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<LiveRoom>>>

    /**
     * 获取直播流地址
     *
     */
    @POST("/api/Live/getLivePush")
    fun getLivePush(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<LiveRoom>>

    /**
     * 获取直播拉流
     *
     */
    @POST("/api/Live/getLivePlay")
    fun getLivePlay(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<String>>

    /**
     * 获取直播间状态
     */
    @POST("/api/Live/getStatus")
    fun getLiveRoomStatus(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<ArrayMap<String, String>>>

    /**
     * 获取直播版本
     *
     */
    @GET("/api/Live/getLiveVersion")
    fun getLiveVersion(@QueryMap params: ArrayMap<String, Any>): Flowable<TBaseResult<String>>

    /**
     * 更新直播版本
     *
     */
    @GET("/api/Live/updateLiveVersion")
    fun updateLiveVersion(@QueryMap params: ArrayMap<String, Any>): Flowable<TBaseResult<String>>

    /**
     * 获取直播商品列表
     *
     */
    @POST("/api/Live/getGoodsList")
    fun queryProductByUserId(@Body params: ArrayMap<String, Any>): Flowable<ShopProductData>

    /**
     * 用户申请开播
     */
    @POST("/api/Live/hostApplication")
    fun applyLiveRoom(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取用户申请信息
     */
    @POST("/api/Live/getMyApplyInfo")
    fun getMyApplyInfo(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<LiveRoom>>

    /**
     * 红包红雨配置
     */
    @POST("/api/Packet/getSetting")
    fun getRedRain(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<RadPacketSetting>>

    /**
     * 发红包
     */
    @POST("/api/Packet/setPacket")
    fun setPacket(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 我关注的
     */
    @POST("/api/user/iFocusOn")
    fun iFocusOn(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<FocusData>>>

    /**
     * 进店用户
     */
    @POST("/api/Merchant/acrossShop")
    fun acrossShop(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<FocusData>>>

    /**
     * 客户数
     */
    @POST("/api/Merchant/numberCustomer")
    fun numberCustomer(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<FocusData>>>

    /**
     * 关注我的
     */
    @POST("/api/user/attentionToMy")
    fun attentionToMy(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<FocusData>>>

    /**
     * 获取消息的数量
     */
    @POST("/api/user/getIsUnread")
    fun getIsUnread(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<String>>

    /**
     * 余额转换
     */
    @POST("/api/merchant/balanceConversion")
    fun balanceConversion(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 批量取消收藏
     */
    @POST("/api/product/batchUncollectibles")
    fun batchUncollectibles(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 收藏列表
     */
    @POST("/api/user/getUserCollectList")
    fun getUserCollectList(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<CollectData>>>

    /**
     * 获取下级用户
     */
    @POST("/api/user/getUserJunior")
    fun getUserJunior(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<List<FocusData>>>

    /**
     * 获取分享界面相关信息
     */
    @POST("/api/user/getShareResource")
    fun getShareResource(@Body params: ArrayMap<String, Any>): Flowable<TBaseResult<SharePageData>>
}
