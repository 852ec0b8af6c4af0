/*
 * Shows the shopping cart in a list and works out the price of the checked goods. The list comes
 * from GoCarModel, and the adapter reports check changes and quantity taps back here. Each check
 * or quantity change refilters the checked items into goodsList through total(), and the delete
 * and settlement buttons both act on that list. Deleting posts event 90005, which this activity
 * also receives and answers by reloading the cart.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.GoCarAdapter
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.tools.Arith
import com.selretro.zaobo.tools.EasyToast

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_gocar.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 购物车
 */
class GoCarActivity : BaseAppActivity() {

    /**
     * Model object that makes the cart requests, shared by loading, quantity edits and deletion.
     */
    val mGoCarModel = GoCarModel()

    override fun initView(): Int = R.layout.activity_gocar

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {
        // Starts in settlement mode; the change listener is not attached yet at this point, so the
        // visibility lines below set that mode by hand.
        btnOperation.isChecked = true
        tvSettlement.visibility = View.VISIBLE
        btnDelete.visibility = View.GONE
        tvTotalPrice.text = "¥0.00"
        // The callback uses mGoCarAdapter, so the adapter must be assigned before this result
        // arrives.
        getMyCart()
    }

    /**
     * 绑定事件
     */
    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        // Registered here and unregistered in onDestroy, so onEvent only runs while the activity
        // is alive.
        EventBus.getDefault().register(this)
        // Checked means settlement mode and unchecked means delete mode; only one of the two
        // buttons is visible at a time.
        btnOperation.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvSettlement.visibility = View.VISIBLE
                btnDelete.visibility = View.GONE
            } else {
                tvSettlement.visibility = View.GONE
                btnDelete.visibility = View.VISIBLE
            }
        }

        btnDelete.setOnClickListener {
            // goodsList holds only the checked items from the last total() call, so only those
            // cart ids are sent for deletion.
            if (goodsList.size > 0) {
                val cartIds = java.util.ArrayList<String>()
                goodsList.forEach {
                    cartIds.add(it.id.toString())
                }
                getDelMyCart(cartIds)
            } else EasyToast.DEFAULT.show("请选择商品")
        }

        tvSettlement.setOnClickListener {
            if (goodsList.size > 0) {
                startActivity(
                    Intent(mContext, ConfirmOrderActivity::class.java)
                        .putExtra("typeMall", "3")
                        .putExtra("type", 3)
                        .putExtra("list", goodsList as Serializable)
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            } else EasyToast.DEFAULT.show("请选择商品")
        }

        mGoCarAdapter = GoCarAdapter(mContext, mutableListOf(), R.layout.adapter_gocar)

        //选择商品 / 数量(增加\减少)
        mGoCarAdapter.setOnItemBtnClickListener(object : GoCarAdapter.BtnClickListener {
            override fun onCheckChangeEvent() {
                //选中商品集合
                val selectedList = mGoCarAdapter.resource.filter { it.checked }.toMutableList()
                // The select-all box is ticked only when every row is checked; an empty cart gives
                // 0 == 0, so it is ticked too.
                initCk(selectedList.size == mGoCarAdapter.resource.size)
                total(selectedList)
            }

            override fun onItemPushClick(view: View, position: Int, num: Int) {
                // The new count is sent as text, for example num 3 becomes "4"; the row keeps its
                // old count until the server accepts the change.
                val newNum = (num + 1).toString()
                editCartGoodsNum(
                    mGoCarAdapter.getItem(position).id.toString(),
                    newNum,
                    position
                )
            }

            override fun onItemLessClick(view: View, position: Int, num: Int) {
                val newNum = (num - 1).toString()
                editCartGoodsNum(
                    mGoCarAdapter.getItem(position).id.toString(),
                    newNum,
                    position
                )
            }
        })

        rvHui.layoutManager = LinearLayoutManager(mContext)
        rvHui.adapter = mGoCarAdapter
        rvHui.isNestedScrollingEnabled = false
        // Setting the change duration to zero keeps rows from fading when the data is refreshed
        // after a count change.
        rvHui.itemAnimator?.changeDuration = 0
        cbHui.setOnClickListener {
            if (cbHui.isChecked) {
                mGoCarAdapter.setCheckedBatch(true)
            } else {
                mGoCarAdapter.setCheckedBatch(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private lateinit var mGoCarAdapter: GoCarAdapter
    //设置全选框状态
    fun initCk(isCheck: Boolean) {
        cbHui.isChecked = isCheck
    }

    var goodsList = mutableListOf<CarGoodsEntity.DataBean.ListBean.goodsBean>()

    //总价方法（选中商品的总价）
    fun total(list: MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>) {
        // Overwrites goodsList with the given list, so the delete and settlement buttons use this
        // latest selection.
        goodsList = list
        var allPrice: Double = 0.0
        goodsList.forEach {
            // Price and num are strings parsed to Double. Both must be non-null and numeric, or
            // this line throws.
            allPrice = Arith.add(allPrice, Arith.mul(it.price!!.toDouble(), it.num!!.toDouble()))
        }
        tvTotalPrice.text = "¥$allPrice"
    }

    fun getMyCart() {
        mGoCarModel.getMyCart(object : BaseCallback<CarGoodsEntity> {
            override fun onSuccess(result: CarGoodsEntity) {
                // If any level of the response is null, the list, total and count are left as they
                // were.
                result.data?.list?.three?.let { data ->
                    mGoCarAdapter.updateData(data as MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>)
                    total(mGoCarAdapter.resource.filter { it.checked }.toMutableList())
                    // The count shown is the number of rows in the cart, not the sum of their
                    // quantities.
                    tvNum.text = "总共${data.size}件宝贝"
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun editCartGoodsNum(cartId: String, num: String, position: Int) {
        mGoCarModel.editCartGoodsNum(cartId, num, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                // The position is the one captured at tap time, so the list must not change before
                // the server responds.
                mGoCarAdapter.getItem(position).num = num
                mGoCarAdapter.notifyDataSetChanged()
                // The total is recomputed after each count change, because a checked item's
                // quantity feeds into the price.
                total(mGoCarAdapter.resource.filter { it.checked }.toMutableList())
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            // 90005 makes the cart reload; getDelMyCart posts it after a successful delete.
            90005 -> {
                getMyCart()
            }
            90006 -> {
                ActivityStackManager.instances.finish(this)
            }
        }
    }


    fun getDelMyCart(cartIdList: MutableList<String>) {
        showLoadingProgress("正在删除")
        mGoCarModel.getDelMyCart(cartIdList, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Sets the switch back to settlement mode, which makes its listener show the
                // settlement button again.
                btnOperation.isChecked = true
                EventBus.getDefault().post(EventBean(90005, ""))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
