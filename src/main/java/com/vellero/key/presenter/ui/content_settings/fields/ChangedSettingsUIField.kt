/*
 * Settings row of kind Changed that also carries a dialog title, a hint and an optional starting
 * text; the row title has no default.
 */
package com.vellero.key.presenter.ui.content_settings.fields

data class ChangedSettingsUIField(
    override val title: String?,
    override val value: String,
    override val contentDescription: String,
    val dialogTitle: String,
    val dialogHint: String,
    val dialogStartText: String? = null,
) : SettingsUIField(title, value, contentDescription, ActionField.Changed)
