/*
 * Settings row of kind Info; the title has no default and must be passed, even if it is null.
 */
package com.vellero.key.presenter.ui.content_settings.fields

data class InfoSettingsUIField(
    override val title: String?,
    override val value: String,
    override val contentDescription: String,
) : SettingsUIField(title, value, contentDescription, ActionField.Info)
