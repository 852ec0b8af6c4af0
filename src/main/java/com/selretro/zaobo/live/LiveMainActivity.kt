/*
 * Builds the live area screen. It loads the live categories from the server, then creates one tab
 * and one LiveListFragment per category inside a ViewPager. If the request fails or returns no
 * categories, it shows a message and closes. Selecting a tab moves the pager to the page at the
 * same index.
 */
package com.selretro.zaobo.live

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.ViewPagerFragmentAdapter
import com.selretro.zaobo.bean.LabelData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import kotlinx.android.synthetic.main.live_main_activity.*

class LiveMainActivity :BaseAppActivity() {
    override fun initView() = R.layout.live_main_activity

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {   finish() }
        tvTitle.text="直播专区"

		mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab?) {  }
			override fun onTabUnselected(tab: TabLayout.Tab?) {  }
			override fun onTabSelected(tab: TabLayout.Tab?) {
				// A null tab sends the pager to page 0.
				mViewPager.currentItem = tab?.position ?: 0
			}
		})
		
		mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
	}
	
    override fun initData() {
		Config.Http.api.getLiveType(Config.Http.baseRequest)
			.compose(RxUtils.applySchedulers())
			.subscribe(object : XSubscriber<TBaseResult<List<LabelData>>>() {
				override fun onSuccess(data: TBaseResult<List<LabelData>>) {
					cancelLoadingProgress()
					
					data.data.let {
						// Both a null and an empty category list close the activity, since there
						// would be no pages to show.
						if (it.isNullOrEmpty()) {
							EasyToast.DEFAULT.show("未发现直播间类目，暂时无法创建")
							finish()
						} else {
							loadData(data.data ?: arrayListOf())
						}
					}
				}

				override fun onFail(error: NetError) {
					cancelLoadingProgress()
					EasyToast.DEFAULT.show(error.message)
					finish()
				}
			})
    }
	
	private fun loadData(labels: List<LabelData>) {
        showLoadingProgress("")
        val titles = arrayListOf<String>()
        val fragList = arrayListOf<Fragment>()
		// Each label's id becomes its fragment's type filter, and its title goes to both the tab
		// and the adapter's title list. Adding them in the same loop keeps tab, title and page at
		// the same index.
		labels.forEach {
			titles.add(it.title)
            mTabLayout.addTab(mTabLayout.newTab().setText(it.title))
            fragList.add(LiveListFragment.newInstance(it.id))
        }
		
        val adapter = ViewPagerFragmentAdapter(supportFragmentManager, fragList, titles)
        mViewPager.adapter = adapter
        // Linking the tab layout to the pager makes the tabs follow the adapter's pages and
        // titles.
        mTabLayout.setupWithViewPager(mViewPager)
		
        cancelLoadingProgress()
    }

}
