/*
 * Shows a two-level category browser: a vertical list of top-level category titles and a
 * three-column grid with the children of the selected category, where tapping a child opens
 * ThirdLvGoodsActivity for it. The data comes from one HomeModel.getShopCate request started in
 * initData. On success, sortList is replaced, the title list is rebuilt in the same order, and the
 * grid is filled with the first category's children. sortList is the state both adapters rely on,
 * since a tapped title's position is used as an index into it. The request callback uses both
 * lateinit adapters, so they must already have been created in bindEvent.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.SearchActivity
import com.selretro.zaobo.activity.ThirdLvGoodsActivity
import com.selretro.zaobo.adapter.CategoryProductAdapter
import com.selretro.zaobo.adapter.TwoMenuAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.SortEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast

import kotlinx.android.synthetic.main.fragment_sort.*

class SortFragment : BaseAppFragment() {
    val mHomeModel = HomeModel()

    // Its indices match the rows of the category list, because the titles are added in this list's
    // order. It stays empty until the first successful load.
    var sortList = mutableListOf<SortEntity.DataBean>()

    override fun bindEvent() {
        //搜索
        rlSearch.setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }

        // The category adapter starts empty and only gets titles from getShopCate.
        mCategoryAdapter = CategoryProductAdapter(mContext, mutableListOf<String>(), R.layout.adapter_category_view)
        categoryView.layoutManager = LinearLayoutManager(mContext)
        categoryView.adapter = mCategoryAdapter
        mCategoryAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                mCategoryAdapter.checkCategoryWithRefresh(position)
                // The tapped row's position indexes sortList directly. For example, tapping the
                // second title shows sortList[1].junior. The cast requires junior to be non-null.
                mTwoMenuAdapter.updateData(sortList[position].junior as MutableList<SortEntity.DataBean.JuniorBean>)
            }
        })

        mTwoMenuAdapter = TwoMenuAdapter(mContext, mutableListOf<SortEntity.DataBean.JuniorBean>(), R.layout.adapter_two_menu)
        mTwoMenuAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The child's numeric id travels as a String extra, next to its title under
                // "name".
                startActivity(Intent(mContext, ThirdLvGoodsActivity::class.java).putExtra("name", mTwoMenuAdapter.getItem(position).title)
                        .putExtra("id", mTwoMenuAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

        })
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
        mRecyclerView.adapter = mTwoMenuAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        //去除因为动画引起的更新时闪烁
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        // The shop type is passed as a fixed string.
        getShopCate("3")
    }

    override fun initView(): Int {
        return R.layout.fragment_sort
    }

    // Both adapters are assigned in bindEvent. Touching them before that throws
    // UninitializedPropertyAccessException.
    private lateinit var mCategoryAdapter: CategoryProductAdapter
    private lateinit var mTwoMenuAdapter: TwoMenuAdapter

    fun getShopCate(shopType: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getShopCate(shopType, object : BaseCallback<SortEntity> {
            override fun onSuccess(result: SortEntity) {
                cancelLoadingProgress()
                // Each title is force-unwrapped, so a category with a null title throws here.
                sortList = result.data as MutableList<SortEntity.DataBean>
                val list = ArrayList<String>()
                sortList.forEach { list.add(it.title!!) }
                mCategoryAdapter.updateData(list)
                // After every load the grid shows the first category's children, or is cleared
                // when no categories come back.
                if (sortList.size > 0)
                    mTwoMenuAdapter.updateData(sortList[0].junior as MutableList<SortEntity.DataBean.JuniorBean>)
                else
                    mTwoMenuAdapter.updateData(ArrayList())
            }

            // On failure the previous lists stay on screen and only the message is shown.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }

        })
    }


}
