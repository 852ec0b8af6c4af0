/*
 * Shows two coupon lists in one RecyclerView behind a two-tab TabLayout: tab 0 lists coupons from
 * HomeModel.getCouponIssueList, tab 1 lists coupons from GoCarModel.getUserCouponList. initData
 * builds both adapters and then calls mTabLayouts, which registers the tab listener, adds the tabs
 * and selects the first, so every tab selection swaps the RecyclerView's adapter and reloads that
 * tab from the network. Claiming a coupon runs getCoupon and then reloads the claimable list,
 * while using one posts an EventBus event and closes the screen. Each request shows a progress
 * dialog and cancels it in both callbacks.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.NotYetCouponAdapter
import com.selretro.zaobo.adapter.YetCouponAdapter
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.CouponIssueListEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast

import org.greenrobot.eventbus.EventBus

class CouponActivity :BaseAppActivity(){
    val mHomeModel = HomeModel()
    val mGoCarModel = GoCarModel()
    /**
     * lateinit: both adapters are assigned in initData and read by the tab listener and the
     * network callbacks, so initData must finish before any tab is selected.
     */
    private lateinit var mNotYetCouponAdapter: NotYetCouponAdapter
    private lateinit var mYetCouponAdapter: YetCouponAdapter
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.actitvty_coupon
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@CouponActivity)
            }
        })
    }
    override fun initData() {
        mNotYetCouponAdapter = NotYetCouponAdapter(mContext,
            ArrayList<CouponIssueListEntity.DataBean>(), R.layout.adapter_yet_coupon)
        mNotYetCouponAdapter.setOnItemBtnClickListener(object :NotYetCouponAdapter.BtnClickListener{
            override fun onItemReceiveClick(view: View, position: Int) {
                // position indexes the claimable adapter's current data; the coupon id is sent as
                // a string.
                getCoupon(mNotYetCouponAdapter.getItem(position).id.toString())
            }
        })

        mYetCouponAdapter = YetCouponAdapter(mContext,
            ArrayList<MyCouponEntity.DataBean>(), R.layout.adapter_yet_coupon)
        mYetCouponAdapter.setOnItemBtnClickListener(object :YetCouponAdapter.BtnClickListener{
            override fun onItemUseClick(view: View, position: Int) {
                // Event code 90007 with an empty payload is posted before finishing, so any
                // subscriber reacts while this activity closes.
                EventBus.getDefault().post(EventBean(90007,""))
                ActivityStackManager.instances.finish(this@CouponActivity)
            }
        })
        mTabLayouts()
    }

    fun mTabLayouts() {
        // Tab positions match these indices because tabs are added in list order, which
        // onTabSelected relies on when reading tabList[it.position].
        val tabList = ArrayList<String>()
        tabList.add("未领取")
        tabList.add("已领取")

        // The listener is registered before any addTab call; TabLayout selects the first tab added
        // automatically, which fires onTabSelected for position 0 and triggers the first load.
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Dropping the custom view lets the deselected tab fall back to its plain text set
                // by setText.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val i = LayoutInflater.from(mContext)
                val id = tab?.position
                val inflate = i.inflate(R.layout.tab_iterm, null)
                val tvTab = inflate.findViewById<TextView>(R.id.tv_tab)
                tab?.let {
                    tvTab.text = tabList[it.position]
                    it.customView = tvTab
                }
                // id is null only when tab is null, and then neither branch runs.
                when (id) {
                    0 -> {
                        // The layout manager and adapter are reassigned on every selection, so
                        // switching tabs always refetches instead of reusing the earlier list.
                        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
                        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mNotYetCouponAdapter
                        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
                        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
                        getCouponIssueList()
                    }
                    1 -> {
                        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(mContext)
                        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mYetCouponAdapter
                        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
                        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
                        getUserCouponList()
                    }
                }
            }
        })
        for (i in tabList) {
            findViewById<TabLayout>(R.id.mTabLayout).addTab(findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(i))
        }
        // Tab 0 is usually already selected by the first addTab, so this select() lands in
        // onTabReselected, which does nothing.
        findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()
    }

    fun getCouponIssueList(){
        showLoadingProgress("正在获取")
        mHomeModel.getCouponIssueList(object :BaseCallback<CouponIssueListEntity>{
            override fun onSuccess(result: CouponIssueListEntity) {
                cancelLoadingProgress()
                // The cast throws if data is null or is not a MutableList; on success the adapter
                // receives the list.
                mNotYetCouponAdapter.updateData(result.data as MutableList<CouponIssueListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getUserCouponList(){
        showLoadingProgress("正在获取")
        mGoCarModel.getUserCouponList(object :BaseCallback<MyCouponEntity>{
            override fun onSuccess(result: MyCouponEntity) {
                cancelLoadingProgress()
                mYetCouponAdapter.updateData(result.data as MutableList<MyCouponEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Claims one coupon by id; the claimable tab's adapter is what gets refreshed afterward.
     */
    fun getCoupon(couponId:String){
        showLoadingProgress("正在领取")
        mHomeModel.getCoupon(couponId,object :BaseCallback<CommonEntity>{
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // The response body is ignored; a successful claim simply reloads the claimable
                // list, which also shows a second progress dialog.
                getCouponIssueList()
            }

            // On failure the list is not reloaded, so it still shows the coupon as claimable.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
