/*
 * Implements LabelEmpty for the picker by returning title as the item name and id as the item id.
 */
package com.selretro.zaobo.bean

import com.selretro.zaobo.view.picker.LabelEmpty

class LabelData : LabelEmpty {

    var id: String= ""
    var title: String = ""

    /**
     * The id keeps its initial value here, so only the two-argument constructor sets it.
     */
    constructor(title: String) {
        this.title = title
    }

    constructor(id: String, title: String) {
        this.id = id
        this.title = title
    }

    override fun getItemName(): String {
        return title
    }

    override fun getItemId(): String {
        return id
    }

    /**
     * Returns 0 for every instance.
     */
    override fun getResId(): Int {
        return 0
    }
}
