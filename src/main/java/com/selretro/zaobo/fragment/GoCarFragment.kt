/*
 * Shopping-cart screen that loads the cart's items from GoCarModel, lists them in a RecyclerView
 * through GoCarAdapter and keeps a running total of the checked ones. Every change of selection or
 * quantity ends in total(), which stores the checked items in goodsList, rewrites the price label
 * and syncs the select-all box. A toggle swaps the footer between checkout and delete mode, and
 * both buttons act on goodsList as total() last left it. Deleting posts event 90005, which this
 * fragment receives itself and answers by reloading the cart.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.ConfirmOrderActivity
import com.selretro.zaobo.adapter.GoCarAdapter
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.tools.Arith
import com.selretro.zaobo.tools.EasyToast

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoCarFragment : BaseAppFragment() {

    private lateinit var mGoCarAdapter: GoCarAdapter
    val mGoCarModel = GoCarModel()
    /**
     * Checked items as of the last total() call; it starts empty, so delete and checkout only show
     * a toast until something is selected.
     */
    var goodsList: MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean> = ArrayList()


    override fun bindEvent() {
        // Paired with the unregister in onDestroy; registering here lets onEvent receive the 90005
        // reload that getDelMyCart posts.
        EventBus.getDefault().register(this)
        // Checked means checkout mode (settlement shown, delete hidden) and unchecked means delete
        // mode; initData and a successful delete both set it back to checked.
        requireView().findViewById<ToggleButton>(R.id.btnOperation).setOnCheckedChangeListener { buttonView, isChecked ->  
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.tvSettlement).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvSettlement).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnDelete).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<TextView>(R.id.btnDelete).setOnClickListener {
            if (goodsList.size > 0) {
                // Cart ids are sent as strings, one per selected item, in goodsList order.
                val cartIdList = ArrayList<String>()
                for (data in goodsList) {
                    cartIdList.add("${data.id}")
                }
                getDelMyCart(cartIdList)
            } else {
                EasyToast.DEFAULT.show("请选择商品")
            }
        }
        requireView().findViewById<TextView>(R.id.tvSettlement).setOnClickListener {
            if (goodsList.size > 0) {
                // The selected items travel to ConfirmOrderActivity as a Serializable extra, next
                // to the two type markers.
                startActivity(
                    Intent(
                        mContext,
                        ConfirmOrderActivity::class.java
                    ).putExtra("typeMall", "3")
                        .putExtra("type", 3)
                        .putExtra("list", goodsList as Serializable)
                )
                // Called right after startActivity so the slide animation applies to the activity
                // just launched.
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            } else {
                EasyToast.DEFAULT.show("请选择商品")
            }
        }

        // Starts with an empty list; getMyCart fills it once the request returns.
        mGoCarAdapter = GoCarAdapter(
            mContext,
            ArrayList<CarGoodsEntity.DataBean.ListBean.goodsBean>(),
            R.layout.adapter_gocar
        )
        mGoCarAdapter.setOnItemBtnClickListener(object : GoCarAdapter.BtnClickListener {
            override fun onCheckChangeEvent() {
                // Rebuilds the selection from the adapter's own checked flags rather than tracking
                // single changes.
                val goodsSelectedList =
                    mGoCarAdapter.resource.filter { it.checked }
                        .toMutableList()
                total(goodsSelectedList)
            }

            override fun onItemPushClick(view: View, position: Int, num: Int) {
                // Requests quantity num + 1 (e.g. 2 becomes "3"); the row keeps its old value
                // until editCartGoodsNum succeeds.
                editCartGoodsNum(
                    mGoCarAdapter.getItem(position).id.toString(),
                    (num + 1).toString(),
                    position
                )
            }

            override fun onItemLessClick(view: View, position: Int, num: Int) {
                editCartGoodsNum(
                    mGoCarAdapter.getItem(position).id.toString(),
                    (num - 1).toString(),
                    position
                )
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvHui).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvHui).adapter = mGoCarAdapter
        requireView().findViewById<RecyclerView>(R.id.rvHui).isNestedScrollingEnabled = false
        // Zero-length change animations, so rows rebound by notifyDataSetChanged after a quantity
        // edit do not cross-fade.
        requireView().findViewById<RecyclerView>(R.id.rvHui).itemAnimator?.changeDuration =
            0
        requireView().findViewById<CheckBox>(R.id.cbHui).setOnClickListener {
            // The box has already toggled when the click fires, so isChecked is the new state to
            // copy onto every row.
            if (requireView().findViewById<CheckBox>(R.id.cbHui).isChecked) {
                mGoCarAdapter.setCheckedBatch(true)
            } else {
                mGoCarAdapter.setCheckedBatch(false)
            }
        }
    }

    override fun initData() {
        // Puts the footer in checkout mode and the total at zero before the cart request returns.
        requireView().findViewById<ToggleButton>(R.id.btnOperation).isChecked = true
        requireView().findViewById<TextView>(R.id.tvSettlement).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTotalPrice).text = "¥0.00"

        getMyCart()
    }

    /**
     * Called from total() with true only when every adapter row is selected and there is at least
     * one row.
     */
    fun initCk(isCheck: Boolean) {
        requireView().findViewById<CheckBox>(R.id.cbHui).isChecked =
            isCheck
    }

    /**
     * Sums price × num over the given items with Arith and shows the result as "¥<total>"; e.g.
     * prices 2.5 and 1 with quantities 2 and 3 give 5 + 3 = 8.0, shown as "¥8.0". A null price or
     * num throws at the !!.
     */
    fun total(list: MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>) {
        // Replaces the selection, so delete and checkout use exactly this list afterward.
        goodsList = list
        var totalPrice = 0.0
        for (data in goodsList) {
            totalPrice = Arith.add(
                totalPrice,
                Arith.mul(
                    data.price?.toDouble()!!,
                    data.num?.toDouble()!!
                )
            )
        }

        // E.g. 3 rows all checked gives true; 2 of 3, or an empty cart, gives false.
        initCk(
            goodsList.size == mGoCarAdapter.resource.size && mGoCarAdapter.resource.size > 0
        )

        requireView().findViewById<TextView>(R.id.tvTotalPrice).text = "¥$totalPrice"
    }

    fun getMyCart() {
        mGoCarModel.getMyCart(object : BaseCallback<CarGoodsEntity> {
            override fun onSuccess(result: CarGoodsEntity) {
                // Only the three list is shown; if it is null, the adapter, the total and the
                // count label stay as they were.
                if (result.data?.list?.three != null) {
                    mGoCarAdapter.updateData(result.data?.list?.three as MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>)
                    total(
                        mGoCarAdapter.resource.filter { it.checked }
                            .toMutableList()
                    )
                    // Counts every row in the cart, checked or not.
                    requireView().findViewById<TextView>(R.id.tvNum).text =
                        "总共${result.data?.list?.three!!.size}件宝贝"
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
                // Writes the confirmed quantity into the row that sat at position when the request
                // was sent, then refreshes and re-totals so the price label matches.
                mGoCarAdapter.getItem(position).num =
                    num
                mGoCarAdapter.notifyDataSetChanged()
                total(
                    mGoCarAdapter.resource.filter {
                        it.checked
                    }.toMutableList()
                )
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            // cart contents changed: reload it
            90005 -> {
                getMyCart()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun getDelMyCart(cartIdList: MutableList<String>) {
        // The progress dialog is closed on both success and error.
        showLoadingProgress("正在删除")
        mGoCarModel.getDelMyCart(cartIdList, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Returns the footer to checkout mode; the posted event comes back to onEvent,
                // which reloads the cart so the deleted rows disappear.
                requireView().findViewById<ToggleButton>(R.id.btnOperation).isChecked = true
                EventBus.getDefault().post(EventBean(90005, ""))
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initView(): Int = R.layout.fragment_go_car
}
