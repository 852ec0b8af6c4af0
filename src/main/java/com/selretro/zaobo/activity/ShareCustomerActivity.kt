/*
 * Shows a list of FocusData entries from the getUserJunior request, along with a title. The title
 * and the request's "type" both come from extras in the launching intent. bindEvent stores the
 * type, and initData sends whatever type holds when it runs. The response then decides whether the
 * list or the empty-message view is visible. The loading dialog opens before the request, and both
 * the success and failure callbacks close it.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CustomerAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.FocusData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.RxUtils

import android.majiaqi.lib.network.client.NetError

class ShareCustomerActivity:BaseAppActivity() {
    private lateinit var mCustomerAdapter:CustomerAdapter

    /**
     * Stays empty until bindEvent copies the "type" extra into it; a missing extra is sent as an
     * empty string.
     */
    private var type:String = ""
    override fun initView(): Int  =R.layout.customer_activity

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        type =intent.getStringExtra("type") ?: ""
    }

    override fun initData() {
        mCustomerAdapter = CustomerAdapter(mContext)

        findViewById<RecyclerView>(R.id.dataView).adapter =mCustomerAdapter
        showLoadingProgress("")
        // The request parameters are the base request with "type" added, and
        // RxUtils.applySchedulers is applied before the subscriber touches any views.
        Config.Http.api.getUserJunior(Config.Http.baseRequest.apply {
            put("type", type)
        })
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<FocusData>>>(){
                    override fun onSuccess(data: TBaseResult<List<FocusData>>) {
                        cancelLoadingProgress()
                        // A null list becomes a new empty mutable list, so the adapter always gets
                        // a list.
                        mCustomerAdapter.updateData(data.data?.toMutableList() ?: mutableListOf())
                        // Covers both null and zero entries: data = [] shows the empty message
                        // with its fixed text and hides the list.
                        if (data.data.isNullOrEmpty()){
                            findViewById<TextView>(R.id.tv_empty).visibility =View.VISIBLE
                            findViewById<TextView>(R.id.tv_empty).text ="暂无粉丝"
                            findViewById<RecyclerView>(R.id.dataView).visibility =View.GONE
                        }else{
                            findViewById<TextView>(R.id.tv_empty).visibility =View.GONE
                            findViewById<RecyclerView>(R.id.dataView).visibility =View.VISIBLE
                        }
                    }

                    // On failure the empty view is shown, but its text is not set here.
                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        findViewById<TextView>(R.id.tv_empty).visibility =View.VISIBLE
                        findViewById<RecyclerView>(R.id.dataView).visibility =View.GONE
                    }
                })
    }
}
