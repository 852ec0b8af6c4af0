/*
 * Shows nearby shops in a list that starts empty. For each shop it loads the image with Glide and
 * shows the title, distance and monthly sales.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.ShopInfo

class NearByShopAdapter(context: Context) :
    MJBaseAdapter<ShopInfo>(context, ArrayList(), R.layout.nearby_shop_adapter) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ShopInfo, position: Int) {
        val imageview = holder.getView(R.id.ivStaff) as ImageView

        // Unlike the product adapter, img is loaded as a complete address rather than appended to
        // a host.
        Glide.with(imageview).load(t.img ?: "").apply(
            RequestOptions().error(R.color.black).centerCrop()
                .dontAnimate()
        ).into(imageview)

        // A missing distance or sales count falls back to "0". For example, km "1.2" shows "1.2km"
        // and on_sale null shows "月销0".
        holder.setText(R.id.tvStaffName, t.shop_title ?: "")
            .setText(R.id.tvStaffTitle, "${t.km ?: "0"}km")
            .setText(R.id.tvStaffPrice, "月销${t.on_sale ?: "0"}")
    }
}
