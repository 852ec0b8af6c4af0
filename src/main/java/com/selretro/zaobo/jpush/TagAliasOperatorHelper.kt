/*
 * A lazily built singleton that sends alias-set requests to JPush under a caller-given sequence
 * number, keeping each pending request in a SparseArray until onAliasOperatorResult receives a
 * message with that sequence.
 */
package com.selretro.zaobo.jpush

import android.util.Log
import android.util.SparseArray
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import com.selretro.zaobo.safe.EasyCore

/**
 * 极光别名操作：按序号记下每次操作，结果回来后移除
 */
class TagAliasOperatorHelper private constructor() {

    class TagAliasBean {
        var action: Int = 0
        var alias: String? = null
        var isAliasAction: Boolean = false
    }

    private val operations = SparseArray<TagAliasBean>()

    fun handleAction(sequence: Int, tagAliasBean: TagAliasBean) {
        // Only alias actions of type ACTION_SET go through; anything else returns without being
        // recorded or sent.
        if (!tagAliasBean.isAliasAction || tagAliasBean.action != ACTION_SET) return
        operations.put(sequence, tagAliasBean)
        // Recorded before the call, so the entry exists when the result arrives; removing an
        // unknown sequence later does nothing.
        JPushInterface.setAlias(EasyCore.applicationContext, sequence, tagAliasBean.alias)
    }

    fun onAliasOperatorResult(jPushMessage: JPushMessage?) {
        if (jPushMessage == null) return
        operations.remove(jPushMessage.sequence)
        Log.d("TagAliasOperatorHelper", "别名设置完成：" + jPushMessage.alias)
    }

    companion object {
        /** 设置别名 */
        const val ACTION_SET = 2
        var sequence = 1

        private val helper: TagAliasOperatorHelper by lazy { TagAliasOperatorHelper() }

        fun getInstance(): TagAliasOperatorHelper = helper
    }
}
