/*
 * Loads and shows a list of FocusData records from the server, filtered by a type passed in the
 * launching intent. bindEvent reads the title and type extras, and type must be set before
 * initData puts it into the request. initData attaches the adapter, shows a loading dialog and
 * calls numberCustomer. The result either fills the list or hides it behind the empty-state text.
 */
package com.selretro.zaobo.activity

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CustomerAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.FocusData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.RxUtils
import kotlinx.android.synthetic.main.customer_activity.*

class CustomerActivity : BaseAppActivity() {

    // Sent as the "type" request parameter; stays empty until bindEvent reads the intent extra.
    private var type = ""
    private lateinit var mCustomerAdapter: CustomerAdapter

    override fun initView(): Int = R.layout.customer_activity

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = intent.getStringExtra("title")
        type = intent.getStringExtra("type")
    }

    override fun initData() {
        mCustomerAdapter = CustomerAdapter(mContext)
        dataView.adapter = mCustomerAdapter
        showLoadingProgress("")
        val request: ArrayMap<String, Any> = Config.Http.baseRequest
        request["type"] = type
        Config.Http.api.numberCustomer(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<FocusData>>>() {
                    override fun onSuccess(data: TBaseResult<List<FocusData>>) {
                        cancelLoadingProgress()
                        // A null payload becomes an empty list, so the adapter drops any earlier
                        // rows instead of keeping them.
                        mCustomerAdapter.updateData(data.data?.toMutableList() ?: ArrayList())
                        // Null and empty results are treated alike, showing the empty-state text
                        // instead of the list.
                        if(data.data == null || data.data!!.isEmpty()){
                            tv_empty.visibility = View.VISIBLE
                            tv_empty.text = "暂无粉丝"
                            dataView.visibility = View.GONE
                        }else{
                            tv_empty.visibility = View.GONE
                            dataView.visibility = View.VISIBLE
                        }
                    }

                    // The empty view's text is not set here, so it keeps whatever text it already
                    // had.
                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        tv_empty.visibility = View.VISIBLE
                        dataView.visibility = View.GONE
                    }
                })
    }
}
