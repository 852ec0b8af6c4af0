/*
 * Shows or dismisses a dialog only while the activity behind its context can still take it, so
 * calls that come after the page closes are skipped.
 */
package com.selretro.zaobo

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/** 页面还在时才显示 */
fun safeShow(dialog: Dialog) {
    if (!dialog.isShowing && !isFinishing(dialog)) dialog.show()
}

fun safeDismiss(dialog: Dialog?) {
    // A null dialog is ignored. A finishing activity still gets its dialog closed; only a
    // destroyed one skips it.
    if (dialog != null && dialog.isShowing && activityOf(dialog)?.isDestroyed != true) dialog.dismiss()
}

private fun isFinishing(dialog: Dialog): Boolean {
    val activity = activityOf(dialog)
    return activity != null && (activity.isFinishing || activity.isDestroyed)
}

/**
 * Looks for the activity in the context itself, then one level down in its base context. Otherwise
 * it yields null, and a null activity never blocks show or dismiss.
 */
private fun activityOf(dialog: Dialog) = (dialog.context as? ContextWrapper)?.let { it as? Activity ?: it.baseContext as? Activity }
