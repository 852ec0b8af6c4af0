/*
 * Shows a paged video list in a pull-to-refresh layout and opens the player screen on a tap.
 * Pull-down and load-more both set page and call queryData, which requests that page from the
 * server and either replaces or appends the adapter's items. A full page from a successful reply
 * keeps load-more on, and a short page turns it off. initData starts the first refresh, so the
 * listener and mVideosAdapter set up in bindEvent must already exist when it runs.
 */
package com.selretro.zaobo.video

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.VideosAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class AllVideoActivity : BaseAppActivity() {
    val mHomeModel: HomeModel = HomeModel()
    /**
     * One-based page number shared by the refresh callbacks and queryData; 1 means replace the
     * list, anything higher means append to it.
     */
    private var page = 1
    private var pageSize = 20
    private lateinit var mVideosAdapter: VideosAdapter
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            this@AllVideoActivity.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "视频专区"
        refreshStyle(findViewById(R.id.refreshView), true, true)
        findViewById<TwinklingRefreshLayout>(R.id.refreshView)
            .setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    // Resetting to 1 makes queryData replace the list instead of appending to it.
                    page = 1
                    queryData()
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // Advanced before the request is sent; onFail rolls it back so that the next
                    // load-more retries the same page.
                    page++
                    queryData()
                }
            })

        val mVideosData = arrayListOf<VideoEntity.DataBean>()
        mVideosAdapter = VideosAdapter(mContext, mVideosData, R.layout.adapter_videos)
        mVideosAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Passes the tapped position along with the adapter's resource so the player can
                // start at that item.
                TikTok2Activity.start(mContext, position, mVideosAdapter.resource)
            }
        })
        findViewById<RecyclerView>(R.id.dataView).adapter = mVideosAdapter

    }

    override fun initView(): Int = R.layout.all_video_activity
    override fun initData() {
        // startRefresh fires the onRefresh listener set in bindEvent, which loads page 1.
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
    }

    private fun queryData() {
        // page and limit are written into Config.Http.baseRequest on every call.
        Config.Http.api.getMoreVideo(Config.Http.baseRequest.apply {
            put("page", page)
            put("limit", pageSize)
        }).compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<VideoEntity>() {
                override fun onSuccess(data: VideoEntity) {
                    // A null data field is treated as an empty page.
                    val list = (data.data ?: arrayListOf()) as MutableList<VideoEntity.DataBean>

                    if (page == 1) {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                        mVideosAdapter.updateData(list)
                    } else {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishLoadmore()
                        mVideosAdapter.appendData(list)
                    }
                    if (data.isSuccess) {
                        // Load-more stays on only when the page came back full: with pageSize 20,
                        // a reply of 20 items keeps it on and a reply of 7 turns it off.
                        val isEnableLoadMore = list.size >= pageSize
                        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setAutoLoadMore(isEnableLoadMore)
                        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setEnableLoadmore(isEnableLoadMore)
                    }
                }

                override fun onFail(error: NetError) {
                    if (page > 1) page--
                    EasyToast.DEFAULT.show(error.message)
                    // Both finish calls are made because a failure can follow either a refresh or
                    // a load-more.
                    findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                    findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishLoadmore()
                }
            })
    }


}
