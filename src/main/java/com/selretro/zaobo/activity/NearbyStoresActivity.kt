/*
 * Shows stores near the device's current position. initData starts a single location request, and
 * a successful fix passes its longitude and latitude to the shop query, whose result is loaded
 * into the adapter that bindEvent built with an empty list. Tapping a row opens
 * StoreDetailsActivity with that store's id and km as string extras, while the per-row navigation
 * button only shows a toast. A loading indicator is shown when locating starts and is cancelled by
 * a location error or by the shop query's success or error callback.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.HomeAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.NearbyStoresEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_nearby_stores.*

class NearbyStoresActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@NearbyStoresActivity)
            }})

        var mData : MutableList<NearbyStoresEntity.DataBean> = ArrayList()
        // The adapter starts empty and is filled later by getIndexShop; because mHomeAdapter is
        // lateinit, this assignment must happen before any shop result arrives.
        mHomeAdapter = HomeAdapter(mContext, mData, R.layout.adapter_home)
        mHomeAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(itemView: View, position: Int) {
                startActivity(Intent(mContext, StoreDetailsActivity::class.java)
                    .putExtra("id", mHomeAdapter.getItem(position).id.toString())
                    .putExtra("km", mHomeAdapter.getItem(position).km.toString()))
                // The slide animation for the details screen has to follow startActivity to apply
                // to that transition.
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        mHomeAdapter.setOnItemBtnClickListener(object : HomeAdapter.BtnClickListener{
            override fun onItemNavigationClick(itemView: View, position: Int) {
                EasyToast.DEFAULT.show("地图试用到期，请升级商业版！")
            }
        })
        mRecyclerView.setLayoutManager(LinearLayoutManager(mContext))
        mRecyclerView.setAdapter(mHomeAdapter)
        mRecyclerView.setNestedScrollingEnabled(false)
        val itemAnimator = mRecyclerView.getItemAnimator()
        if (itemAnimator != null) {
            // A zero change duration makes updated rows redraw at once instead of cross-fading.
            itemAnimator.changeDuration = 0
        }
    }

    override fun initData() {
        Positioning()
    }

    override fun initView(): Int {
        return R.layout.activity_nearby_stores
    }

    var mLocationClient: AMapLocationClient ?= null
    var mLocationOption: AMapLocationClientOption? = null
    fun Positioning() {
        showLoadingProgress("正在获取")
        mLocationClient = AMapLocationClient(EasyCore.applicationContext)
        mLocationClient!!.setLocationListener(object : AMapLocationListener{
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                if (amapLocation != null) {
                    // A non-zero errorCode means the fix failed, so the loader is dismissed here
                    // because no shop query will follow to dismiss it.
                    if (amapLocation.errorCode == 0) {
                        // Longitude is passed first, matching getIndexShop's parameter order.
                        getIndexShop(amapLocation.longitude.toString(), amapLocation.latitude.toString())
                    } else {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("获取失败")
                    }
                }
            }
        })
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Takes exactly one fix, using the latest result, and caching is turned off so an old
        // stored position is not reused.
        mLocationOption!!.isOnceLocation = true
        mLocationOption!!.isOnceLocationLatest = true
        mLocationOption!!.isLocationCacheEnable = false
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    val mHomeModel: HomeModel = HomeModel()
    private lateinit var mHomeAdapter : HomeAdapter
    fun getIndexShop(lng: String, lat : String) {
        mHomeModel.getIndexShop(lng, lat, object: BaseCallback<NearbyStoresEntity> {
            override fun onSuccess(res: NearbyStoresEntity) {
                // The loader is dismissed on both success and error so it never stays on screen
                // after the request ends.
                cancelLoadingProgress()
                mHomeAdapter.updateData(res.data as MutableList<NearbyStoresEntity.DataBean>)
            }
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. skips this call when Positioning never created the client.
        mLocationClient?.stopLocation()
    }

}
