/*
 * Shows nearby shops filtered by a category tab, together with a horizontal product strip and an
 * auto-playing banner. initData starts three independent requests: the banner, the category list
 * and the product collection. When categories arrive, loadLabel builds the tabs and starts a
 * refresh. Every refresh goes through positioning, which either reuses a held location or asks the
 * AMap client for one fix, and ends in loadData. loadData posts the shops for that location and
 * the selected category into the grid and ends the refresh spinner on success or failure.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.NearByProductAdapter
import com.selretro.zaobo.adapter.NearByShopAdapter
import com.selretro.zaobo.base.Config.Http
import com.selretro.zaobo.base.GlideImageLoader
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.BannerEntity
import com.selretro.zaobo.bean.LabelData
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.bean.VipGoodsEntity
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils.applySchedulers
import com.selretro.zaobo.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.main_near_by_shap_activity.*

class MainNearByShopFragment  :BaseAppFragment(){
    // Supplies the banner and product-collection data through callbacks, while categories and
    // shops come straight from Http.api.
    private val mHomeModel = HomeModel()
    private lateinit var nearByProductAdapter: NearByProductAdapter
    private lateinit var nearByShopAdapter: NearByShopAdapter
    // Only wires adapters, layout managers and click handlers here; no data is requested until
    // initData.
    override fun bindEvent() {

        nearByProductAdapter = NearByProductAdapter(mContext)
        productDataView.adapter = nearByProductAdapter
        productDataView.layoutManager = LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false)
        // A zero change duration makes updateData redraw items in place instead of cross-fading
        // them.
        productDataView.itemAnimator?.changeDuration = 0
        nearByProductAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The product id is passed as a string extra, so the detail screen receives
                // "goodId" as text even if id is numeric.
                startActivity(Intent(mContext, ProductDetailsActivity::class.java).putExtra("goodId", nearByProductAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

        })



        nearByShopAdapter = NearByShopAdapter(mContext)
        shopDataView.adapter = nearByShopAdapter
        // Shops are laid out two per row.
        shopDataView.layoutManager = GridLayoutManager(mContext, 2)
        shopDataView.itemAnimator?.changeDuration = 0
        nearByShopAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(Intent(mContext, ShopMainActivity::class.java).putExtra("shop_id", nearByShopAdapter.getItem(position).shop_id))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

        })

        // Only pull-to-refresh is enabled, with no load-more, so the shop list is always replaced
        // whole rather than paged.
        refreshView.refreshStyle(enableRefresh = true, enableLoadmore = false)
        refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Each pull re-runs positioning, so the reload uses the currently selected
                // category.
                positioning()
            }

        })

        llSearch.setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        btnCart.setOnClickListener {
            startActivity(Intent(mContext, GoCarActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

    }

    override fun initView(): Int {
        return R.layout.main_near_by_shap_activity
    }

    // The three requests run in parallel and do not depend on each other; only the category result
    // leads on to loading shops.
    override fun initData() {


        getIndexMidBanner()



        Http.api.getCategory(Http.baseRequest).compose(applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<LabelData>>>() {
                    override fun onSuccess(data: TBaseResult<List<LabelData>>) {
                        if (data.isSuccess) {
                            // A null or empty list shows a fixed toast and builds no tabs, so
                            // loadLabel is only reached with at least one category and its index-0
                            // lookup holds.
                            if (data.data.isNullOrEmpty()) {
                                EasyToast.DEFAULT.show("未获取到商家类目")
                            } else {
                                loadLabel(data.data?.toMutableList() ?: mutableListOf())
                            }
                        } else {
                            EasyToast.DEFAULT.show(data.msg)
                        }
                    }

                    override fun onFail(error: NetError) {
                        EasyToast.DEFAULT.show(error.message)
                    }

                })

        mHomeModel.getFoodCollection(object : BaseCallback<VipGoodsEntity> {
            override fun onSuccess(result: VipGoodsEntity) {
                // The model1 section stays hidden when the collection is empty or the request
                // fails, and is shown only after its adapter has data.
                if (result.data.isNullOrEmpty()) {
                    model1.visibility = RelativeLayout.GONE
                } else {
                    nearByProductAdapter.updateData(result.data as MutableList<VipGoodsEntity.DataBean>)
                    model1.visibility = RelativeLayout.VISIBLE
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
                model1.visibility = RelativeLayout.GONE
            }

        })
    }

    // When non-null, positioning loads shops right away without asking for a new fix.
    private var location: AMapLocation? = null

    // Uses the known location if there is one, otherwise requests a fresh fix first.
    private fun positioning() {
        if (location != null) {
            loadData(location!!)
        } else {
            mLocationClient.setLocationListener(NearByShopLocationListener(this))
            mLocationClient.startLocation()
        }
    }

    // Created on first use with high accuracy, a single fix, the most recent fix preferred and the
    // location cache disabled, so each startLocation yields one fresh reading.
    private val mLocationClient: AMapLocationClient by lazy {
        val client = AMapLocationClient(EasyCore.applicationContext)
        client.setLocationOption(AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isOnceLocation = true
            setOnceLocationLatest(true)
            isLocationCacheEnable = false
        })
        client
    }

    // Configures and starts the banner with one image per entry, and sends clicks on jumpable
    // entries to that entry's shop.
    fun banner(result: List<BannerEntity.Banner>) {
        val imgList = mutableListOf<String>()
        for (banner in result) {
            // Each image URL is a fixed host prefix plus the entry's img path; a banner with img
            // "a.png" becomes that prefix followed by "a.png".
            imgList.add("http://shop-images.example/" + banner.img)
        }
        bannerCount.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(imgList)
        bannerCount.setBannerAnimation(Transformer.Default)
        bannerCount.isAutoPlay(true)
        // The banner auto-advances every 3000 ms.
        bannerCount.setDelayTime(3000)
        bannerCount.setIndicatorGravity(BannerConfig.CENTER)
        bannerCount.start()

        bannerCount.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(i: Int) {
                try {
                    // Clicks on entries whose canJump is false do nothing, and any exception from
                    // the lookup or the launch is discarded.
                    if (result[i].canJump()) {
                        startActivity(Intent(mContext, ShopMainActivity::class.java).putExtra("shop_id", result[i].jump_shop_id))
                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }
                } catch (e: Exception) {

                }
            }

        })

    }

    private fun getIndexMidBanner() {

        mHomeModel.getIndexMidBanner(object : BaseCallback<BannerEntity> {
            override fun onSuccess(result: BannerEntity) {
                banner(result.data ?: mutableListOf())
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    // The category sent as cate_id by loadData, which is updated on every tab selection.
    private var currentLabelData: LabelData? = null

    // Adds one tab per category in list order, so a tab's position indexes the same entry in
    // mutableList.
    private fun loadLabel(mutableList: MutableList<LabelData>) {
        for (labelData in mutableList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(labelData.title))
        }
        // The listener is attached after the tabs are added, so the first category is set by hand
        // below rather than through onTabSelected.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to the first category.
                currentLabelData = mutableList[tab?.position ?: 0]
                refreshView.startRefresh()
            }

        })
        currentLabelData = mutableList[0]
        // Starting the refresh leads to positioning and then loadData, so the first shop list
        // loads for the first category.
        refreshView.startRefresh()
    }

    // Sends the latitude, longitude and category id and replaces the whole shop grid with the
    // result.
    fun loadData(location: AMapLocation) {

        Http.api.getBusinessList(Http.baseRequest.apply {
            this["latitude"] = location.latitude
            this["longitude"] = location.longitude
            // Without a selected category, cate_id is sent as an empty string.
            this["cate_id"] = currentLabelData?.id ?: ""
        }).compose(applySchedulers()).subscribe(object : XSubscriber<TBaseResult<MutableList<ShopInfo>>>() {
            override fun onSuccess(data: TBaseResult<MutableList<ShopInfo>>) {
                if (data.isSuccess) {
                    // The adapter update is queued on uiHandler rather than applied inside the
                    // subscriber callback.
                    uiHandler.post {
                        nearByShopAdapter.updateData(data.data ?: mutableListOf())
                    }
                } else {
                    EasyToast.DEFAULT.show(data.msg)
                }

                // The spinner is finished on both success and a failed result, and also in onFail,
                // so a refresh never stays open after the request completes.
                refreshView.finishRefreshing()
            }

            override fun onFail(error: NetError) {
                EasyToast.DEFAULT.show(error.message)
                refreshView.finishRefreshing()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending fix so no location result arrives after the fragment is destroyed.
        mLocationClient.stopLocation()
    }
}
