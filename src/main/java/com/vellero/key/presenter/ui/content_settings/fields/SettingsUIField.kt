/*
 * Base for settings rows; subclasses override the three texts and fix actionField.
 */
package com.vellero.key.presenter.ui.content_settings.fields

open class SettingsUIField(
    open val title: String?,
    open val value: String,
    open val contentDescription: String,
    val actionField: ActionField
)
