/*
 * Groups a nullable, mutable list of history items under one date string.
 */
package com.vellero.key.domain.adapter.history

data class DayHistoryContainerModel(val date: String, val historyItems: MutableList<HistoryItemModel>?)
