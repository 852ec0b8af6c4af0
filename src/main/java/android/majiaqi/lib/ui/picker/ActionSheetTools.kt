/*
 * Builds an AlertDialog list from the items' names, titled only when a title is given; a tap fills
 * the TextView from the picked item.
 */
package android.majiaqi.lib.ui.picker

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selretro.zaobo.view.picker.LabelEmpty

/**
 * 底部选择列表：选中的条目名写进 TextView，条目 id 放在它的 tag 里
 */
class ActionSheetTools {
    fun showBottomSelectView(context: Context, title: String, items: List<LabelEmpty>, textView: TextView) {
        val builder = AlertDialog.Builder(context)
        if (title.isNotEmpty()) builder.setTitle(title)
        // Labels keep list order, so which indexes the same item.
        builder.setItems(items.map { it.getItemName() }.toTypedArray()) { _, which ->
            textView.text = items[which].getItemName()
            textView.tag = items[which].getItemId()
        }.show()
    }
}
