/*
 * Binds address entries into rows showing name, phone, the combined address and a default marker,
 * and sends taps on each row's edit area to a listener registered through
 * setOnItemBtnClickListener. One field holds the listener, so a later registration replaces the
 * earlier one for every row.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.MyAddressEntity

class AddressAdapter(context: Context, resources: MutableList<MyAddressEntity.DataBean>, layout: Int)
    : MJBaseAdapter<MyAddressEntity.DataBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, helper: MJBaseViewHolder, t: MyAddressEntity.DataBean, position: Int) {
        // The address line joins sca_name and address with no separator, and tvDefault is visible
        // only when is_default equals 1.
        helper.setText(R.id.tvName, t.name.toString())
            .setText(R.id.tvPhone, t.phone.toString())
            .setText(R.id.tvAddress, t.sca_name + t.address)
            .setVisible(R.id.tvDefault, t.is_default == 1)
        helper.getView<RelativeLayout>(R.id.rlEdit).setOnClickListener {
            // A tap on the edit area before any listener is set throws NullPointerException
            // instead of being ignored.
            mItemClickListener?.onItemClicks(it,position)?:throw NullPointerException()
        }
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener){
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClicks(view: View, position: Int)
    }
}
