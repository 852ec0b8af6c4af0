/*
 * Binds nearby-store rows with a circle-cropped store image, the title, the distance in kilometres
 * and the address. Each row also has a navigation button whose taps are forwarded to the listener
 * registered through setOnItemBtnClickListener.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.NearbyStoresEntity

/**
 * 首页 附近的门店adapter
 */
class HomeAdapter(context: Context, resources: MutableList<NearbyStoresEntity.DataBean>,layout:Int) : MJBaseAdapter<NearbyStoresEntity.DataBean>(context, resources,layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: NearbyStoresEntity.DataBean, position: Int) {
            // If the image load fails, the shape_position_red drawable is shown instead.
            Glide.with(mContext).load(t.img).apply(RequestOptions().circleCrop().error(R.drawable.shape_position_red ).dontAnimate()).into(holder.getView(R.id.ivHead))
            // The navigation click dereferences the listener with !!, so setOnItemBtnClickListener
            // must be called before any navigation tap. The position passed is the one captured
            // when the row was bound.
            holder.setText(R.id.tvTitle,t.title.toString())
                .setText(R.id.tvKm,"距离${t.km}公里")
                .setText(R.id.tvAddress,t.address.toString())
                .setOnClickListener(R.id.tvNavigation, View.OnClickListener { view->
                    mItemClickListener!!.onItemNavigationClick(view, position)
                })
    }
    private var mItemClickListener: BtnClickListener? = null

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }
    interface BtnClickListener {
        fun onItemNavigationClick(view: View, position: Int)
    }
}
