/*
 * Shows a two-column grid of goods for the category whose "id" and "name" arrive in the starting
 * intent, and lets the user re-sort it by sales or by price. initData loads the list in default
 * order, and each sort tap calls getGoodsList with a sort code from "1" to "4". The saleB and
 * priceB flags choose the next code and are flipped only inside the success callback, which also
 * swaps the arrow icons. Tapping a grid item opens ProductDetailsActivity for that item's id.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.ThirdLvGoodsAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.ThirdLvGoodsListEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast

class ThirdLvGoodsActivity : BaseAppActivity() {

    /**
     * Issues the goods-list request; one instance per activity, reused for every sort change.
     */
    val mHomeModel: HomeModel = HomeModel()
    private lateinit var mThirdLvGoodsAdapter: ThirdLvGoodsAdapter

    /**
     * When true the next sales tap sends "1", when false it sends "2"; only a successful response
     * changes it, so a failed request repeats the same direction on the next tap.
     */
    var saleB = true  //销量
    /**
     * Same toggle for price: true sends "3", false sends "4".
     */
    var priceB = true //价格


    override fun initStatusBar() {
        statusBarColorForImageView()
    }


    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        findViewById<TextView>(R.id.tvSales).setOnClickListener {
            // Example: the first tap sends "1", and on success saleB becomes false, so the second
            // tap sends "2", whose success sets it back to true.
            if (saleB){
                getGoodsList("1")
            }else{
                getGoodsList("2")
            }

        }
        findViewById<TextView>(R.id.tvPrice).setOnClickListener {
            if (priceB){
                getGoodsList("3")
            }else{
                getGoodsList("4")
            }

        }

        // Starts with an empty list; rows arrive only through getGoodsList's success callback.
        mThirdLvGoodsAdapter = ThirdLvGoodsAdapter(mContext, mutableListOf(), R.layout.adapter_thirdlv_goods)
        mThirdLvGoodsAdapter.setOnItemClickListener(object :
            MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tapped row's id is passed as a string extra under "goodId".
                startActivity(
                    Intent(
                        mContext,
                        ProductDetailsActivity::class.java
                    ).putExtra("goodId", mThirdLvGoodsAdapter.getItem(position).id.toString())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })

        findViewById<RecyclerView>(R.id.mRecyclerView).run {
            layoutManager = GridLayoutManager(mContext, 2)
            adapter = mThirdLvGoodsAdapter
            isNestedScrollingEnabled = false
            //关闭条目变更动画
            itemAnimator?.changeDuration = 0
        }

    }


    override fun initData() {
        // An empty sort code falls into the else branch on success, which resets both flags and
        // shows both neutral icons.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("name")
        getGoodsList("")
    }



    fun getGoodsList(sort: String) {

        // Both callbacks cancel this progress, so it does not stay on screen after the request
        // ends.
        showLoadingProgress("正在获取")

        mHomeModel.getGoodsList(
            sort,
            intent.getStringExtra("id")!!,
            object : BaseCallback<ThirdLvGoodsListEntity> {
                override fun onSuccess(result: ThirdLvGoodsListEntity) {
                    cancelLoadingProgress()
                    // A null data object, a null list, or a list that isn't a MutableList all fall
                    // back to an empty list.
                    mThirdLvGoodsAdapter.updateData(result.data?.goods_list as? MutableList<ThirdLvGoodsListEntity.DataBean.GoodsListBean> ?: mutableListOf())
                    // Icons change only after data has arrived: the column just sorted gets the
                    // top or bottom arrow and the other column gets the neutral icon.
                    when(sort){
                        "1" -> {
                            saleB = false
                            findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort_top)
                            findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)
                        }
                        "2" -> {
                            saleB = true
                            findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort_bottom)
                            findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)
                        }
                        "3" -> {
                            priceB = false
                            findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
                            findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort_top)
                        }
                        "4" -> {
                            priceB = true
                            findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
                            findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort_bottom)
                        }
                        else -> {
                            priceB = true
                            saleB = true
                            findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
                            findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)
                        }
                    }

                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    // On failure the flags and icons stay as they were and only the message is
                    // shown.
                    EasyToast.DEFAULT.show(message)
                }
            })

    }



    override fun initView(): Int {
        return R.layout.activity_third_lv_goods
    }


}
