/*
 * Shows the user's collected goods in a list, opens product details on tap, and deletes checked
 * entries in one batch call. The first load runs from initData with a progress indicator, and each
 * later onResume reloads quietly; the init flag keeps onResume from loading before initData has
 * run. The adapter's resource list is the shared state: queries replace it, and the delete button
 * reads its selected flags. Deleted entries are removed from that list only after the server
 * reports success.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CollectAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.BaseResult
import com.selretro.zaobo.bean.CollectData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import kotlinx.android.synthetic.main.collect_activity.*

class CollectActivity : BaseAppActivity() {
    override fun initView(): Int = R.layout.collect_activity
    internal lateinit var mCollectAdapter: CollectAdapter
    private var init = false
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "我的收藏"
        mCollectAdapter = CollectAdapter(mContext)
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mCollectAdapter
        mCollectAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bean = mCollectAdapter.getItem(position)
                startActivity(
                    Intent(mContext, ProductDetailsActivity::class.java)
                        .putExtra("goodId", bean.id.toString())
                )
                // Called after startActivity so the slide animation applies to this transition.
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        tvRight.visibility = View.VISIBLE
        tvRight.text = "删除"
        tvRight.setOnClickListener {
            // Selection lives on each item's selected flag; with nothing selected the tap does
            // nothing, not even a toast.
            val selected = mCollectAdapter.resource.filter { it.selected }
            if (selected.isNotEmpty()) {
                val idList = mutableListOf<String>()
                selected.forEach {
                    // A null id is sent as an empty string, so the list always holds one entry per
                    // selected item.
                    idList.add(it.id ?: "")
                }
                showLoadingProgress("")
                Config.Http.api.batchUncollectibles(Config.Http.baseRequest.apply {
                    put("id_list", idList)
                })
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object :
                        XSubscriber<BaseResult>() {
                        override fun onSuccess(data: BaseResult) {
                            if (data.isSuccess) {
                                // The captured selected items are removed and the whole list
                                // redrawn only on success; a refusal leaves the list unchanged and
                                // shows the server message.
                                mCollectAdapter.resource.removeAll(selected)
                                mCollectAdapter.notifyDataSetChanged()
                            } else {
                                EasyToast.DEFAULT.show(data.msg)
                            }
                            // Runs after either branch so the indicator closes on both outcomes.
                            cancelLoadingProgress()
                        }

                        override fun onFail(error: NetError) {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show(error.message)
                        }
                    })
            }
        }
    }

    override fun initData() {
        queryData(true)
        init = true
    }

    override fun onResume() {
        super.onResume()
        if (init) queryData(false)
    }

    // showProgress is true only for the first load from initData; resumes refresh without showing
    // the indicator, though both paths cancel it on completion.
    private fun queryData(showProgress: Boolean) {
        if (showProgress) showLoadingProgress("")
        Config.Http.api.getUserCollectList(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object :
                XSubscriber<TBaseResult<List<CollectData>>>() {
                override fun onSuccess(t: TBaseResult<List<CollectData>>) {
                    cancelLoadingProgress()
                    // A null result clears the adapter, just as an empty list does.
                    mCollectAdapter.updateData(t.data?.toMutableList() ?: arrayListOf())
                    if (t.data.isNullOrEmpty()) {
                        tv_empty.visibility = View.VISIBLE
                        dataView.visibility = View.GONE
                    } else {
                        tv_empty.visibility = View.GONE
                        dataView.visibility = View.VISIBLE
                    }
                }

                // On failure the previous items stay in the adapter, but the list is hidden behind
                // the empty text.
                override fun onFail(e: NetError) {
                    cancelLoadingProgress()
                    tv_empty.visibility = View.VISIBLE
                    dataView.visibility = View.GONE
                }
            })
    }
}
