/*
 * Shows the shops returned by PersonalModel.getLowerShop in a vertical RecyclerView, with a count
 * label above it. The base activity's hooks run in order: bindEvent sets up the back button and
 * the adapter, then initData starts a single fetch. That fetch's callback closes the loading
 * dialog and fills both the label and the adapter, or toasts the error message.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.ShopNumAdapter
import com.selretro.zaobo.bean.ShopNumEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import kotlinx.android.synthetic.main.activity_shop_num.*

class ShopNumActivity : BaseAppActivity() {

    // Assigned in bindEvent, which must run before the fetch callback in getLowerShop touches it,
    // or the lateinit access throws.
    private lateinit var mShopNumAdapter: ShopNumAdapter

    val mPersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

        mShopNumAdapter = ShopNumAdapter(mContext)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mShopNumAdapter
        mRecyclerView.isNestedScrollingEnabled = false

        // A zero change duration makes row updates apply without the default change animation.
        mRecyclerView.itemAnimator?.changeDuration = 0

    }

    override fun initData() {
        getLowerShop()
    }



    fun getLowerShop(){
        showLoadingProgress("")
        mPersonalModel.getLowerShop(object : BaseCallback<ShopNumEntity>{
            override fun onSuccess(result: ShopNumEntity) {
                cancelLoadingProgress()

                tvPrice.text = "商家数量：${result.data?.size ?: 0}"

                // If data is null, or is not a MutableList, an empty list is passed instead, so
                // the adapter always gets a non-null list. With null data the label also reads 0.
                mShopNumAdapter.updateData(result.data as? MutableList<ShopNumEntity.DataBean> ?: mutableListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initView(): Int {
        return R.layout.activity_shop_num
    }


}
