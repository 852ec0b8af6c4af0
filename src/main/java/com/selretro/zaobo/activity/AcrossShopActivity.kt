/*
 * Shows a list of shops of one type, loaded from the acrossShop endpoint. bindEvent reads the
 * title and type from the launching intent. initData then builds the adapter, shows a loading
 * dialog and sends the type with the request. The reply either fills the adapter or switches the
 * screen to the empty-text view. If initData ran before bindEvent, the request would carry the
 * empty default type.
 */
package com.selretro.zaobo.activity

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AcrossShopAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.FocusData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.RxUtils
import kotlinx.android.synthetic.main.customer_activity.*

class AcrossShopActivity : BaseAppActivity() {
    private lateinit var adapter: AcrossShopAdapter
    private var type = ""


    override fun initView(): Int {
        return R.layout.customer_activity
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = intent.getStringExtra("title")

        // Kept in a field so initData can add it to the request, since the two run as separate
        // callbacks.
        type = intent.getStringExtra("type")
    }

    override fun initData() {
        adapter = AcrossShopAdapter(mContext)
        dataView.adapter = adapter

        showLoadingProgress("")
        val api = Config.Http.api
        val baseRequest = Config.Http.baseRequest
        // Adds this screen's type under the "type" key to the parameter map taken from Config.Http
        // before the call.
        baseRequest.put("type", type)
        api.acrossShop(baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<TBaseResult<List<FocusData>>>() {
                override fun onSuccess(data: TBaseResult<List<FocusData>>) {
                    cancelLoadingProgress()
                    // A null list becomes an empty ArrayList, so the adapter is cleared rather
                    // than left with stale rows.
                    adapter.updateData(data.data?.toMutableList() ?: ArrayList())
                    // isNullOrEmpty alone covers both checks. For example, a reply whose data is
                    // [] shows tv_empty and hides the list.
                    if (data.data == null || data.data.isNullOrEmpty()) {
                        tv_empty.visibility = View.VISIBLE
                        dataView.visibility = View.GONE
                    } else {
                        tv_empty.visibility = View.GONE
                        dataView.visibility = View.VISIBLE
                    }

                }

                // A failed request looks the same as an empty result: the empty text shows and the
                // list hides.
                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    tv_empty.visibility = View.VISIBLE
                    dataView.visibility = View.GONE
                }

            })
    }
}
