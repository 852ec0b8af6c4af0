/*
 * Shows one shop's details in a fragment: address, business hours, introduction and a grid of
 * images. The shop arrives as a Parcelable argument built by newInstance, and bindEvent reads it
 * before filling the views and wiring every click handler. Tapping an image opens a preview of its
 * full URL. The call button asks for phone permission before opening the dialer. Tapping the
 * address opens navigation only when coordinates are usable.
 */
package com.selretro.zaobo.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.NavigationActivity
import com.selretro.zaobo.activity.PreviewActivity
import com.selretro.zaobo.activity.ShopImageAdapter
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.tools.EasyToast

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.shop_info_fragment.view.*

class ShopInfoFragment : BaseAppFragment() {
    // The "shopInfo" key written here must match the key bindEvent reads, or bindEvent returns
    // without showing anything.
    companion object {
        fun newInstance(shopInfo: ShopInfo): ShopInfoFragment {
            val fragment = ShopInfoFragment()
            val bundle = Bundle()
            bundle.putParcelable("shopInfo", shopInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Assigned in bindEvent before any listener is attached, so the click handlers below never see
    // it uninitialised.
    private lateinit var shopInfo: ShopInfo

    override fun initView(): Int {
        return R.layout.shop_info_fragment
    }

    override fun bindEvent() {
        // Missing arguments or a missing shop stop the method before any view text or listener is
        // set.
        val bundle = arguments ?: return
        shopInfo = bundle.getParcelable<ShopInfo>("shopInfo") ?: return
        // A null address counts as empty, and either case shows the placeholder text instead.
        requireView().tvAddress.text = if (TextUtils.isEmpty(shopInfo.address ?: "")) "暂未设置地址信息" else (shopInfo.address
                ?: "")
        val mAdapter = ShopImageAdapter(mContext)
        with(requireView().dataView) {
            adapter = mAdapter
        }

        // A null image list is replaced by an empty one, so the grid shows no items.
        mAdapter.updateData(shopInfo.imgs ?: arrayListOf())
        requireView().business_hours.text = shopInfo.business_hours
        requireView().description.text = shopInfo.shop_introductory

        mAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val filePath = mAdapter.getItem(position)
                startActivity(Intent(mContext, PreviewActivity::class.java).putExtra("mFilePath", "http://images.example/${filePath}"))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        requireView().findViewById<ImageView>(R.id.btnCall).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The dialer opens only when the permission is granted. A denial does
                        // nothing, and a null phone number dials "tel:".
                        RxPermissions(mContext)
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe({
                                    if (it) {
                                        try {
                                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (shopInfo.tel
                                                    ?: ""))))
                                        } catch (e: Exception) {
                                            // A failure to start the dialer shows the exception
                                            // message instead of crashing.
                                            EasyToast.DEFAULT.show("拨号功能：" + e.message)
                                        }
                                    }
                                })
                    }
                }
        )
        requireView().findViewById<TextView>(R.id.tvAddress).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Navigation needs a non-empty address and strictly positive coordinates.
                        // For example, lat 0.0 or lng -1.5 is treated as unset.
                        if (TextUtils.isEmpty(shopInfo.address ?: "") ||
                                shopInfo.lat <= 0.0 ||
                                shopInfo.lng <= 0.0
                        ) {
                            EasyToast.DEFAULT.show("暂未设置地址信息，无法导航前往")
                            return
                        }
                        // Coordinates are passed as strings, so the receiving activity must parse
                        // them.
                        startActivity(Intent(mContext, NavigationActivity::class.java)
                                .putExtra("elat", shopInfo.lat.toString())
                                .putExtra("elng", shopInfo.lng.toString())
                        )
                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }
                }
        )
    }

    override fun initData() {

    }
}
