/*
 * Binds each FocusData record into an across_shop_adapter_view row showing nickname, add time,
 * shop title and num, starting from an empty list.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.FocusData

/**
 * 跨店记录
 */
class AcrossShopAdapter(context: Context) :
    MJBaseAdapter<FocusData>(context, ArrayList(), R.layout.across_shop_adapter_view) {
    @SuppressLint("SetTextI18n")
    override fun convert(context: Context, helper: MJBaseViewHolder, t: FocusData, position: Int) {
        // Null fields fall back to an empty string, except nickname, which falls back to the label
        // 顾客.
        helper
            .setText(R.id.tv,t.nickname?:"顾客")
            .setText(R.id.createTime,t.add_time?:"")
            .setText(R.id.tvName,t.shop_title?:"")
            .setText(R.id.tvPrice,t.num?:"")
    }
}
