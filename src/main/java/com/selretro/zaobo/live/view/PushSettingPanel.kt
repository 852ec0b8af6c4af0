/*
 * Builds the streaming settings panel with two toggle pairs, one reporting to onMute and one to
 * onFace, plus a camera switch. initConfig() must run before the view is bound, because bindView()
 * reads the flags it stores in the fragment arguments to decide which button of each pair is
 * visible. Each button click flips its pair, reports the new state to onGridViewClickListener and
 * dismisses the panel. Both fluent setters return the same instance, so they can be chained before
 * the panel is shown.
 */
package com.selretro.zaobo.live.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.live.base.BasePanel

class PushSettingPanel : BasePanel() {
    private var btnStart : TextView? = null
    private var btnStop : TextView? = null
    private var btnStartFace : TextView? = null
    private var btnShopFace : TextView? = null
    /**
     * May be left null. Clicks then still toggle the buttons and dismiss the panel, but report
     * nothing.
     */
    var onGridViewClickListener: OnGridViewClickListener? = null

    override fun initView(): Int {
        return R.layout.push_setting_view
    }

    public fun withOnGridViewClickListener(onGridViewClickListener: OnGridViewClickListener?):PushSettingPanel{
        this.onGridViewClickListener = onGridViewClickListener
        return this
    }

    /**
     * The flags travel in a Bundle rather than in fields and are read back from the arguments when
     * the view is built. For example, initConfig(false, true) shows btnStop and btnStartFace.
     */
    public fun initConfig(mIsNeedFB : Boolean, isPlaying : Boolean) : PushSettingPanel {
        val bundle = Bundle()
        bundle.putBoolean("mIsNeedFB",mIsNeedFB)
        bundle.putBoolean("isPlaying",isPlaying)
        arguments = bundle
        return this
    }

    override fun bindView(rootView: View) {
        btnStart = rootView.findViewById(R.id.btnStart)
        btnStop = rootView.findViewById(R.id.btnStop)
        btnStartFace = rootView.findViewById(R.id.btnStartFace)
        btnShopFace = rootView.findViewById(R.id.btnStopFace)
        // After any click exactly one button of the pair is visible: the clicked one hides and its
        // partner shows. The pair therefore acts as a single toggle, and its visible button shows
        // what the next click will do.
        btnStart?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                btnStop?.visibility = View.VISIBLE
                btnStart?.visibility = View.GONE
                onGridViewClickListener?.onMute(true)
                dismiss()
            }
        })
        btnStop?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                btnStop?.visibility = View.GONE
                btnStart?.visibility = View.VISIBLE
                onGridViewClickListener?.onMute(false)
                dismiss()
            }
        })
        btnStartFace?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                btnShopFace?.visibility = View.VISIBLE
                btnStartFace?.visibility = View.GONE
                onGridViewClickListener?.onFace(true)
                dismiss()
            }
        })
        btnShopFace?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                btnShopFace?.visibility = View.GONE
                btnStartFace?.visibility = View.VISIBLE
                onGridViewClickListener?.onFace(false)
                dismiss()
            }
        })
        rootView.findViewById<TextView>(R.id.switchCamera).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onGridViewClickListener?.onSwitchCamera()
                dismiss()
            }
        })
        // Without arguments, the visibility set in the layout is kept as it is.
        if (arguments != null) {
            if (requireArguments().getBoolean("isPlaying")) {
                btnStop?.visibility = View.VISIBLE
                btnStart?.visibility = View.GONE
            } else {
                btnStop?.visibility = View.GONE
                btnStart?.visibility = View.VISIBLE
            }
            if (requireArguments().getBoolean("mIsNeedFB")) {
                btnShopFace?.visibility = View.VISIBLE
                btnStartFace?.visibility = View.GONE
            } else {
                btnShopFace?.visibility = View.GONE
                btnStartFace?.visibility = View.VISIBLE
            }
        }
    }

    interface OnGridViewClickListener {
        fun onSwitchCamera()
        fun onFace(isChecked: Boolean)
        fun onMute(isChecked: Boolean)
    }
}
