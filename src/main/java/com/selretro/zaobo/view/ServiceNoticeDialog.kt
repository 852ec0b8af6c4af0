/*
 * Shows a service-agreement dialog whose four buttons each report their own view id to
 * simpleCallback, so the caller tells them apart by id.
 */
package com.selretro.zaobo.view

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.imp.MyOnClickListener

class ServiceNoticeDialog(context : Context,var simpleCallback: MyOnClickListener<Int>) : BasicDialog(context) {
    override fun reader(context: Context, view: View) {
        findViewById<TextView>(R.id.btnService).setOnClickListener {
            simpleCallback.onClick(it.id)
        }
        findViewById<TextView>(R.id.btnPrivacy).setOnClickListener {
            simpleCallback.onClick(it.id)
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            // Only cancel and ok close the dialog; the service and privacy buttons leave it open
            // after reporting.
            simpleCallback.onClick(it.id)
            dismiss()
        }
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            simpleCallback.onClick(it.id)
            dismiss()
        }
    }

    override fun getView() = R.layout.dialog_service_agreement
}
