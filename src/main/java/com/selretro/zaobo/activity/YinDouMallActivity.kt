/*
 * Shows a two-level category browser filled by HomeModel.getShopCate("2"). First-level titles go
 * in a vertical list and the selected entry's junior items go in a three-column grid. sortList
 * holds the server data, and its indices match the category adapter's positions because the title
 * list is built from it in the same order. Tapping a category swaps the grid to that entry's
 * junior list. Tapping a grid item opens ThirdLvGoodsActivity with that item's title and id. The
 * adapters are lateinit, so bindEvent must have created them before the getShopCate callback uses
 * them.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

//银豆商城：左侧一级分类，右侧二级分类
class YinDouMallActivity : BaseAppActivity() {
    private lateinit var mCategoryAdapter: CategoryProductAdapter
    private lateinit var mTwoMenuAdapter: TwoMenuAdapter

    val mHomeModel:HomeModel = HomeModel()
    /**
     * Replaced wholesale on each successful fetch, and read by position in the category click
     * handler.
     */
    var sortList:MutableList<SortEntity.DataBean> = ArrayList()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "银豆商城"
        getShopCate("2")
    }

    override fun initView(): Int {
        return R.layout.activity_jindou_mall
    }

    public override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // The list starts empty and is filled through updateData once the fetch returns.
        var mCategoryList: MutableList<String> = ArrayList()

        mCategoryAdapter = CategoryProductAdapter(mContext, mCategoryList, R.layout.adapter_category_view)
        findViewById<RecyclerView>(R.id.categoryView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.categoryView).adapter = mCategoryAdapter
        mCategoryAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                mCategoryAdapter.checkCategoryWithRefresh(position)
                // For example, with three categories, tapping position 1 shows sortList[1].junior
                // in the grid. The cast assumes junior is already a mutable list.
                mTwoMenuAdapter.updateData(sortList.get(position).junior as MutableList<SortEntity.DataBean.JuniorBean>)
            }
        })
        val mThreeMenuList: MutableList<SortEntity.DataBean.JuniorBean> = ArrayList()
        mTwoMenuAdapter = TwoMenuAdapter(mContext, mThreeMenuList, R.layout.adapter_two_menu)
        mTwoMenuAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The id is sent as a String extra, so the receiving screen must read it as text,
                // not as a number.
                startActivity(Intent(mContext, ThirdLvGoodsActivity::class.java).putExtra("name",mTwoMenuAdapter.getItem(position).title).putExtra("id",mTwoMenuAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)}

        })
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mTwoMenuAdapter
        findViewById<RecyclerView>(R.id.mRecyclerView).setNestedScrollingEnabled(false)
        val animator = findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator
        // A zero change duration makes grid updates appear at once rather than animating.
        if (animator != null) animator.changeDuration = 0

    }
    /**
     * 获取商城分类列表
     */
    fun getShopCate(shopType:String) {
        showLoadingProgress("正在获取")
        mHomeModel.getShopCate(shopType,object : BaseCallback<SortEntity> {
            override fun onSuccess(result: SortEntity) {
                cancelLoadingProgress()
                // result.data is cast rather than copied, so later changes to sortList would reach
                // the same list object.
                sortList = result.data as MutableList<SortEntity.DataBean>
                var name:MutableList<String> = ArrayList()
                // Each title must be non-null, because a null one throws at the !! assertion and
                // stops the list from loading.
                for (data in sortList){
                    name.add(data.title!!)
                }
                mCategoryAdapter.updateData(name)
                // The grid defaults to the first category's items, and an empty result clears it
                // instead of leaving the previous items visible.
                if(sortList.size > 0){
                    mTwoMenuAdapter.updateData(sortList.get(0).junior as MutableList<SortEntity.DataBean.JuniorBean>)
                }else{
                    mTwoMenuAdapter.updateData(ArrayList())
                }
            }

            override fun onError(message: String) {
                // The dialog is closed and the message shown, while any previously loaded
                // categories stay on screen.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
