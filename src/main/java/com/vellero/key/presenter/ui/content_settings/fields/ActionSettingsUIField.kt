/*
 * Settings row whose kind is fixed to Action; the title may be left out and defaults to null.
 */
package com.vellero.key.presenter.ui.content_settings.fields

data class ActionSettingsUIField(
    override val title: String? = null,
    override val value: String,
    override val contentDescription: String,
) : SettingsUIField(title, value, contentDescription, ActionField.Action)
