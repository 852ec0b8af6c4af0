/*
 * Shows the consumption traces screen as a titled list of records fetched from the server into a
 * RecyclerView. bindEvent creates the adapter and attaches it to the list. initData requests the
 * records, and its success callback hands them to that same adapter. The adapter field is
 * nullable, so the safe call skips the update if bindEvent has not yet set it. The loading
 * indicator is shown for the request and cancelled on both success and failure.
 */
package com.selretro.zaobo.activity

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.MoneyLogByShopAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.MoneyLogByShopEmpty
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

/**
 * 类描述 : 消费痕迹
 */
class MoneyLogByShopActivity : BaseAppActivity() {

  private var mMoneyLogByShopAdapter: MoneyLogByShopAdapter? = null

  override fun initView(): Int {
    return R.layout.money_log_by_shop_activity
  }

  override fun bindEvent(savedInstanceState: Bundle?) {
    findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
    val tvTitle = findViewById<TextView>(R.id.tvTitle)
    tvTitle.text = "消费痕迹"

    mMoneyLogByShopAdapter = MoneyLogByShopAdapter(mContext)
    val recyclerView = findViewById<RecyclerView>(R.id.dataView)
    recyclerView.layoutManager = LinearLayoutManager(mContext)

    recyclerView.adapter = mMoneyLogByShopAdapter
  }

  override fun initData() {
    showLoadingProgress("")

    Config.Http.api.getConsumptionTraces(Config.Http.baseRequest)
        .compose(RxUtils.applySchedulers())
        .subscribe(object : XSubscriber<TBaseResult<List<MoneyLogByShopEmpty>>>() {

          override fun onSuccess(data: TBaseResult<List<MoneyLogByShopEmpty>>) {
            cancelLoadingProgress()
            // A missing payload is passed as an empty list. isSuccess is not consulted, so any
            // response that reaches onSuccess updates the adapter.
            mMoneyLogByShopAdapter?.updateData(data.data?.toMutableList() ?: arrayListOf())
          }

          override fun onFail(error: NetError) {
            // A null error message becomes an empty string so the toast always has text.
            EasyToast.DEFAULT.show(error.message ?: "")
            cancelLoadingProgress()
          }
        })
  }

}
