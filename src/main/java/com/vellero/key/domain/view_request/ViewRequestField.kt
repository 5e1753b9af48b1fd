/*
 * Holds one name/value pair shown inside a view request. Equality and hashing use both values, and
 * ViewRequest relies on them when comparing field lists.
 */
package com.vellero.key.domain.view_request

data class ViewRequestField(
    var _name: String?,
    var _value: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewRequestField) return false

        // Both name and value may be null, and two nulls count as a match.
        if (_name != other._name) return false
        if (_value != other._value) return false

        return true
    }

    override fun hashCode(): Int {
        // Both properties are vars, so changing either alters the hash of this field and of any
        // ViewRequest containing it.
        var result = _name?.hashCode() ?: 0
        result = 31 * result + (_value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ViewRequestField(_name=$_name, _value=$_value)"
    }


}
