/*
 * Kinds of settings row; each SettingsUIField subclass fixes one as its actionField.
 */
package com.vellero.key.presenter.ui.content_settings.fields

enum class ActionField {
    Changed,
    Info,
    Delete,
    Action,
    Switch
}
