/*
 * Lists orders in a scrolling list filtered by five tabs, and reloads them through PersonalModel
 * when a tab is picked, when an order's status changes, or when a matching EventBean arrives.
 * Selecting a tab stores its filter in iType and calls getOrderList, whose success callback
 * replaces the adapter's data. Row buttons either open the detail, return or evaluation screens
 * with the order's fields as extras, or go through showDialog. On confirmation, showDialog calls
 * getOrderStatus, which then reloads the list with the stored iType.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.JYDonOrderAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.OrderListEntity
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.actitvty_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 银豆订单
 */
class YinDouOrderActivity : BaseAppActivity() {


    /**
     * Serves both the list request and the status change request.
     */
    val mPersonalModel = PersonalModel()
    /**
     * Created on the first confirmation and reused for every later one.
     */
    private var mBtnDialog: BtnDialog? = null
    /**
     * Assigned in bindEvent before any listener can use it, so every later getItem call relies on
     * bindEvent having run.
     */
    private lateinit var mJYDonOrderAdapter: JYDonOrderAdapter
    /**
     * Holds the filter of the selected tab: "all" or "1" to "4". It is empty until the first tab
     * is selected, and refreshes reuse it so they keep the current tab.
     */
    var iType = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        // onEvent receives nothing without this registration, and onDestroy undoes it.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // Starts empty and is filled only by getOrderList.
        mJYDonOrderAdapter =
            JYDonOrderAdapter(mContext, mutableListOf(), R.layout.adapter_my_order)
        mJYDonOrderAdapter.setOnItemBtnClickListener(object : JYDonOrderAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                startActivity(
                    Intent(mContext, OrderDetailsActivity::class.java)
                        .putExtra("id", mJYDonOrderAdapter.getItem(position).id.toString())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }

            // The pay button has no action on this screen.
            override fun onItemClickPay(view: View, position: Int) {
            }

            override fun onItemClickCancel(view: View, position: Int) {
                // Type 1 makes showDialog send status "9" on confirmation.
                showDialog("确定取消订单？", position, 1)
            }

            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                // Type 5 makes showDialog send status "4" on confirmation.
                showDialog("确定收货？", position, 5)
            }

            // The image extra takes the first entry of good_imgs, or an empty suffix when that
            // list is null or empty.
            override fun onItemClickReturns(view: View, position: Int) {
                startActivity(
                    Intent(mContext, OrderReturnsActivity::class.java)
                        .putExtra("id", mJYDonOrderAdapter.getItem(position).id.toString())
                        .putExtra("orderno", mJYDonOrderAdapter.getItem(position).orderno.toString())
                        .putExtra("orderprice", mJYDonOrderAdapter.getItem(position).total_amount.toString())
                        .putExtra(
                            "good_imgs", "http://shop.example/" + (mJYDonOrderAdapter.getItem(position)?.good_imgs?.firstOrNull() ?: "")
                        )
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }

            // Passes the same extras as the returns screen, except the order amount.
            override fun onItemClickEvaluation(view: View, position: Int) {
                startActivity(
                    Intent(mContext, OrderEvaluationActivity::class.java)
                        .putExtra("id", mJYDonOrderAdapter.getItem(position).id.toString())
                        .putExtra("orderno", mJYDonOrderAdapter.getItem(position).orderno.toString())
                        .putExtra(
                            "good_imgs", "http://shop.example/" + (mJYDonOrderAdapter.getItem(position)?.good_imgs?.firstOrNull() ?: "")
                        )
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mJYDonOrderAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration keeps rows from animating when updateData replaces the list.
        mRecyclerView.itemAnimator?.changeDuration = 0
        // Runs after the adapter is attached, because building the tabs already triggers the first
        // load into it.
        mTabLayouts()
    }

    override fun initView(): Int {
        return R.layout.actitvty_my_order
    }
    override fun initData() {
        tvTitle.text = "银豆订单"
    }

    /**
     * tablayout
     */
    fun mTabLayouts() {
        //标题行
        val tab_text = ArrayList<String>()
        with(tab_text) {
            // The order of these labels matches the positions handled in onTabSelected.
            add(" 全部 ")
            add("待付款")
            add("待发货")
            add("待收货")
            add("已收货")
        }

        // The listener is added before the tabs. TabLayout selects the first tab added
        // automatically, so that addTab already fires onTabSelected and loads "all".
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView = null
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Position 0 maps to "all" and positions 1 to 4 map to their own number as a
                // string; the second argument is always "2".
                when (p0?.position) {

                    0 -> {
                        iType = "all"
                        getOrderList("all", "2")
                    }
                    1 -> {
                        iType = "1"
                        getOrderList("1", "2")
                    }
                    2 -> {
                        iType = "2"
                        getOrderList("2", "2")
                    }
                    3 -> {
                        iType = "3"
                        getOrderList("3", "2")
                    }
                    4 -> {
                        iType = "4"
                        getOrderList(iType, "2")
                    }
                }
            }
        })
        for (i in tab_text) {
            mTabLayout.addTab(mTabLayout.newTab().setText(i))
        }
        // Tab 0 is already selected by this point, so this call reaches the empty onTabReselected
        // and does not load the list a second time.
        mTabLayout.getTabAt(0)?.select()
    }


    /**
     * 获取订单列表
     */
    fun getOrderList(type: String, orderType: String) {
        // Both callbacks below dismiss this progress indicator.
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderList(orderType, type, object : BaseCallback<OrderListEntity> {
            override fun onSuccess(result: OrderListEntity) {
                cancelLoadingProgress()
                // Replaces the adapter's whole list rather than appending to it.
                mJYDonOrderAdapter.updateData(result.data as MutableList<OrderListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun showDialog(text: String, position: Int, itype: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onCancel() {

            }

            override fun onStart() {

                // Any itype other than 1 or 5 does nothing on confirmation.
                when (itype) {
                    1 -> {
                        // Sends empty content, score and image list, because only the status
                        // changes here.
                        getOrderStatus(mJYDonOrderAdapter.getItem(position).id.toString(), "9", "", "", mutableListOf())
                    }
                    5 -> {
                        getOrderStatus(mJYDonOrderAdapter.getItem(position).id.toString(), "4", "", "", mutableListOf())
                    }
                }
            }
        })
    }

    /**
     * 修改订单状态
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        socre: String,
        imgs: MutableList<String>
    ) {
        showLoadingProgress("")

        mPersonalModel.getOrderStatus(
            orderId,
            status,
            content,
            socre,
            imgs,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    // Reloads with the current tab's filter so the changed order shows its new
                    // state under the same tab.
                    getOrderList(iType, "2")
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }


    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            // Only this event type triggers a reload; all others are ignored.
            90008 -> {
                getOrderList(iType, "2")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in bindEvent.
        EventBus.getDefault().unregister(this)
    }

}
