/*
 * Writes a picked region back into the activity: the callback's type decides the level, and the
 * item at options1 in result.data supplies the shown title and the stored id. Picking a province
 * clears the city and area, and picking a city clears the area, so a lower level never keeps an id
 * from an old parent.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.selretro.zaobo.bean.AgentAreaEntity
import kotlinx.android.synthetic.main.activity_agent_apply.*

internal class AgentApplyAreaSelectListener(
    val callback: AgentApplyAreaCallback,
    val result: AgentAreaEntity
) : OnOptionsSelectListener {
    // Only options1 is read, since the picker lists a single column. If data is null, toString on
    // the null gives the text "null" for both title and id.
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        when (callback.type) {
            "1" -> {
                callback.activity.tvProvince.text = result.data?.get(options1)?.title.toString()
                callback.activity.provinceId = result.data?.get(options1)?.id.toString()
                callback.activity.tvCity.text = ""
                callback.activity.cityId = ""
                callback.activity.tvArea.text = ""
                callback.activity.areaId = ""
            }
            "2" -> {
                callback.activity.tvCity.text = result.data?.get(options1)?.title.toString()
                callback.activity.cityId = result.data?.get(options1)?.id.toString()
                callback.activity.tvArea.text = ""
                callback.activity.areaId = ""
            }
            "3" -> {
                callback.activity.tvArea.text = result.data?.get(options1)?.title.toString()
                callback.activity.areaId = result.data?.get(options1)?.id.toString()
            }
        }
    }
}
