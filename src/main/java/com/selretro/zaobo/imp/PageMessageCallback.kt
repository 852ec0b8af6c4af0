/*
 * Lets a fragment message its host activity with a string tag, such as the constants below, and
 * any payload.
 */
package com.selretro.zaobo.imp

/**
 * fragment和activity通信
 */
interface PageMessageCallback {
    fun sendMessage(tag: String, bean: Any)

    companion object {
        const val showHome = "showHome"
        const val finishPage = "finishPage"
        const val showClassify = "showClassify"
    }
}
