/*
 * Shows a list of asset log entries for one type. bindEvent wires the back button and attaches an
 * adapter that starts with an empty list. initData sets the title and type from the intent extras
 * and calls getMoneyLog. The success callback of that request replaces the adapter's data, and the
 * error callback shows the message as a toast.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AssetCountAdapter
import com.selretro.zaobo.bean.GoldCountEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.actitvty_assets_brakdown.*

/**
 * 资产明细
 *
 */
class AssetBreakdownlActivity : BaseAppActivity() {


    // Created in bindEvent and read in getMoneyLog's success callback, so that callback must not
    // run before bindEvent or the lateinit access throws.
    private lateinit var mAssetCountAdapter: AssetCountAdapter


    val mPersonalModel = PersonalModel()

    // Log type sent with the request; it stays "0" when the intent carries no type extra.
    private var type = "0"

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.actitvty_assets_brakdown
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@AssetBreakdownlActivity)
        }

        mAssetCountAdapter = AssetCountAdapter(
            mContext,
            arrayListOf(),
            R.layout.adapter_asset_count
        )
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAssetCountAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // 取消局部刷新动画效果
        mRecyclerView.itemAnimator?.changeDuration = 0


    }

    override fun initData() {
        tvTitle.text = intent.getStringExtra("title")

        type = intent.getStringExtra("type") ?: "0"
        getMoneyLog()
    }


    fun getMoneyLog() {
        showLoadingProgress("正在加载")
        mPersonalModel.getMoneyLog(type, object : BaseCallback<GoldCountEntity> {
            override fun onSuccess(result: GoldCountEntity) {
                cancelLoadingProgress()
                // The full list from the response replaces whatever the adapter showed. Both
                // callbacks close the loading dialog before touching the UI.
                mAssetCountAdapter.updateData(result.data as MutableList<GoldCountEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
