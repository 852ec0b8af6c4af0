/*
 * Handles the area list reply for AgentApplyActivity. On success it hides the loading indicator
 * and opens a one-column picker of area titles, whose choice goes to AgentApplyAreaSelectListener
 * along with the full result. On error it hides the indicator and shows the message as a toast.
 */
package com.selretro.zaobo.activity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.selretro.zaobo.bean.AgentAreaEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

class AgentApplyAreaCallback(
    val activity: AgentApplyActivity,
    val type: String
) : BaseCallback<AgentAreaEntity> {

    override fun onSuccess(result: AgentAreaEntity) {
        activity.cancelLoadingProgress()
        val options1Str = mutableListOf<String>()
        // Throws if the reply has no data list; titles keep the order of result.data, so a picker
        // index matches a list index.
        for (bean in result.data!!) {
            options1Str.add(bean.title.toString())
        }
        val pvOptions = OptionsPickerBuilder(
            activity,
            AgentApplyAreaSelectListener(
                this,
                result
            )
        ).build<String>()
        pvOptions.setPicker(options1Str)
        pvOptions.show()
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
