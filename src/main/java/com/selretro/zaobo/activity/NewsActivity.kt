/*
 * Shows a two-tab list of messages that switches its data source by tab. Tab 0 loads through
 * getIndexMsg and tab 1 through getUserMsg, both on the same HomeModel. Both fill the single
 * NewsAdapter, and each load replaces the adapter's contents rather than appending. Each load
 * shows a progress indicator, hides it in either callback, and then shows either the list or
 * tv_empty. mNewsAdapter is lateinit, so bindEvent must have created it before any load callback
 * runs.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.NewsAdapter
import com.selretro.zaobo.bean.HomeMsgEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseAppActivity() {
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_news
    }

    // One model instance serves both tabs, so either loader may be triggered from initData or from
    // a tab change.
    val mHomeModel = HomeModel()
    private lateinit var mNewsAdapter: NewsAdapter
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // The adapter starts with an empty list and is only ever filled through updateData from
        // the two loaders.
        mNewsAdapter = NewsAdapter(mContext, mutableListOf(), R.layout.adapter_news)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mNewsAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration makes updated rows redraw at once instead of cross-fading.
        mRecyclerView.itemAnimator?.changeDuration = 0L
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the already selected tab does nothing, so it does not reload.
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 loads index messages and 1 loads user messages. A null tab or any
                // other position loads nothing.
                when (tab?.position) {
                    0 -> {
                        getIndexMsg()
                    }
                    1 -> {
                        getUserMsg()
                    }
                }
            }

        })
    }

    override fun initData() {
        // Loads tab 0's data on start without waiting for a tab selection event.
        getIndexMsg()
    }

    private fun getIndexMsg() {
        showLoadingProgress("正在加载")
        mHomeModel.getIndexMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                cancelLoadingProgress()
                // If data is null or not a MutableList, the safe cast fails and an empty list is
                // passed, so the adapter is cleared.
                mNewsAdapter.updateData(result.data as? MutableList<HomeMsgEntity.DataBean> ?: mutableListOf())
                // Both a null and an empty list count as empty and show tv_empty.
                if (result.data.isNullOrEmpty()) {
                    mRecyclerView.visibility = View.GONE
                    tv_empty.visibility = View.VISIBLE
                } else {
                    mRecyclerView.visibility = View.VISIBLE
                    tv_empty.visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
                // On error, the adapter keeps the previous items but the list is hidden behind
                // tv_empty.
                mRecyclerView.visibility = View.GONE
                tv_empty.visibility = View.VISIBLE
            }
        })
    }

    // Same flow as getIndexMsg, differing only in the model call.
    private fun getUserMsg() {
        showLoadingProgress("正在加载")
        mHomeModel.getUserMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                cancelLoadingProgress()
                mNewsAdapter.updateData(result.data as? MutableList<HomeMsgEntity.DataBean> ?: mutableListOf())
                if (result.data.isNullOrEmpty()) {
                    mRecyclerView.visibility = View.GONE
                    tv_empty.visibility = View.VISIBLE
                } else {
                    mRecyclerView.visibility = View.VISIBLE
                    tv_empty.visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
                mRecyclerView.visibility = View.GONE
                tv_empty.visibility = View.VISIBLE
            }
        })
    }
}
