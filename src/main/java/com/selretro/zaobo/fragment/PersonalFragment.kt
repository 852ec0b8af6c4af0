/*
 * Builds the user's personal page: click handlers that open other screens, order-count badges, and
 * a three-column grid of the user's own or liked videos. Data comes through PersonalModel and
 * HomeModel callbacks, and most requests show a loading indicator first and dismiss it in both
 * onSuccess and onError. The itype field chooses which video list loads; it is read again when
 * event 90011 arrives and when a long press asks to delete. The merchant-settlement flow runs
 * whetherApply, then a dialog, then a server order, which goes to the WeChat or Alipay helper.
 * EventBus is registered in bindEvent and unregistered in onDestroy.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.AfterServiceActivity
import com.selretro.zaobo.activity.AgentApplyActivity
import com.selretro.zaobo.activity.CityDeveloperApplyActivity
import com.selretro.zaobo.activity.CityDeveloperListActivity
import com.selretro.zaobo.activity.CollectActivity
import com.selretro.zaobo.activity.MerchantCenterActivity
import com.selretro.zaobo.activity.MerchantsSettledActivity
import com.selretro.zaobo.activity.MyAssetsActivity
import com.selretro.zaobo.activity.MyCouponActivity
import com.selretro.zaobo.activity.MyOrderActivity
import com.selretro.zaobo.activity.NewsActivity
import com.selretro.zaobo.activity.SettingActivity
import com.selretro.zaobo.activity.ShareActivity
import com.selretro.zaobo.activity.ShippingAddressActivity
import com.selretro.zaobo.adapter.VideosAdapter
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.CommonInvitationEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.MerchantCenterEntity
import com.selretro.zaobo.bean.OrderNumEntity
import com.selretro.zaobo.bean.VideoCount
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.bean.WhetherApplyEntity
import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.dialog.BusinessPayTypeDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.Utils
import com.selretro.zaobo.video.TikTok2Activity
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.fragment_personal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

/**
 * 我的
 */

class PersonalFragment : BaseAppFragment() {

    /**类型 0 作品 1喜欢*/
    var itype = 0

    /**
     * Created on first need and then reused by both showPayDialog(text) and showTextDialog, so one
     * dialog instance carries either the settle-in notice or the delete confirmation, depending on
     * which showView call ran last.
     */
    private var mBtnDialog: BtnDialog? = null

    /**
     * Assigned in bindEvent; the video callbacks in getMyVideo and getLikeVideo write to it, and
     * reading it before that assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var mVideosAdapter: VideosAdapter
    private val mHomeModel = HomeModel()
    val mPersonalModel = PersonalModel()
    /**
     * The four badges each count one order state and are filled from s1 to s4 by getOrderCount;
     * lazy creation lets them use mContext once the fragment is attached.
     */
    private val mQBadgeView by lazy { QBadgeView(mContext) }
    private val mQBadgeView1 by lazy { QBadgeView(mContext) }
    private val mQBadgeView2 by lazy { QBadgeView(mContext) }
    private val mQBadgeView3 by lazy { QBadgeView(mContext) }
    /**
     * Holds the list currently shown in the grid and is replaced wholesale by getMyVideo or
     * getLikeVideo; a tapped position indexes into whichever list loaded last.
     */
    var videoList: MutableList<VideoEntity.DataBean> = arrayListOf()

    /**
     * Returns the layout resource id for the base class to inflate.
     */
    override fun initView(): Int {
        return R.layout.fragment_personal
    }

