/*
 * Gold-bean mall screen for browsing two levels of categories: a vertical list of top-level titles
 * and a three-column grid of the chosen title's subcategories. bindEvent builds both adapters,
 * then initData requests categories of type "1". The reply fills sortList, the title list, and the
 * grid with the first category's children. Tapping a title swaps the grid to that category's
 * children. Tapping a grid item opens ThirdLvGoodsActivity with that item's title and id.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CategoryProductAdapter
import com.selretro.zaobo.adapter.TwoMenuAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.SortEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_jindou_mall.*

class JinDouMallActivity : BaseAppActivity() {
    private lateinit var mCategoryAdapter: CategoryProductAdapter
    private lateinit var mTwoMenuAdapter: TwoMenuAdapter
    val mHomeModel = HomeModel()
    // Replaced whole on each successful reply; index i here matches title i in mCategoryAdapter,
    // which the title click handler relies on.
    var sortList: MutableList<SortEntity.DataBean> = mutableListOf()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        // Starts empty and is filled only when getShopCate succeeds.
        mCategoryAdapter =
            CategoryProductAdapter(mContext, mutableListOf<String>(), R.layout.adapter_category_view)
        categoryView.layoutManager = LinearLayoutManager(mContext)
        categoryView.adapter = mCategoryAdapter
        // mTwoMenuAdapter is assigned below this registration, but it is only read on a tap, after
        // bindEvent has finished.
        mCategoryAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                mCategoryAdapter.checkCategoryWithRefresh(position)
                // Marks the tapped title as checked, then shows sortList[position]'s children in
                // the grid.
                mTwoMenuAdapter.updateData(sortList[position].junior as MutableList<SortEntity.DataBean.JuniorBean>)
            }
        })
        mTwoMenuAdapter = TwoMenuAdapter(mContext, mutableListOf(), R.layout.adapter_two_menu)
        mTwoMenuAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The id is sent as a String built from the item's id (for example 12 becomes
                // "12"), so the receiving screen must read it as a string extra.
                startActivity(
                    Intent(mContext, ThirdLvGoodsActivity::class.java).putExtra(
                        "name",
                        mTwoMenuAdapter.getItem(position).title
                    )
                        .putExtra(
                            "id",
                            "${mTwoMenuAdapter.getItem(position).id}"
                        )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.adapter = mTwoMenuAdapter
        // Turns off nested scrolling for the grid, and a change duration of 0 redraws changed
        // items without the default change animation.
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        tvTitle.text = "金豆商城"
        getShopCate("1")
    }

    // Shows a loading dialog, which both callbacks dismiss before doing anything else.
    fun getShopCate(shopType: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getShopCate(shopType, object : BaseCallback<SortEntity> {
            override fun onSuccess(result: SortEntity) {
                cancelLoadingProgress()
                sortList = result.data as MutableList<SortEntity.DataBean>
                val sort: MutableList<String> = mutableListOf()
                for (data in sortList) {
                    // The !! throws if any category's title is null.
                    sort.add(data.title!!)
                }
                mCategoryAdapter.updateData(sort)
                // With no categories, the grid is cleared instead of still showing the children
                // from the previous reply.
                if (sortList.size > 0) {
                    mTwoMenuAdapter.updateData(sortList[0].junior as MutableList<SortEntity.DataBean.JuniorBean>)
                }else{
                    mTwoMenuAdapter.updateData(mutableListOf())
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initView(): Int {
        return R.layout.activity_jindou_mall
    }

}
