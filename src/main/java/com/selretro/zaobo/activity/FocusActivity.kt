/*
 * Shows one of two user lists in a single RecyclerView, chosen by a two-tab TabLayout: tab 0 loads
 * the users who follow the current user (attentionToMy) and tab 1 loads the users the current user
 * follows (iFocusOn). Both queries fill the same adapter and toggle the same empty-state label, so
 * whichever response arrives replaces the list contents. The field current records the selected
 * tab so that onResume reloads that same list without a spinner, and init is set by initData so
 * onResume reloads only after the first load has started. Tapping a row opens AnchorActivity for
 * that row's user.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.FocusAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.FocusData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.RxUtils
import kotlinx.android.synthetic.main.focus_activity.*

class FocusActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.focus_activity
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "粉丝"
        // The adapter must be created here before any query callback runs, because both queries
        // write to this lateinit field.
        mFocusAdapter = FocusAdapter(mContext)
        mFocusAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The item is read from the adapter's current data, so it belongs to whichever
                // list was loaded last; a null user_id is passed on as an empty string.
                val focusData = mFocusAdapter.getItem(position)
                startActivity(Intent(mContext, AnchorActivity::class.java)
                        .putExtra("userID", focusData.user_id ?: ""))
                // Called right after startActivity so the slide-in/slide-out animation applies to
                // this transition.
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mFocusAdapter
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Stores the tab index before loading so a later onResume reloads the matching list;
            // tapping the already-selected tab does nothing because onTabReselected is empty.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        current = 0
                        queryFocusToMe(true)
                    }
                    1 -> {
                        current = 1
                        queryMyFocus(true)
                    }
                }
            }

        })
    }

    // The first load uses tab 0, which matches the initial value of current.
    override fun initData() {
        queryFocusToMe(true)
        init = true
    }

    // Reloads with show=false, so returning to this screen (for example from AnchorActivity)
    // refreshes the list without a loading dialog.
    override fun onResume() {
        super.onResume()
        if (init) {
            when (current) {
                0 -> {
                    queryFocusToMe(false)
                }
                1 -> {
                    queryMyFocus(false)
                }
            }
        }
    }

    // Holds 0 or 1, the only values assigned; any other value would make onResume skip reloading.
    private var current = 0
    // 初始化
    private var init = false

    /**
     * 查询所有与我关注的用户列表
     */
    private fun queryFocusToMe(show: Boolean) {
        if (show) {
            showLoadingProgress("")
        }
        Config.Http.api.attentionToMy(Config.Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<FocusData>>>() {
                    override fun onSuccess(data: TBaseResult<List<FocusData>>) {
                        cancelLoadingProgress()
                        // A null list becomes an empty one, so the adapter is still cleared when
                        // there is no data.
                        mFocusAdapter.updateData(data.data?.toMutableList() ?: arrayListOf())
                        if (data.data == null || data.data?.isEmpty()!!) {
                            tv_empty.visibility = View.VISIBLE
                            tv_empty.text = "暂无粉丝"
                            dataView.visibility = View.GONE
                        } else {
                            tv_empty.visibility = View.GONE
                            dataView.visibility = View.VISIBLE
                        }
                    }

                    // On failure the list is hidden and the empty label shown, with the adapter
                    // left holding its previous items.
                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        tv_empty.visibility = View.VISIBLE
                        dataView.visibility = View.GONE
                    }
                })
    }

    /**
     * 查询我关注的用户列表
     */
    private fun queryMyFocus(show: Boolean) {
        if (show) {
            showLoadingProgress("")
        }
        Config.Http.api.iFocusOn(Config.Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<List<FocusData>>>() {
                    // Same handling as queryFocusToMe, apart from the label text.
                    override fun onSuccess(data: TBaseResult<List<FocusData>>) {
                        cancelLoadingProgress()
                        mFocusAdapter.updateData(data.data?.toMutableList() ?: arrayListOf())
                        if (data.data == null || data.data?.isEmpty()!!) {
                            tv_empty.visibility = View.VISIBLE
                            tv_empty.text = "暂无关注"
                            dataView.visibility = View.GONE
                        } else {
                            tv_empty.visibility = View.GONE
                            dataView.visibility = View.VISIBLE
                        }
                    }

                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        tv_empty.visibility = View.VISIBLE
                        tv_empty.text = "暂无关注"
                        dataView.visibility = View.GONE
                    }
                })
    }

    private lateinit var mFocusAdapter: FocusAdapter
}
