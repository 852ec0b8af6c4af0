/*
 * Provides the shop evaluation fragment, which holds a ShopInfo argument and inflates its layout.
 * It binds no events and loads no data.
 */
package com.selretro.zaobo.fragment

import android.os.Bundle
import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.ShopInfo

class ShopEvaluateFragment : BaseAppFragment() {
    companion object {
        /**
         * Instances should come from here so that arguments always carry the Parcelable under
         * "shopInfo".
         */
        fun newInstance(shopInfo: ShopInfo): ShopEvaluateFragment {
            return ShopEvaluateFragment().also {
                it.arguments = Bundle().also {
                    it.putParcelable("shopInfo", shopInfo)
                }
            }
        }
    }

    /**
     * Returns the layout resource id, not a view.
     */
    override fun initView(): Int {
        return R.layout.shop_evaluate_fragment
    }

    override fun bindEvent() {

    }

    override fun initData() {
    }
}
