/*
 * Keyword search for goods: tapping the search button sends the typed text through
 * HomeModel.getSearchGoods, and the returned list replaces the rows of a RecyclerView. Tapping a
 * row opens ProductDetailsActivity for that product. The base activity calls initView for the
 * layout and bindEvent for the listeners and adapter, while initData does nothing. The adapter is
 * shared by the click handlers and the search callback, so a search must not run before bindEvent
 * has created it.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.PopularProductsAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.HotGoodsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()
    // Lateinit: assigned only in bindEvent, and reading it before then throws.
    private lateinit var mPopularProductsAdapter: PopularProductsAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        var ivReturn = findViewById<ImageView>(R.id.ivReturn)
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityStackManager.instances.finish(this@SearchActivity)
            }
        })

        // The list starts empty, and rows appear only after a successful search calls updateData.
        mPopularProductsAdapter = PopularProductsAdapter(mContext, mutableListOf(), R.layout.adapter_popular_products)
        mPopularProductsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes whatever list the adapter holds now, so after a new search it
                // refers to the new results; the numeric id is sent as a string under "goodId".
                startActivity(Intent(mContext, ProductDetailsActivity::class.java).putExtra("goodId", mPopularProductsAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mPopularProductsAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        var itemAnimator = mRecyclerView.itemAnimator
        // A zero change duration makes item-change animations finish at once, so replaced rows
        // don't cross-fade.
        itemAnimator?.changeDuration = 0

        findViewById<TextView>(R.id.tvSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var s = findViewById<EditText>(R.id.etSearch).text.toString()
                // Only an empty field is rejected; text made of spaces passes and is sent as the
                // query.
                if (TextUtils.isEmpty(s)) {
                    EasyToast.DEFAULT.show("请输入搜索内容")
                } else {
                    getSearchGoods(s)
                }
            }
        })
    }

    /**
     * 商品搜索
     */
    fun getSearchGoods(goodName: String) {
        // Both callbacks cancel this loading indicator before doing anything else.
        showLoadingProgress("正在获取")
        mHomeModel.getSearchGoods(goodName, object : BaseCallback<HotGoodsEntity> {
            override fun onSuccess(result: HotGoodsEntity) {
                cancelLoadingProgress()
                // A null list and an empty list both fail this test and go to the else branch.
                if (result.data?.isNotEmpty() == true) {
                    mPopularProductsAdapter.updateData(result.data as MutableList<HotGoodsEntity.DataBean>)
                } else {
                    // Clearing the adapter keeps results of an earlier search from staying on
                    // screen.
                    mPopularProductsAdapter.updateData(mutableListOf())
                    EasyToast.DEFAULT.show("未搜索到相关商品")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }


    override fun initView(): Int {
        return R.layout.activity_search
    }
}
