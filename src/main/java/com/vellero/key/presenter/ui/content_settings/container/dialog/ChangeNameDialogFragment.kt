/*
 * Shows an alert dialog with a title and one text input per field from the navigation arguments,
 * and hands the entered values back to the previous screen. Each input gets a watcher that enables
 * or greys out OK. OK collects the trimmed non-blank texts into a map keyed by content
 * description, stores it under PARAM_RESULT in the previous back stack entry's saved state, and
 * dismisses the dialog. The dialog property is assigned only after all views are built, and the
 * watchers and listeners rely on that.
 */
package com.vellero.key.presenter.ui.content_settings.container.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.vellero.key.R
import com.vellero.key.databinding.DialogChangeTitleBinding
import com.vellero.key.databinding.LayoutDialogFieldBinding

/**
 * Key for the values map in the previous back stack entry's saved state; the receiving screen must
 * read the same key.
 */
const val PARAM_RESULT = "dialog_result"

class ChangeNameDialogFragment : DialogFragment() {
    private lateinit var binding: DialogChangeTitleBinding
    private lateinit var dialog: AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater

        val changeNameModel = ChangeNameDialogFragmentArgs.fromBundle(requireArguments()).changeNameModel

        binding = DialogChangeTitleBinding.inflate(inflater)
        binding.dialogChangeTitleLabel.text = changeNameModel.title

        val disableButtonColor = ContextCompat.getColor(requireContext(), R.color.colorBSFieldTitle)
        val enableButtonColor = ContextCompat.getColor(requireContext(), R.color.colorAccent)

        for (field in changeNameModel.fields) {
            val locInflater = LayoutInflater.from(requireContext())
            val fieldBinding = LayoutDialogFieldBinding.inflate(locInflater)

            fieldBinding.dialogChangeTitleField.hint = field.hint
            // The text is set before the watcher is attached, so this does not fire
            // afterTextChanged while dialog is still uninitialized.
            fieldBinding.dialogChangeTitleField.setText(field.value)
            fieldBinding.dialogChangeTitleField.contentDescription = field.contentDescription

            fieldBinding.dialogChangeTitleField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Only the edited field's text is checked, so blanking any one field disables
                    // OK even if other fields hold text.
                    if (!s.isNullOrBlank()) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(enableButtonColor)
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(disableButtonColor)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            })

            binding.changeDialogContainer.addView(fieldBinding.root)
        }

        val clickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Example: descriptions "name" and "surname" holding " Bob " and "  " give
                    // {name=Bob}; a repeated description keeps the later field's text.
                    val result = mutableMapOf<String, String>()
                    binding.changeDialogContainer.children.forEach {
                        if (it is EditText) {
                            if (it.text.trim().isNotEmpty()) {
                                result[it.contentDescription.toString()] = it.text.trim().toString()
                            }
                        }
                    }

                    // Nothing is delivered when there is no previous back stack entry.
                    findNavController().previousBackStackEntry?.savedStateHandle?.set(PARAM_RESULT, result)
                    dialog.dismiss()
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        }

        dialogBuilder
            .setView(binding.root)
            .setPositiveButton(R.string.ok, clickListener)
            .setNegativeButton(R.string.cancel, clickListener)


        dialog = dialogBuilder.create()
        dialog.setOnShowListener {
            // OK starts enabled whatever the initial text is; only an edit that leaves a field
            // blank disables it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(enableButtonColor)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(enableButtonColor)
        }

        return dialog
    }
}
