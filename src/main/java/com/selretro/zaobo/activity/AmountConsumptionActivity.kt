/*
 * Shows a member consumption total, with its records split into online and offline tabs. bindEvent
 * reads the type and title from the intent and sets up an empty list adapter. initData then calls
 * getLowerUser, which sends the type to PersonalModel. On success the total is written to the
 * header, and mTabLayouts builds the two tabs, whose selection swaps the list shown by the shared
 * adapter.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AmountConsumptionAdapter
import com.selretro.zaobo.bean.AmountConsumptionEntity
import com.selretro.zaobo.client.BaseBiz
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast

class AmountConsumptionActivity : BaseAppActivity() {

    val mPersonalModel: PersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_amount_consumption
    }

    /**
     * Request type, sent as the "type" parameter; it stays "1" when the intent carries none.
     */
    private var type = "1"
    override fun bindEvent(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type") ?: "1"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this@AmountConsumptionActivity)
        }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") ?: "会员消费总额"

        // Starts empty; rows arrive only when a tab is selected after the response.
        mAmountConsumptionAdapter =
            AmountConsumptionAdapter(mContext, arrayListOf(), R.layout.adapter_amount_consumption)

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAmountConsumptionAdapter

        // Nested scrolling is turned off and change animations take zero time, so swapping lists
        // between tabs redraws rows at once.
        findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getLowerUser()
    }

    private lateinit var mAmountConsumptionAdapter: AmountConsumptionAdapter

    fun getLowerUser() {
        showLoadingProgress("")
        // The type is added to the base request map from BaseBiz before the call.
        val options = BaseBiz.instances.baseRequest
        options["type"] = type
        mPersonalModel.getLowerUser(options, object : BaseCallback<AmountConsumptionEntity> {
            override fun onSuccess(result: AmountConsumptionEntity) {
                cancelLoadingProgress()
                // If data or amount_consumption is null, the label shows "null" after the prefix.
                findViewById<TextView>(R.id.tvPrice).text =
                    "会员消费总金额：" + result.data?.amount_consumption

                // Both lists must be present, because a null on_line or off_line fails the cast to
                // a non-null list.
                mTabLayouts(
                    result.data?.on_line as MutableList<AmountConsumptionEntity.DataBean.LineBean>,
                    result.data?.off_line as MutableList<AmountConsumptionEntity.DataBean.LineBean>
                )
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })


    }

    /**
     * Builds the two tabs for one response. The selection listener is registered before the tabs
     * are added, and each call adds another listener and two more tabs.
     */
    fun mTabLayouts(
        onLine: MutableList<AmountConsumptionEntity.DataBean.LineBean>,
        offLine: MutableList<AmountConsumptionEntity.DataBean.LineBean>
    ) {
        val arrayList = arrayListOf<String>()
        arrayList.add("线上")
        arrayList.add("线下")

        //设置tablayout选择事件
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows the online list and position 1 the offline one, both captured
                // from this response; any other position changes nothing.
                when (tab?.position) {
                    0 -> mAmountConsumptionAdapter.updateData(onLine)
                    1 -> mAmountConsumptionAdapter.updateData(offLine)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        for (index in arrayList) {
            val tab = findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(index)
            findViewById<TabLayout>(R.id.mTabLayout).addTab(tab)
        }

        // Ensures the online tab is selected, so its list is shown first.
        findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()
    }

}
