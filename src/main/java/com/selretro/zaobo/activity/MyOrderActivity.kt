/*
 * Shows a list of orders filtered by a status tab and lets each row open the details, returns or
 * evaluation screen, or, after a confirmation dialog, cancel the order, confirm receipt or pay.
 * The current filter is kept in iType, and each successful status change, wallet payment, payment
 * success or refresh event reloads the list through getOrderList with that same filter. Payment
 * first asks the model for pay data, then either finishes at once, hands the data to the Alipay
 * helper, or hands it to the WeChat helper, whose result is handled in onEvent. The activity
 * registers on EventBus in bindEvent and unregisters in onDestroy.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.MyOrderAdapter
import com.selretro.zaobo.alipay.AliPayHelper
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.OrderListEntity
import com.selretro.zaobo.bean.OrderPayEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.actitvty_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyOrderActivity : BaseAppActivity() {

    /**
     * Every network call in this screen goes through this one model instance.
     */
    val mPersonalModel = PersonalModel()
    private var mBtnDialog: BtnDialog? = null
    private lateinit var mMyOrderAdapter: MyOrderAdapter
    /**
     * Filter string sent with each list request: "all" or "1" to "4", matching tab positions 0 to
     * 4. Reloads after status changes, payments and events reuse it, so they show the tab the user
     * is on.
     */
    var iType: String = ""
    /**
     * Both payment helpers are created only on first use, so screens where nobody pays never build
     * them.
     */
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper(PayConfig.wxAppId) }
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }


    override fun initView(): Int {
        return R.layout.actitvty_my_order
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        // Starts empty; rows arrive only through updateData in getOrderList.
        mMyOrderAdapter = MyOrderAdapter(mContext, mutableListOf(), R.layout.adapter_my_order)
        mMyOrderAdapter.setOnItemBtnClickListener(object : MyOrderAdapter.BtnClickListener {
            //***** 查看详情
            override fun onItemClickDetails(view: View, position: Int) {
                // The order id is sent as a string under "id"; the adapter item at the clicked
                // position supplies it.
                startActivity(
                    Intent(mContext, OrderDetailsActivity::class.java).putExtra(
                        "id",
                        mMyOrderAdapter.getItem(position).id.toString()
                    )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            //***** 取消订单
            override fun onItemClickCancel(view: View, position: Int) {
                // The third argument picks the action in showDialog: 1 cancels, 2 pays, 5 confirms
                // receipt.
                showDialog("确定取消订单？", position, 1)
            }

            //***** 立即支付
            override fun onItemClickPay(view: View, position: Int) {
                showDialog("确定立即支付？", position, 2)
            }

            //***** 申请退货
            override fun onItemClickReturns(view: View, position: Int) {
                // Sends the id, order number and total amount as strings, plus an image address
                // made of a fixed prefix and the first entry of good_imgs. When that list is null
                // or empty, the prefix is sent alone.
                startActivity(
                    Intent(mContext, OrderReturnsActivity::class.java)
                        .putExtra(
                            "id",
                            mMyOrderAdapter.getItem(position).id.toString()
                        )
                        .putExtra("orderno",
                            mMyOrderAdapter.getItem(position).orderno.toString())
                        .putExtra("orderprice",
                        mMyOrderAdapter.getItem(position).total_amount.toString())
                        .putExtra("good_imgs",
                                "http://shop.example/" + (mMyOrderAdapter.getItem(position)?.good_imgs?.firstOrNull() ?: "")
                        )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            //***** 立即评价
            override fun onItemClickEvaluation(view: View, position: Int) {
                // Sends the same extras as the returns screen, except the order price.
                startActivity(
                    Intent(mContext, OrderEvaluationActivity::class.java)
                        .putExtra(
                            "id",
                            mMyOrderAdapter.getItem(position).id.toString()
                        ).putExtra("orderno",
                            mMyOrderAdapter.getItem(position).orderno.toString())
                        .putExtra("good_imgs",
                                "http://shop.example/" + (mMyOrderAdapter.getItem(position)?.good_imgs?.firstOrNull() ?: "")
                        )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            //***** 确认收货
            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                showDialog("确定收货？", position, 5)
            }

        })
        mRecyclerView.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mMyOrderAdapter
            isNestedScrollingEnabled = false
            // A zero change duration makes rows refresh at once when updateData replaces the list,
            // with no cross-fade.
            itemAnimator?.changeDuration = 0
        }
        // Tabs are built here, and their order must match the index mapping in initData and
        // onTabSelected.
        mTabLayouts()
    }


    /**
     * 传入指定的下标打开
     */
    override fun initData() {
        tvTitle.text = "我的订单"
        // Uses the same index-to-filter mapping as the tab listener. A "type" extra outside 0 to 4
        // leaves iType empty and loads nothing.
        when (intent.getIntExtra("type", 0)) {
            // { 0 全部 1/待付款 2/待发货 3/待收货 4/已收货 }
            0 -> {
                iType = "all"
                getOrderList(iType, "")
            }
            1 -> {
                iType = "1"
                getOrderList(iType, "")
            }
            2 -> {
                iType = "2"
                getOrderList(iType, "")
            }
            3 -> {
                iType = "3"
                getOrderList(iType, "")
            }
            4 -> {
                iType = "4"
                getOrderList(iType, "")
            }
        }
    }

    /**
     * TabLayout
     */
    fun mTabLayouts() {
        val mTabLayoutTitle = mutableListOf<String>()
        mTabLayoutTitle.apply {
            add(" 全部 ")
            add("待付款")
            add("待发货")
            add("待收货")
            add("已收货")
        }
        mTabLayoutTitle.forEach {
            mTabLayout.addTab(mTabLayout.newTab().setText(it))
        }

        // The first tab is selected before the listener is added, so this selection does not start
        // a request. The first load comes from initData instead. If getTabAt returns null, nothing
        // is selected.
        mTabLayout.getTabAt(intent.getIntExtra("type", 0))?.select()
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clears any custom view on the tab being left, so it goes back to its plain text.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab matches no branch, so the list stays as it is.
                when (tab?.position) {
                    //***** 0 全部
                    0 -> {
                        iType = "all"
                        getOrderList(iType, "")
                    }

                    //***** 1 待支付
                    1 -> {
                        iType = "1"
                        getOrderList(iType, "")
                    }

                    //***** 2 待发货
                    2 -> {
                        iType = "2"
                        getOrderList(iType, "")
                    }

                    //***** 3 待收货
                    3 -> {
                        iType = "3"
                        getOrderList(iType, "")
                    }

                    //***** 4 已收货
                    4 -> {
                        iType = "4"
                        getOrderList(iType, "")
                    }
                }
            }

            // Left empty, so tapping the tab that is already selected does not reload the list.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

    }


    /**
     * 获取订单列表
     * @param type 订单类型 { all 全部 1/待付款 2/待发货 3/待收货 4/已收货 }
     * @param orderType 订单状态
     */
    fun getOrderList(type: String, orderType: String) {
        //***** 正在请求数据
        showLoadingProgress("正在加载")
        // The model receives orderType first and type second. Every caller in this screen passes
        // an empty orderType.
        mPersonalModel.getOrderList(orderType, type, object :
            BaseCallback<OrderListEntity> {
            override fun onSuccess(result: OrderListEntity

            ) {
                cancelLoadingProgress()
                // Replaces the whole adapter contents with the new page, so rows from the previous
                // filter go away.
                mMyOrderAdapter.updateData(result.data as MutableList<OrderListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 显示Dialog
     * @param text Tv信息
     * @param position 点击的张索引
     * @param itype 1 取消订单, 2 支付订单, 5 确认收货
     */
    fun showDialog(text: String, position: Int, itype: Int) {
        // The dialog is built once and reused for every later cancel, pay or confirm prompt.
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // Runs only when the user confirms. Any itype other than 1, 2 or 5 does nothing.
                when (itype) {
                    //***** 取消订单
                    1 -> {
                        // The item is read again at confirm time using the position captured when
                        // the dialog opened. Status "9" is sent with empty content, score and
                        // image list.
                        getOrderStatus(
                            mMyOrderAdapter.getItem(position).id.toString(),
                            "9",
                            "",
                            "",
                            mutableListOf()
                        )
                    }
                    //***** 支付订单
                    2 -> {
                        // The order's own pay_type, not a choice made here, decides which payment
                        // branch getOrderPay takes.
                        getOrderPay(
                            mMyOrderAdapter.getItem(position).id.toString(),
                            mMyOrderAdapter.getItem(position).pay_type
                        )
                    }
                    //***** 确认收货
                    5 -> {
                        // Confirming receipt sends status "4" through the same status call as
                        // cancelling.
                        getOrderStatus(
                            mMyOrderAdapter.getItem(position).id.toString(),
                            "4",
                            "",
                            "",
                            mutableListOf()
                        )
                    }
                    else -> {
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * 修改订单状态
     * @param orderId  订单ID
     * @param status  订单状态
     * @param content 评论内容
     * @param socre 评论分数
     * @param imgs 图片地址
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        socre: String,
        imgs: MutableList<String>
    ) {
        //***** 正在请求数据
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(orderId, status, content, socre, imgs, object :
            BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Reloads with the current filter, so an order whose status changed drops out of a
                // tab that no longer fits it.
                getOrderList(iType, "")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    /**
     * 用户请求支付订单
     * @param orderId  商品订单ID
     */
    fun getOrderPay(orderId: String, payType: Int) {
        //***** 正在请求数据
        showLoadingProgress("正在支付")
        mPersonalModel.getOrderPay(orderId, object : BaseCallback<OrderPayEntity> {
            override fun onSuccess(result: OrderPayEntity) {

                // Only the wallet branch closes the progress indicator here. For branches 2 to 5
                // it stays open until the Alipay listener or onEvent closes it. A pay_type outside
                // 1 to 5 takes no branch and leaves the indicator open.
                when (payType) {
                    //***** 1 钱包支付
                    1 -> {
                        cancelLoadingProgress()
                        getOrderList(iType, "")
                        // The server message is shown after the reload starts, so the toast and
                        // the refreshed list appear together.
                        EasyToast.DEFAULT.show(result.msg)

                    }
                    //***** 2 阿里支付
                    2 -> {
                        // The alipay_data string is passed straight to the helper as its first
                        // argument.
                        AliPay(result.data?.alipay_data!!)
                    }
                    //***** 3 微信支付 微信公众号
                    3 -> {
                        // Branches 3 and 4 both use the same WeChat data and helper.
                        WXPay(result.data?.wxpay_data!!)
                    }
                    //***** 4 微信支付 APP
                    4 -> {
                        WXPay(result.data?.wxpay_data!!)
                    }
                    //***** 5 阿里支付
                    5 -> {
                        AliPay(result.data?.alipay_data!!)
                    }
                }

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT. show(message)
            }

        })
    }

    /**
     * 阿里支付
     * @param orderId
     */
    fun AliPay(orderId: String) {
        //***** 支付操作
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            // Only a successful payment reloads the list. Cancel and error just close the
            // indicator and show a toast.
            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")

                getOrderList(iType, "")
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }

        })
    }


    /**
     * 微信支付
     * @param result
     */
    fun WXPay(result: OrderPayEntity.DataBean.WxpayDataBean) {

        // A true result from check() counts as missing data. No payment starts, and the indicator
        // opened in getOrderPay is closed here.
        if (result.check()) {
            EasyToast.DEFAULT.show("微信数据缺失")
            cancelLoadingProgress()

        } else {
            //***** 支付操作
            mWxPayHelper.wxPay(result)
        }
    }


    /**
     * 通知消息
     * @param bean
     */
    @Subscribe()
    fun onEvent(bean: EventBean) {
        // Events with any other eventType are ignored.
        when (bean.eventType) {
            //***** 微信支付回调信息
            33 -> {
                // Any position other than "0", "-1" or "-2" matches nothing, and the loading
                // indicator stays open.
                when (bean.position) {
                    //***** 支付成功
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        // The list is reloaded only on success, which matches the Alipay success
                        // path.
                        getOrderList(iType, "")

                    }
                    //***** 支付失败
                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                    //***** 用户取消支付
                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }
            }
            //***** 刷新订单列表
            90008 -> {
                // Lets other screens ask for a reload with the current filter without a payment
                // result.
                getOrderList(iType, "")
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in bindEvent, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}
