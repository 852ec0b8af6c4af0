/*
 * Shows a transaction log for one of three account kinds, chosen by the "type" intent extra, under
 * a header showing the passed "money" string. bindEvent builds the empty list and then the three
 * tabs, and selecting a tab fetches that kind's log through PersonalModel with the tab position as
 * filter. Each fetch shows a loading dialog, and its callback closes it and either hands the rows
 * to the adapter or toasts the error. initData fills the header from the same extra.
 */
package com.selretro.zaobo.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.GoldCountAdapter
import com.selretro.zaobo.bean.GoldCountEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_gold_count.*

class GoldCountActivity : BaseAppActivity() {
    val mPersonalModel: PersonalModel = PersonalModel();

    private lateinit var mGoldCountAdapter: GoldCountAdapter;

    override fun initStatusBar() {

        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {

        /**返回*/
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this);
        }

        // The adapter must exist before mTabLayouts runs, because selecting a tab loads data
        // straight into this lateinit field.
        mGoldCountAdapter = GoldCountAdapter(mContext, ArrayList(), R.layout.adapter_gold_count)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mGoldCountAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration drops the crossfade that would play on rows changed by each
        // reload.
        mRecyclerView.itemAnimator?.changeDuration = 0
        mTabLayouts()
    }

    override fun initData() {
        // A missing or unknown type leaves the header at its layout defaults, and tab selection
        // then loads nothing.
        when (intent.getStringExtra("type")) {
            "0" -> {
                tvTitle.text = "我的贝币"
                tvName.text = "贝币（个）"
                tvMoney.text = intent.getStringExtra("money")

            }
            "1" -> {
                tvTitle.text = "我的余额"
                tvName.text = "余额（元）"
                tvMoney.text = intent.getStringExtra("money")
            }
            "2" -> {
                tvTitle.text = "我的银豆"
                tvName.text = "银豆（个）"
                tvMoney.text = intent.getStringExtra("money")
            }
        }

    }
    fun mTabLayouts(){
        var mTabLayout = findViewById<TabLayout>(R.id.mTabLayout)
        //添加数据
        val list: MutableList<String> = mutableListOf()
        list.add("全 部")
        list.add("收 入")
        list.add("支 出")


        // The listener is attached before any tab is added because adding the first tab to an
        // empty TabLayout selects it, which fires onTabSelected and starts the first load.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {

                // the tab position is sent as the log filter
                when (intent.getStringExtra("type")) {
                    "0" -> {
                        // Tab positions 0, 1 and 2 become the filter strings "0", "1" and "2"; a
                        // null tab would send "null".
                        getGoldLog(p0?.position.toString())
                    }
                    "1" -> {                        getMoneyLog(p0?.position.toString())}
                    "2" -> {                        getIntegralLog(p0?.position.toString())}
                }

            }

            // Tapping the current tab does nothing, so the list is not refreshed.
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                // Clears any custom view on the tab being left; these tabs use plain text.
                p0?.setCustomView(null);
            }
        })

        for (item in list){
            mTabLayout.addTab(mTabLayout.newTab().setText(item))
        }
        // The first tab was already selected when it was added, so this call reaches the empty
        // onTabReselected and starts no second load.
        mTabLayout.getTabAt(0)?.select()
    }
    //贝币
    fun getGoldLog(type:String) {
        // Every request shows this dialog, and both callbacks close it, so it is dismissed whether
        // the request succeeds or fails.
        showLoadingProgress("正在加载")
        mPersonalModel.getGoldLog(type,
                object : BaseCallback<GoldCountEntity> {

                    override fun onSuccess(result: GoldCountEntity) {
                        cancelLoadingProgress()
                        // The list is cast to MutableList before it goes to the adapter, and it
                        // replaces the rows from the previous tab.
                        mGoldCountAdapter.updateData(result.data as MutableList<GoldCountEntity.DataBean>)

                    }

                    override fun onError(message: String) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(message);
                    }
                }
        )
    }
    //余额
    fun getMoneyLog(type:String) {
        showLoadingProgress("正在加载")
        mPersonalModel.getMoneyLog(type,
                object : BaseCallback<GoldCountEntity> {

                    override fun onSuccess(result: GoldCountEntity) {
                        cancelLoadingProgress()

                        mGoldCountAdapter.updateData(result.data as MutableList<GoldCountEntity.DataBean>)

                    }

                    override fun onError(message: String) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(message);
                    }
                }
        )
    }
    //银豆
    fun getIntegralLog(type:String) {
        showLoadingProgress("正在加载")
        mPersonalModel.getIntegralLog(type,
                object : BaseCallback<GoldCountEntity> {

                    override fun onSuccess(result: GoldCountEntity) {
                        cancelLoadingProgress()
                        mGoldCountAdapter.updateData(result.data as MutableList<GoldCountEntity.DataBean>)

                    }

                    override fun onError(message: String) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(message);
                    }
                }
        )
    }


    // Returns the layout resource this screen is built from.
    override fun initView(): Int {
        return R.layout.activity_gold_count

    }
}
