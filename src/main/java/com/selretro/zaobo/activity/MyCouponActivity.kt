/*
 * Shows the user's coupon list and, when opened with the "type" extra "0", lets the user pick one
 * to send back to the calling screen. bindEvent creates the adapter and wires the buttons, and
 * getUserCouponList fills the adapter from GoCarModel's callback, so the adapter must exist before
 * that callback arrives. In picker mode a tapped coupon is returned with result code IPRICE only
 * if the passed order price meets its minimum, and rlNo returns DONOTUSE.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.MyCouponAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.actitvty_my_coupon.*

class MyCouponActivity : BaseAppActivity() {

    val mGoCarModel: GoCarModel = GoCarModel()
    // Lateinit, so reading it before bindEvent assigns it throws.
    private lateinit var mMyCouponAdapter: MyCouponAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }
        rlNo.setOnClickListener {
            // An empty Intent with DONOTUSE tells the caller that no coupon is to be used.
            setResult(ConfirmOrderActivity.DONOTUSE,Intent())
            ActivityStackManager.instances.finish(this)
        }

        mMyCouponAdapter = MyCouponAdapter(mContext, mutableListOf(), R.layout.adapter_my_coupon)

        // Only "0" enables picking and shows rlNo; a missing or other value gives a list that
        // ignores taps.
        if (intent.getStringExtra("type") == "0") {
            mMyCouponAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // A missing price defaults to 0.0. Example: price 50.0 with use_min_price 60
                    // shows the toast, while use_min_price 50 returns the coupon.
                    val iPrice = intent.getDoubleExtra("price",0.0)
                    if (iPrice >= mMyCouponAdapter.getItem(position).use_min_price) {
                        val tent = Intent()
                        tent.putExtra("coupon", mMyCouponAdapter.getItem(position))
                        setResult(ConfirmOrderActivity.IPRICE, tent)
                        ActivityStackManager.instances.finish(this@MyCouponActivity)
                    } else {
                        EasyToast.DEFAULT.show("不满足金额不可使用")
                    }
                }
            })
            rlNo.visibility = View.VISIBLE
        } else {
            rlNo.visibility = View.GONE
        }

        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mMyCouponAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        //关闭条目变更动画
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getUserCouponList()
    }

    override fun initView(): Int {
        return R.layout.actitvty_my_coupon
    }

    fun getUserCouponList() {
        // Both callbacks dismiss this progress dialog.
        showLoadingProgress("正在获取")
        mGoCarModel.getUserCouponList(object : BaseCallback<MyCouponEntity> {
            override fun onSuccess(result: MyCouponEntity) {
                cancelLoadingProgress()
                // Null or empty data shows the toast. Data that the filter reduces to nothing
                // yields an empty list without a toast.
                if ((result.data?.size ?: 0) > 0) {
                    result.data?.filter {
                        it.is_fail == 1 && it.statusX == "0"
                    }?.toMutableList()?.let { mMyCouponAdapter.updateData(it) }
                } else {
                    EasyToast.DEFAULT.show("暂无优惠券")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
