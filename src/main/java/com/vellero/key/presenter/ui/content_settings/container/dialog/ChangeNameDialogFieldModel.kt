/*
 * One text field for the name dialog; its content description doubles as the result key.
 */
package com.vellero.key.presenter.ui.content_settings.container.dialog

import java.io.Serializable

data class ChangeNameDialogFieldModel(
    val contentDescription: String,
    val hint: String?,
    val value: String?
) : Serializable
