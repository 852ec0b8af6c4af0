/*
 * Lets the user pick an offline coupon for a shop and returns the choice to the calling screen.
 * The launching intent supplies shop_id for the fetch and price for the minimum-spend check.
 * Fetched coupons are filtered before they reach the adapter. A row tap returns result code 1 with
 * the coupon. The rlNo view returns ConfirmOrderActivity.DONOTUSE instead, with no coupon
 * attached.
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
import kotlinx.android.synthetic.main.actitvty_offline_coupon.*

class OfflineCouponActivity : BaseAppActivity() {
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.actitvty_offline_coupon
    }

    private lateinit var mMyCouponAdapter: MyCouponAdapter
    val mGoCarModel = GoCarModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // Reports an explicit "no coupon" choice, so the caller can tell it apart from a plain
        // back press.
        rlNo.setOnClickListener {
            val intent = Intent()
            setResult(ConfirmOrderActivity.DONOTUSE, intent)
            ActivityStackManager.instances.finish(this)
        }
        mMyCouponAdapter =
            MyCouponAdapter(
                mContext,
                mutableListOf(),
                R.layout.adapter_my_coupon
            )
        mMyCouponAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Reads price from the launching intent, defaulting to 0.0 when it is absent. For
                // example, a price of 50.0 and a use_min_price of 60 fails the check and shows a
                // toast.
                if (intent.getDoubleExtra("price", 0.00) >= mMyCouponAdapter.getItem(position).use_min_price) {
                    // This local intent shadows the activity's intent for the rest of this block.
                    val intent = Intent()
                    intent.putExtra("coupon", mMyCouponAdapter.getItem(position))
                    // Result code 1 marks a chosen coupon, carried in the "coupon" extra.
                    setResult(1, intent)
                    ActivityStackManager.instances.finish(this@OfflineCouponActivity)
                } else {
                    EasyToast.DEFAULT.show("不满足金额不可使用")
                }
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mMyCouponAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator?.changeDuration = 0L
    }

    override fun initData() {
        // shop_id is passed straight to the request.
        val stringExtra = intent.getStringExtra("shop_id")
        getUserOfflineCoupons(stringExtra)
    }

    fun getUserOfflineCoupons(shopId: String) {
        showLoadingProgress("正在获取")
        mGoCarModel.getUserOfflineCoupons(shopId,object : BaseCallback<MyCouponEntity> {
            override fun onSuccess(result: MyCouponEntity) {
                cancelLoadingProgress()
                // An empty response only shows a toast and leaves the adapter as it was.
                if (result.data!!.size > 0) {
                    // only coupons with is_fail == 1 and status "0" are offered
                    result.data?.filter { it.is_fail == 1 && it.statusX=="0" }?.toMutableList()
                        ?.let {
                            // If every coupon is filtered out, the adapter receives an empty list
                            // and no toast is shown.
                            mMyCouponAdapter.updateData(
                               it
                            )
                        }
                } else {
                    EasyToast.DEFAULT.show("暂无优惠券")
                }
            }

            // On error, the list keeps whatever it showed before.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
