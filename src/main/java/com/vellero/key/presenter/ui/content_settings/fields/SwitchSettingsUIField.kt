/*
 * Settings row of kind Switch; authId and isChecked are var, so a row can be changed in place.
 */
package com.vellero.key.presenter.ui.content_settings.fields

data class SwitchSettingsUIField(
    override val title: String? = null,
    override val value: String,
    override val contentDescription: String,
    var authId: String,
    var isChecked: Boolean,
) : SettingsUIField(title, value, contentDescription, ActionField.Switch)
