/*
 * Dialog title plus its ordered field list, serializable for passing as a navigation argument.
 */
package com.vellero.key.presenter.ui.content_settings.container.dialog

import java.io.Serializable

data class ChangeNameDialogModel(
    val title: String,
    val fields: List<ChangeNameDialogFieldModel>
) : Serializable
