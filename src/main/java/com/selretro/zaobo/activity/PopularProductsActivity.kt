/*
 * Shows the hot-selling product list and lets the user re-sort it by sales or by price, each tap
 * flipping between two sort codes. Tapping the sales or price label calls hotCommodity with a
 * code. HomeModel fetches the list, and the success callback refills the adapter, sets both arrow
 * icons and flips the saleB or priceB flag that picks the next code. The flags change only after a
 * successful response, so after a failed request the next tap sends the same code again. Tapping a
 * row opens ProductDetailsActivity for that item.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.PopularProductsAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.HotGoodsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_popular_products.*

/**
 *   @desc 热卖商品
 */
class PopularProductsActivity : BaseAppActivity() {

    private lateinit var mPopularProductsAdapter: PopularProductsAdapter
    val mHomeModel = HomeModel()
    // True means the next sales tap sends "1" and false means it sends "2"; priceB plays the same
    // role for "3" and "4".
    var saleB = true
    var priceB = true

    override fun initView() = R.layout.activity_popular_products

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
        // An empty sort code falls to the else branch on success, which resets both flags and both
        // arrows to neutral.
        hotCommodity("")
        ivSales.setBackgroundResource(R.drawable.details_sort)
        ivPrice.setBackgroundResource(R.drawable.details_sort)
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this@PopularProductsActivity)
        }
        tvSales.setOnClickListener {
            // Example: the first tap, with saleB true, sends "1"; on success saleB becomes false
            // and the sales arrow points up, so the next tap sends "2" and points it down.
            if (saleB) hotCommodity("1") else hotCommodity("2")
        }
        tvPrice.setOnClickListener {
            if (priceB) hotCommodity("3") else hotCommodity("4")
        }
        // The adapter is lateinit and starts empty, and hotCommodity's success callback writes
        // into it, so it must be assigned here before any response arrives.
        mPopularProductsAdapter = PopularProductsAdapter(mContext, ArrayList(), R.layout.adapter_popular_products)
        mPopularProductsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The row's id is passed as a string extra under "goodId".
                startActivity(Intent(mContext, ProductDetailsActivity::class.java).putExtra("goodId", mPopularProductsAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mPopularProductsAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    /**
     * 热卖商品
     */
    fun hotCommodity(sort: String) {
        showLoadingProgress("正在获取")
        mHomeModel.hotCommodity(sort, object : BaseCallback<HotGoodsEntity> {

            override fun onSuccess(result: HotGoodsEntity) {
                cancelLoadingProgress()
                mPopularProductsAdapter.updateData(result.data as MutableList<HotGoodsEntity.DataBean>)
                // Each branch sets only the flag of the column just sorted and resets the other
                // column's arrow to neutral, while the other flag keeps its value.
                when (sort) {
                    "1" -> {
                        saleB = false
                        ivSales.setBackgroundResource(R.drawable.details_sort_top)
                        ivPrice.setBackgroundResource(R.drawable.details_sort)
                    }
                    "2" -> {
                        saleB = true
                        ivSales.setBackgroundResource(R.drawable.details_sort_bottom)
                        ivPrice.setBackgroundResource(R.drawable.details_sort)
                    }
                    "3" -> {
                        priceB = false
                        ivSales.setBackgroundResource(R.drawable.details_sort)
                        ivPrice.setBackgroundResource(R.drawable.details_sort_top)
                    }
                    "4" -> {
                        priceB = true
                        ivSales.setBackgroundResource(R.drawable.details_sort)
                        ivPrice.setBackgroundResource(R.drawable.details_sort_bottom)
                    }
                    else -> {
                        saleB = true
                        priceB = true
                        ivSales.setBackgroundResource(R.drawable.details_sort)
                        ivPrice.setBackgroundResource(R.drawable.details_sort)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
