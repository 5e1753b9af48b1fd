/*
 * Holds one name/value pair; the body-declared id stays out of equality.
 */
package com.vellero.key.domain.adapter.history

data class HistoryItemFieldModel(var name: String?= null, var value: String?= null){
    var id: String? = null
}
