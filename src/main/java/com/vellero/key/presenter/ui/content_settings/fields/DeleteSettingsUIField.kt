/*
 * Settings row of kind Delete that carries a dialog title and message; the row title defaults to
 * null.
 */
package com.vellero.key.presenter.ui.content_settings.fields

data class DeleteSettingsUIField(
    override val title: String? = null,
    override val value: String,
    override val contentDescription: String,
    val dialogTitle: String,
    val dialogMessage: String,
) : SettingsUIField(title, value, contentDescription, ActionField.Delete)
