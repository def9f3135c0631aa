/*
 * Pairs a display name with an id, and picker views show the name as the item text.
 */
package com.aldelin.sgcp.widget.drop_view

import com.contrarywind.interfaces.IPickerViewData

class ItemSelectBean(var name: String, var id: String) : IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