    override fun bindEvent() {
        // Pull-to-refresh reloads user info with showLoading false, so the spinner of the refresh
        // view is the only progress shown.
        refreshView.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorThemeLight))
        refreshView.setOnRefreshListener { getUserInfo(false) }
        // Each registration here must be matched by the unregister in onDestroy, or EventBus keeps
        // a reference to this fragment after it is destroyed.
        EventBus.getDefault().register(this)
        /*消息**/
        ivNews.setOnClickListener { startActivity(Intent(mContext, NewsActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*分享**/
        ivInviteFriends.setOnClickListener { startActivity(Intent(mContext, ShareActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*邀请好友*/
        llInviteFriends.setOnClickListener { startActivity(Intent(mContext, AgentApplyActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*商家中心*/
        llMerchantCenter.setOnClickListener { getMerchanInfo() }
        /*收货地址*/
        llShippingAddress.setOnClickListener { startActivity(Intent(mContext, ShippingAddressActivity::class.java).putExtra("type", "0")).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*订单*/
        tvOrderAll.setOnClickListener { startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 0)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*待付款*/
        llDaiFuKuan.setOnClickListener { startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 1)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*待发货*/
        llDaiFaHuo.setOnClickListener { startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 2)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*待收货*/
        llDaiShouHuo.setOnClickListener { startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 3)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*已收货*/
        llYiShouHuo.setOnClickListener { startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra("type", 4)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*我的资产*/
        llMyAssets.setOnClickListener { startActivity(Intent(mContext, MyAssetsActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*优惠券*/
        llCoupon.setOnClickListener { startActivity(Intent(mContext, MyCouponActivity::class.java).putExtra("type", "1").putExtra("price",0.0)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*我的售后*/
        llAfterService.setOnClickListener { startActivity(Intent(mContext, AfterServiceActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*申请城市开发者*/
        llCityDeveloperApply.setOnClickListener { getIsApplyCity() }
        /*申请商家入住*/
        tvMerchantsSettled.setOnClickListener { whetherApply() }
        /*客服电话*/
        llPhone.setOnClickListener {
            // An unset number falls back to the empty default, so the user sees a toast instead of
            // a dial attempt.
            val phone = SharedPreferencesManager.loadString("phone", "")
            // TextUtils.isEmpty treats null and "" alike, so either case counts as "not set".
            if (TextUtils.isEmpty(phone))
                EasyToast.DEFAULT.show("客服电话未设置")
            else
                Utils.callPhone(mContext, phone)
        }
        /*设置**/
        ivSetting.setOnClickListener { startActivity(Intent(mContext, SettingActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*收藏**/
        btnCollect.setOnClickListener { startActivity(Intent(mContext, CollectActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) } }
        /*直播管理**/
        btnLiveManager.setOnClickListener(PersonalLiveManagerClickListener(this))
        /*待付款消息显示**/
        mQBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1)).bindTarget(llDaiFuKuan)
        // Each badge is attached to the order-status row whose count it shows: pending shipment,
        // pending receipt and received, after pending payment above.
        mQBadgeView1.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1)).bindTarget(llDaiFaHuo)
        mQBadgeView2.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1)).bindTarget(llDaiShouHuo)
        mQBadgeView3.setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1)).bindTarget(llYiShouHuo)
        /*视频列表**/
        mVideosAdapter = VideosAdapter(mContext, arrayListOf(), R.layout.adapter_videos_p)
        // A tap passes the whole current videoList and the tapped index to TikTok2Activity, so the
        // index must match the list the adapter was last given.
        mVideosAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                TikTok2Activity.start(mContext,position,videoList)
            }
        })
        // A long press reads itype at the moment of the press.
        mVideosAdapter.setOnLongItemClickListener(object : MJBaseAdapter.MJLongItemClickListener {
            override fun onLongItemClick(view: View, position: Int) {
                // Deletion is offered only on the works tab (itype 0); in the likes tab a long
                // press does nothing.
                if (itype == 0) {
                    showTextDialog("确定删除视频吗？", mVideosAdapter.getItem(position).id)
                }
            }
        })
        // Three columns per row.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.adapter = mVideosAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes item-change animations finish at once when the adapter
        // rebinds rows after updateData.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    /**
     * Asks the server whether the user has applied as a city developer and routes on the answer.
     */
    private fun getIsApplyCity() {
        showLoadingProgress("")
        mPersonalModel.getIsApplyCity(object : BaseCallback<CommonInvitationEntity> {
            override fun onSuccess(result: CommonInvitationEntity) {
                cancelLoadingProgress()
                // A data value of 0 opens the application form and 1 opens the developer list; any
                // other value only dismisses the loading indicator.
                when (result.data) {
                    0 -> startActivity(Intent(mContext, CityDeveloperApplyActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) }
                    1 -> startActivity(Intent(mContext, CityDeveloperListActivity::class.java)).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Starts three independent requests (counts, user info with a loader, own videos) and then
     * installs the tab handlers, so the works tab is the initial selection.
     */
    override fun initData() {
        getMyCount()//数量
        getUserInfo(true)
        getMyVideo()
        // itype is set before fetching, so the event handler and the long-press check see the
        // newly selected tab even while its request is in flight.
        rlWorks.setOnClickListener {
            itype = 0
            tvWorks.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            tvLike.setTextColor(ContextCompat.getColor(mContext, R.color.color_9))
            getMyVideo()
        }
        // Switching to likes greys the works label, highlights the likes label and loads the liked
        // list.
        rlLike.setOnClickListener {
            itype = 1
            tvWorks.setTextColor(ContextCompat.getColor(mContext, R.color.color_9))
            tvLike.setTextColor(ContextCompat.getColor(mContext, R.color.colorThemeLight))
            getLikeVideo()
        }
    }

    /**
     * Receives app-wide EventBean posts while this fragment is registered.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        // The eventType selects the action; codes not listed here are ignored.
        when (bean.eventType) {
            // Payment result: position carries a string code where "0" is success, "-1" failure
            // and "-2" cancel; any other code leaves the loading indicator as it is.
            33 -> {
                when (bean.position) {
                    "0" -> {//支付成功
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                    }
                    "-1" -> {//支付失败
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                    "-2" -> {//支付取消
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }
            }
            // Reloads user info without the blocking loader.
            90003 -> getUserInfo(false)
            // Updates the balance label from the "integral" preference alone, with no network
            // call.
            90010 ->//刷新金额
                tvJinB.text = SharedPreferencesManager.loadString("integral", "")
            // Refreshes the tab counts and reloads whichever list itype currently selects, so the
            // visible tab stays in sync.
            90011 ->
            {
                getMyCount()//数量
                if (itype == 0) {
                    getMyVideo()
                } else {
                    getLikeVideo()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here ends event delivery that began with the registration in bindEvent.
        EventBus.getDefault().unregister(this)
    }

    /**
     * showLoading true shows the "正在加载" dialog (initial load); false skips it (pull-to-refresh and
     * event 90003). The flag is also handed to PersonalUserInfoCallback.
     */
    private fun getUserInfo(showLoading: Boolean) {
        if (showLoading) showLoadingProgress("正在加载")
        mPersonalModel.getUserInfo(PersonalUserInfoCallback(this, showLoading))
    }

    /**
     * Fetches merchant figures and opens MerchantCenterActivity with each field copied into its
     * own extra.
     */
    private fun getMerchanInfo() {
        showLoadingProgress("正在加载")
        mPersonalModel.getMerchanInfo(object : BaseCallback<MerchantCenterEntity> {
            override fun onSuccess(result: MerchantCenterEntity) {
                cancelLoadingProgress()
                // Every extra is read through result.data?, so when data is null each extra is
                // null and the activity still opens.
                startActivity(
                    Intent(mContext, MerchantCenterActivity::class.java)
                        .putExtra("current_sales", result.data?.current_sales)//本月商品销售额
                        .putExtra("count_order", result.data?.count_order)//本月商品销售数
                        .putExtra("payment_num", result.data?.payment_num)//本月提成
                        .putExtra("legal", result.data?.legal)//		企业法人
                        .putExtra("money", result.data?.money)//	保证金金额
                        .putExtra("headimgurl", result.data?.headimgurl)//	商家头像
                        .putExtra("shop_title", result.data?.shop_title)//	商家店铺名称
                        .putExtra("address", result.data?.address)//	商家店铺地址
                        .putExtra("address_info", result.data?.address_info)//		详细地址
                        .putExtra("id_card", result.data?.id_card)//		供应商社会信用代码
                        .putExtra("bank_id", result.data?.bank_id)//	分行名称
                        .putExtra("bank", result.data?.bank)//	银行代码
                        .putExtra("tel", result.data?.tel)//		联系人电话
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Refreshes the order badges on every resume, so counts changed in other screens show up when
     * the user returns.
     */
    override fun onResume() {
        super.onResume()
        getOrderCount()
    }

    /*************************************申请入住*********************************************/

    fun whetherApply() {
        // Starts the settle-in check; the reply decides between the form, a notice or a deposit
        // payment.
        showLoadingProgress("正在查询")
        mHomeModel.whetherApply(object : BaseCallback<WhetherApplyEntity> {
            override fun onSuccess(result: WhetherApplyEntity) {
                cancelLoadingProgress()
                // apply "0" means no application yet, so the form opens with cash_deposit as a
                // string; a null deposit becomes the text "null" through the template.
                if (result.data?.apply == "0") {
                    startActivity(Intent(mContext, MerchantsSettledActivity::class.java).putExtra("cash_deposit", "${result.data?.cash_deposit}")).also { mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity) }
                } else if (result.data?.apply == "1" && result.data?.is_pay == "1") {
                    showPayDialog(result.msg)
                } else if (result.data?.apply == "1" && result.data?.is_pay == "0") {
                    showPayDialog(result.data?.id!!, "支付押金${result.data?.cash_deposit}元")
                } else {
                    // Any other combination only toasts the server message.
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
     * Notice-only overload: shows text in the shared BtnDialog with
     * PersonalSettleInNoticeListener.
     */
    fun showPayDialog(text: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, PersonalSettleInNoticeListener())
    }

    /**
     * Created once on first use and reused for every deposit payment.
     */
    private val mBusinessPayTypeDialog by lazy { BusinessPayTypeDialog(mContext) }
    /**
     * Payment overload: the chosen pay type decides which server order is placed for id.
     */
    fun showPayDialog(id: String, text: String) {
        mBusinessPayTypeDialog.showView(text, object : BusinessPayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                // "1" places a WeChat order and "2" an Alipay order; any other type is ignored.
                when (type) {
                    "1" ->  //微信
                        getWXpledgeOrderPlace(id)
                    "2" ->  //支付宝
                        getAliPledgeOrderPlace(id)
                }
            }
        })
    }

    /*支付宝服务器订单*/
    fun getAliPledgeOrderPlace(orderId: String) {
        // Places the Alipay deposit order on the server, then hands its data string to AliPay.
        showLoadingProgress("正在支付")
        mHomeModel.getAliPledgeOrderPlace(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // The string template turns a null data into the literal "null" before it reaches
                // the helper.
                AliPay("${result.data}")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Runs the Alipay client with the order string and maps its three outcomes to toasts,
     * dismissing any loading indicator still showing.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }

    /*微信服务器订单*/
    fun getWXpledgeOrderPlace(orderId: String) {
        // Places the WeChat deposit order; the returned WxPayEntity is what WxPayHelper needs to
        // open the client.
        showLoadingProgress("正在支付")
        mHomeModel.getWXpledgeOrderPlace(orderId, object : BaseCallback<WxPayEntity> {
            override fun onSuccess(result: WxPayEntity) {
                cancelLoadingProgress()
                // No result listener is attached on this path; the outcome arrives later as event
                // 33 in onEvent.
                WXPay(result)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Hands the server's payment parameters to the WeChat helper.
     */
    fun WXPay(result: WxPayEntity) {
        mWxPayHelper.wxPay(result)
    }

    /**
     * Built lazily with the configured WeChat app id, so the helper is not created until the first
     * WeChat payment.
     */
    private val mWxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }

    private val mAliPayHelper by lazy { AliPayHelper() }

    /*************************************申请入住*********************************************/

    /*************************************数量获取*********************************************/

    private fun getOrderCount() {
        // Runs without a loading indicator, and errors are ignored, so a failed request leaves the
        // badges showing their previous numbers.
        mPersonalModel.getOrderCount(object : BaseCallback<OrderNumEntity> {
            override fun onSuccess(result: OrderNumEntity) {
                // s1 to s4 feed pending payment, pending shipment, pending receipt and received,
                // in the same order the badges were bound.
                mQBadgeView.badgeNumber = result.data?.s1!!
                mQBadgeView1.badgeNumber = result.data?.s2!!
                mQBadgeView2.badgeNumber = result.data?.s3!!
                mQBadgeView3.badgeNumber = result.data?.s4!!
            }

            override fun onError(message: String) {
            }
        })
    }

    /*************************************数量获取*********************************************/

    /*************************************个人数量*********************************************/

    fun getMyCount() {
        // Fills the two tab labels; for example, my_video 12 and like_count 3 give "作品  12" and
        // "喜欢  3". Errors are ignored.
        mPersonalModel.getMyCount(object : BaseCallback<VideoCount> {
            override fun onSuccess(result: VideoCount) {
                tvWorks.text = "作品  ${result.data?.my_video}"
                tvLike.text = "喜欢  ${result.data?.like_count}"
            }

            override fun onError(message: String) {
            }
        })
    }

    /**
     * Loads the user's own videos and replaces both videoList and the adapter data with the
     * result.
     */
    fun getMyVideo() {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyVideo(object : BaseCallback<VideoEntity> {
            override fun onSuccess(result: VideoEntity) {
                cancelLoadingProgress()
                // The new list becomes the one that taps index into.
                videoList = result.data as MutableList<VideoEntity.DataBean>
                mVideosAdapter.updateData(videoList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Same flow as getMyVideo but for liked videos, used when itype is 1.
     */
    private fun getLikeVideo() {
        showLoadingProgress("正在获取")
        mPersonalModel.getLikeVideo(object : BaseCallback<VideoEntity> {
            override fun onSuccess(result: VideoEntity) {
                cancelLoadingProgress()
                videoList = result.data as MutableList<VideoEntity.DataBean>
                mVideosAdapter.updateData(videoList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Deletes one of the user's own videos by id, then reloads the counts and the works list.
     */
    fun getDeleteMyVideo(videoId: Int) {
        showLoadingProgress("")
        mPersonalModel.getDeleteMyVideo(videoId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Only the works list is reloaded, since deletion is offered only while itype is
                // 0.
                getMyCount()
                getMyVideo()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Shows the shared BtnDialog as a delete confirmation; confirming calls getDeleteMyVideo with
     * the captured id and cancelling does nothing.
     */
    fun showTextDialog(text: String, id: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                getDeleteMyVideo(id)
            }

            override fun onCancel() {
            }
        })
    }

    /*************************************个人数量*********************************************/

}
