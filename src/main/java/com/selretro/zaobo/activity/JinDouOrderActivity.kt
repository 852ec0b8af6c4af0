/*
 * Shows order lists under five status tabs and lets the user cancel an order, confirm receipt, or
 * open its detail, return and evaluation screens. bindEvent builds the adapter with its button
 * callbacks, then mTabLayouts adds the tabs and selects the first, so the first list loads through
 * the tab listener. The selected tab's type is kept in iType, and status changes and matching
 * EventBus events use it to reload the same tab. PersonalModel does the network calls, and each
 * reply hides the loading progress before it updates the list or shows a toast.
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

class JinDouOrderActivity : BaseAppActivity() {

    private lateinit var mJYDonOrderAdapter: JYDonOrderAdapter
    /**
     * Created on the first showDialog call and reused for every later confirmation.
     */
    private var mBtnDialog: BtnDialog? = null
    val mPersonalModel = PersonalModel()
    /**
     * Server type of the selected tab: "all" or "1" to "4". It stays empty until a tab is
     * selected.
     */
    var iType = ""

    override fun initView(): Int {
        return R.layout.actitvty_my_order
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Subscribes onEvent to EventBean posts. It is unregistered in onDestroy, so this activity
        // gets no events after it is destroyed.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        // Starts with an empty list. getOrderList fills it through updateData.
        mJYDonOrderAdapter =
                JYDonOrderAdapter(
                        mContext,
                        ArrayList(),
                        R.layout.adapter_my_order
                )
        mJYDonOrderAdapter.setOnItemBtnClickListener(object : JYDonOrderAdapter.BtnClickListener {
            override fun onItemClickPay(view: View, position: Int) {

            }

            override fun onItemClickCancel(view: View, position: Int) {
                showDialog("确定取消订单？", position, 1);
            }

            override fun onItemClickDetails(view: View, position: Int) {
                // The order id is turned into a string by concatenation and passed under the "id"
                // extra.
                startActivity(Intent(mContext, OrderDetailsActivity::class.java).putExtra("id", "" + mJYDonOrderAdapter.getItem(position).id))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onItemClickReturns(view: View, position: Int) {
                // The image extra joins the fixed prefix with the first entry of good_imgs. When
                // the list is null or empty it falls back to "", so the extra is just the prefix.
                startActivity(Intent(mContext, OrderReturnsActivity::class.java).putExtra("id", "" + mJYDonOrderAdapter.getItem(position).id)
                        .putExtra("orderno", "" + mJYDonOrderAdapter.getItem(position).orderno).putExtra("orderprice", "" + mJYDonOrderAdapter.getItem(position).total_amount)
                        .putExtra("good_imgs", "http://shop.example/" + (mJYDonOrderAdapter.getItem(position)?.good_imgs?.firstOrNull() ?: "")))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onItemClickEvaluation(view: View, position: Int) {
                startActivity(Intent(mContext, OrderEvaluationActivity::class.java).putExtra("id", "" + mJYDonOrderAdapter.getItem(position).id).putExtra("orderno", "" + mJYDonOrderAdapter.getItem(position).orderno).putExtra("good_imgs", "http://shop.example/" + (mJYDonOrderAdapter.getItem(position)?.good_imgs?.firstOrNull() ?: "")))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

            }

            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                showDialog("确定收货？", position, 5);
            }

        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mJYDonOrderAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration means items updated after a reload are redrawn without the change
        // animation.
        mRecyclerView.itemAnimator?.changeDuration = 0
        mTabLayouts()

    }

    override fun initData() {
        tvTitle.text = "金豆订单"
    }

    fun mTabLayouts() {
        var strArray: MutableList<String> = ArrayList()
        strArray.add(" 全部 ");
        strArray.add("待付款");
        strArray.add("待发货")
        strArray.add("待收货")
        strArray.add("已收货")

        // The listener is attached before any tab is added, so the first selection of tab 0
        // reaches it and starts the first load.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clears the custom view of the tab that loses selection.
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Tab position maps to the type sent to the server. Position 0 sends "all", and
            // positions 1 to 4 send the same digit as a string, so tab 2 (待发货) sends "2". Every
            // tab passes "1" as orderType. A null tab matches no branch and loads nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var nPosition: Int? = tab?.position
                when (nPosition) {
                    0 -> {
                        iType = "all";
                        getOrderList(iType, "1");
                    }
                    1 -> {
                        iType = "1";
                        getOrderList(iType, "1");
                    }
                    2 -> {
                        iType = "2";
                        getOrderList(iType, "1");
                    }
                    3 -> {
                        iType = "3";
                        getOrderList(iType, "1");
                    }
                    4 -> {
                        iType = "4";
                        getOrderList(iType, "1");
                    }
                }
            }

        })
        for (item in strArray) {
            mTabLayout.addTab(mTabLayout.newTab().setText(item));
        }
        mTabLayout.getTabAt(0)?.select();

    }

    fun getOrderList(type: String, orderType: String) {
        showLoadingProgress("正在加载")
        // The model takes orderType first and type second, which is the reverse of this method's
        // parameter order.
        mPersonalModel.getOrderList(orderType, type, object : BaseCallback<OrderListEntity> {
            override fun onSuccess(result: OrderListEntity) {
                cancelLoadingProgress()
                // Replaces the adapter contents with the reply's data, cast to a mutable list of
                // DataBean.
                mJYDonOrderAdapter.updateData(result.data as MutableList<OrderListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }
        })
    }

    /**
     * position is captured when the dialog opens and read only when the user confirms. itype picks
     * the status to send, and any value other than 1 or 5 does nothing on confirm.
     */
    fun showDialog(text: String, position: Int, itype: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onCancel() {

            }

            override fun onStart() {
                // 1: cancel the order (status "9"), 5: confirm receipt (status "4")
                when (itype) {
                    1 -> {
                        getOrderStatus("" + mJYDonOrderAdapter.getItem(position).id, "9", "", "", mutableListOf())
                    }

                    5 -> {
                        getOrderStatus("" + mJYDonOrderAdapter.getItem(position).id, "4", "", "", mutableListOf())
                    }


                }

            }

        })

    }

    /**
     * From this class, content, socre and imgs are always passed empty. Only orderId and status
     * vary.
     */
    fun getOrderStatus(orderId: String, status: String, content: String, socre: String, imgs: MutableList<String>) {
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(orderId, status, content, socre, imgs, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // Reloads page "1" of the current tab through iType, so the changed order shows
                // its new status or leaves the filtered list.
                getOrderList(iType, "1")

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }
        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only events whose eventType is 90008 reload the list, and they reload the current tab.
        if (bean.eventType == 90008) {
            getOrderList(iType, "1")

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }
}
