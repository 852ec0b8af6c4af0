package com.selretro.zaobo.fragment

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.location.AMapLocationClient
import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.CouponActivity
import com.selretro.zaobo.activity.IntegralMallActivity
import com.selretro.zaobo.activity.MainActivity
import com.selretro.zaobo.activity.MyGoldActivity
import com.selretro.zaobo.activity.NewsActivity
import com.selretro.zaobo.activity.PayQRcodeActivity
import com.selretro.zaobo.activity.SecondActivity
import com.selretro.zaobo.activity.ShareActivity
import com.selretro.zaobo.activity.ShopMainActivity
import com.selretro.zaobo.adapter.VideosAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.GlideImageLoader
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.BannerEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.dialog.RedPacketDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.live.LiveMainActivity
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyLog
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.KeyboardHelper
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.tools.refreshStyle
import com.selretro.zaobo.video.AllVideoActivity
import com.selretro.zaobo.video.TikTok2Activity
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseAppFragment() {

    private lateinit var mVideosAdapter: VideosAdapter

    private var videoList: MutableList<VideoEntity.DataBean> = mutableListOf()

    private var mRedPacketDialog: RedPacketDialog? = null

    /**
     * Built on first use, which is the first onResume; the factory receives this fragment.
     */
    private val mLocationClient: AMapLocationClient by lazy(HomeLocationClientFactory(this))

    private val mHomeModel = HomeModel()

    /**
     * Runs on every return to the screen, so location restarts and the unread badge is re-queried
     * each time.
     */
    override fun onResume() {
        super.onResume()
        mLocationClient.startLocation()
        queryHasMsg()
    }


    override fun initView(): Int {
        return R.layout.fragment_home
    }

    override fun bindEvent() {

        // Paired with unregister in onDestroy; onEvent receives nothing before this call.
        EventBus.getDefault().register(this@HomeFragment)


        ivNews.setOnClickListener {
            startActivity(Intent(mContext, NewsActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        // Enter produces a down and an up event; only the release starts a refresh, so one press
        // triggers one load. Returning false lets the key event continue to other handlers.
        searchKey.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        refreshView.startRefresh()
                    }
                }
            }
            false
        }



        tvSecond.setOnClickListener {
            startActivity(Intent(mContext, SecondActivity::class.java).putExtra("type", "payment"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }

        tvPayQRcode.setOnClickListener {
            startActivity(Intent(mContext, PayQRcodeActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        tvGoldExchange.setOnClickListener {//免费兑换
            startActivity(Intent(mContext, IntegralMallActivity::class.java)
                .putExtra("nickname", SharedPreferencesManager.loadString("nickName", ""))
                .putExtra("phone", SharedPreferencesManager.loadString("userTel", ""))
                .putExtra("gold", SharedPreferencesManager.loadString("gold", "")))

            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }


        tvHelpAction.setOnClickListener(HomeInDevelopmentClickListener)


        tvLiveZone.setOnClickListener {//直播专区
            startActivity(Intent(mContext, LiveMainActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        tvMyGold.setOnClickListener {//我的金币
            startActivity(Intent(mContext, MyGoldActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }



        tvCouponCenter.setOnClickListener {//优惠券中心
            startActivity(Intent(mContext, CouponActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        tvGroupZone.setOnClickListener(HomeInDevelopmentClickListener)


        ivRedEnvelope.setOnClickListener {//领取红包
            getIntegralSignIn()
        }

        tvInviteFriends.setOnClickListener {//邀请好友
            startActivity(Intent(mContext, ShareActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        tvNearbyStores.setOnClickListener {
            // Switches to the page at index 1 only when hosted by MainActivity; otherwise the
            // click does nothing.
            if (mContext is MainActivity) {
                (mContext as MainActivity).setCurrentPage(1)
            }
        }


        tvMore.setOnClickListener {//更多视频
            startActivity(Intent(mContext, AllVideoActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }


        // Starts empty; rows appear when queryVideo or indexSearch succeeds.
        mVideosAdapter = VideosAdapter(mContext, arrayListOf(), R.layout.adapter_videos)
        mVideosAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                TikTok2Activity.start(mContext, position, videoList)
            }
        })
        // Two columns per row.
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 2)
        mRecyclerView.adapter = mVideosAdapter
        // 关闭recyclerview嵌套滑动
        mRecyclerView.isNestedScrollingEnabled = false

        // 设置没有动画效果
        mRecyclerView.itemAnimator?.changeDuration = 0


    }

    /**
     * The refresh listener is set before startRefresh, so the first refresh reaches loadData. The
     * banner is fetched once here and not on later pulls.
     */
    override fun initData() {

        // 美化下拉刷新控件样式
        refreshView.refreshStyle(autoRefresh = true, isOverlay = true)
        // 设置监听器
        refreshView.setOnRefreshListener(RefreshListener())


        getIndexMidBanner()

        refreshView.startRefresh()

    }


    private fun queryHasMsg() {
        Config.Http.api
            .getIsUnread(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<TBaseResult<String>>() {
                override fun onSuccess(data: TBaseResult<String>) {
                    // Only a server value of exactly "0" shows the badge; any other value, null
                    // included, hides it. The safe call covers a response arriving after the view
                    // is gone.
                    if (TextUtils.equals(data.data, "0")) {
                        tvNews?.visibility = View.VISIBLE
                    } else {
                        tvNews?.visibility = View.GONE
                    }
                }

                override fun onFail(error: NetError) {
                    tvNews?.visibility = View.GONE
                }

            })
    }

    /**
     * Pull-down reloads the badge and the list. Pull-up does not page; it opens the full video
     * list instead.
     */
    private inner class RefreshListener : RefreshListenerAdapter() {

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            queryHasMsg()
            loadData()
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            // Finished at once so the footer does not keep spinning while the other screen opens.
            refreshLayout?.finishLoadmore()
            // 查看更多
            startActivity(Intent(mContext, AllVideoActivity::class.java))
        }
    }


    /**
     * A blank or whitespace-only search box loads the default list; any other text runs a search.
     */
    private fun loadData() {
        val key = searchKey?.text.toString()
        KeyboardHelper.hideKeyboard(searchKey)
        if (key.isBlank()) {
            queryVideo()
        } else {
            // 搜索
            indexSearch(key)
        }
    }


    private fun getIntegralSignIn() {
        showLoadingProgress("正在领取")
        mHomeModel.getIntegralSignIn(object : BaseCallback<CommonEntity> {

            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()


                // Tells other EventBus subscribers, as event 90003, that a claim succeeded.
                EventBus.getDefault().post(EventBean(90003, ""))

                val data = result.data
                // A null result is shown as empty text.
                showDialog(data?.toString() ?: "")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * One dialog is created and reused for later claims.
     */
    fun showDialog(text: String) {
        if (mRedPacketDialog == null) {
            mRedPacketDialog = RedPacketDialog(mContext)
        }
        mRedPacketDialog?.showView(text, HomeRedPacketListener())
    }

    private fun getIndexMidBanner() {
        showLoadingProgress("正在获取")
        mHomeModel.getIndexMidBanner(object : BaseCallback<BannerEntity> {

            override fun onSuccess(result: BannerEntity) {
                cancelLoadingProgress()
                banner(result.data ?: arrayListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun banner(result: List<BannerEntity.Banner>) {
        val images: MutableList<String> = arrayListOf()
        for (item in result) {
            images.add("http://app-host.example/" + item.img)
        }
        bannerCount.apply {
            setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            setImageLoader(GlideImageLoader())
            setImages(images)
            setBannerAnimation(Transformer.Default)
            isAutoPlay(true)
            // 3000 ms per slide.
            setDelayTime(3000)
            setIndicatorGravity(BannerConfig.CENTER)
            start()
            setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // Exceptions from a click are swallowed, so a bad entry never leaves the
                    // screen.
                    try {
                        // Entries that cannot jump are logged as "<jump_shop_id>_<is_jump>".
                        if (result[position].canJump()) {
                            startActivity(Intent(mContext, ShopMainActivity::class.java).putExtra("shop_id", result[position].jump_shop_id))
                            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } else {
                            EasyLog.DEFAULT.e("${result[position].jump_shop_id}_${result[position].is_jump}")
                        }
                    } catch (e: Exception) {

                    }
                }
            })
        }
    }

    private fun queryVideo() {
        showLoadingProgress("正在获取")
        mHomeModel.getIndexVideo(object : BaseCallback<VideoEntity> {

            override fun onSuccess(result: VideoEntity) {
                cancelLoadingProgress()
                // Both states are closed, since either pull direction may have started this load.
                refreshView?.finishRefreshing()
                refreshView?.finishLoadmore()
                // Replaces the list rather than appending; videoList is kept so a clicked position
                // maps into the same list passed to TikTok2Activity.
                videoList = result.data as MutableList<VideoEntity.DataBean>
                mVideosAdapter?.updateData(videoList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                refreshView?.finishRefreshing()
                refreshView?.finishLoadmore()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    private fun indexSearch(key: String) {
        showLoadingProgress("正在获取")
        mHomeModel.indexSearch(key, object : BaseCallback<VideoEntity> {

            override fun onSuccess(result: VideoEntity) {
                cancelLoadingProgress()
                refreshView?.finishRefreshing()
                refreshView?.finishLoadmore()
                // Search results replace the list the same way, so positions stay aligned with the
                // clicks.
                videoList = result.data as MutableList<VideoEntity.DataBean>
                mVideosAdapter?.updateData(videoList)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                refreshView?.finishRefreshing()
                refreshView?.finishLoadmore()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    /**
     * Only event 90011 is handled. It reloads using the current search text; other types are
     * ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90011 -> {
                loadData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading mLocationClient here creates the client if onResume never ran.
        EventBus.getDefault().unregister(this@HomeFragment)
        mLocationClient.stopLocation()
    }

}
