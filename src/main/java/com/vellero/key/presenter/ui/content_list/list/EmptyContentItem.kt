/*
 * Holds one row: main text, optional second text, and the item it stands for.
 */
package com.vellero.key.presenter.ui.content_list.list

data class EmptyContentItem(val itemValueFirst: String, val itemValueSecond: String?, val item: Any)
