/*
 * Builds a settings screen for one item: it asks the activity-scoped view model for a list of
 * field descriptors and inflates one row per descriptor into a vertical container. The navigation
 * arguments reach the view model in onCreateView, before onViewCreated builds the rows from
 * getUIFields. Changeable rows open a name dialog through navigation. The result comes back
 * through the current back stack entry's saved state under "dialog_result", and
 * currentContentDescription remembers the pending row between the click and that result. Each
 * row's contentDescription serves as its key for value updates, deletion and operations.
 */
package com.vellero.key.presenter.ui.content_settings

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vellero.key.R
import com.vellero.key.databinding.FragmentEmptySettingsInfoBinding
import com.vellero.key.databinding.LayoutChangingSettingsFiledBinding
import com.vellero.key.databinding.LayoutDeleteSettingsFiledBinding
import com.vellero.key.databinding.LayoutInfoSettingsFiledBinding
import com.vellero.key.databinding.LayoutSwitchSettingsFiledBinding
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.AppUtils.setSafeOnClickListener
import com.vellero.key.framework.utils.safeShow
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.content_settings.container.dialog.ChangeNameDialogFieldModel
import com.vellero.key.presenter.ui.content_settings.container.dialog.ChangeNameDialogModel
import com.vellero.key.presenter.ui.content_settings.fields.ActionField
import com.vellero.key.presenter.ui.content_settings.fields.ActionSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.ChangedSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.DeleteSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.InfoSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.SettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.SwitchSettingsUIField
import com.vellero.key.usecases.ServiceUseCase

import kotlinx.coroutines.launch

class EmptySettingsInfoFragment : Fragment() {

    /**
     * Backing for the view binding; it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentEmptySettingsInfoBinding? = null
    /**
     * Holds the most recent delete dialog so that onStop can dismiss it; each delete click
     * replaces it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Key of the changeable row whose dialog is open; it is set on click and read and cleared when
     * the dialog result arrives.
     */
    private var currentContentDescription: String? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val fragmentBinding
        get() = _binding!!

    /**
     * activityViewModels scopes this instance to the host activity, so other fragments of the same
     * activity share it.
     */
    private val contentSettingsUIViewModel: ContentSettingsUIViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEmptySettingsInfoBinding.inflate(inflater, container, false)
        val v = fragmentBinding.root

        // requireArguments throws if the fragment was created without an argument bundle; all
        // three values come from the same bundle.
        val authKey = EmptySettingsInfoFragmentArgs.fromBundle(requireArguments()).authKey
        val authType = EmptySettingsInfoFragmentArgs.fromBundle(requireArguments()).authType
        val contentType = EmptySettingsInfoFragmentArgs.fromBundle(requireArguments()).contentType

        // This runs before onViewCreated calls prepareFragment, so the arguments reach the view
        // model ahead of the getUIFields call.
        contentSettingsUIViewModel.initAuthenticator(
            authenticatorType = authType,
            contentType = contentType,
            authenticatorKey = authKey,
            navController = findNavController(),
            lifecycleOwner = viewLifecycleOwner
        )

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareFragment()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the dialog re-applies the collapsed,
        // non-liftable app bar and the tinted back icon.
        prepareAppBar()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here stops an open delete dialog from staying up once the fragment is no
        // longer visible.
        alertDialog?.dismiss()
    }

    private fun prepareAppBar() {
        val activity = requireActivity()
        // Each `!!` throws if the host activity's layout lacks that view id.
        activity.findViewById<AppBarLayout>(R.id.app_bar)!!.setExpanded(false)
        activity.findViewById<AppBarLayout>(R.id.app_bar)!!.setLiftable(false)
        activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.isTitleEnabled = true
        activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isNestedScrollingEnabled = true
        activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isSmoothScrollingEnabled = true
        activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isFillViewport = true
        val drawable = SharedResourceManager.backIcon
        DrawableCompat.setTint(drawable, ContextCompat.getColor(requireContext(), R.color.colorAppBarIcon))
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(drawable)
    }

    private fun prepareFragment() {
        // Sizes the container before any rows are added to it.
        changeFragmentHeight()
        val uiFields: List<SettingsUIField> = contentSettingsUIViewModel.getUIFields(requireContext())
        // Rows are added in list order, so the descriptor list's order is the on-screen order.
        uiFields.map { addFieldToFragment(it) }

        val backStackEntry = findNavController().currentBackStackEntry
        val validationHandle = backStackEntry?.savedStateHandle
        // LiveData re-delivers its last value to a new observer, for example after the view is
        // recreated; the pending-key check below stops a stale result from being applied again.
        validationHandle?.getLiveData<Map<String, String>>("dialog_result")?.observe(
            viewLifecycleOwner
        ) { result ->
            currentContentDescription?.apply {
                // If the map has no entry for the pending key, value is null, and null is passed
                // both to changeField and to the row text.
                val value = result[currentContentDescription]
                contentSettingsUIViewModel.changeField(requireContext(), this, value)
                changeUIFieldValue(this, value)
                // Clearing the key means later deliveries without a new click are ignored.
                currentContentDescription = null
            }
        }
    }

    private fun changeUIFieldValue(contentDescription: String, newValue: String?) {
        // Updates every child with a matching key. If a matching row has no
        // layout_changing_settings_text_value, such as an info or switch row with the same key,
        // the `!!` throws.
        fragmentBinding.emptySettingsInfoContainer.children.forEach {
            if (it.contentDescription == contentDescription) {
                val textValueTextView = it.findViewById<TextView>(R.id.layout_changing_settings_text_value)!!
                textValueTextView.text = newValue
            }
        }
    }

    private fun changeFragmentHeight() {
        val dm = DisplayMetrics()
        // On API 30 and up, the real metrics of the activity's display are used. If display is
        // null, dm keeps its default heightPixels of 0, so the container gets height 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().display?.getRealMetrics(dm)
        } else {
            // Older devices use getMetrics, which can report less than the full physical height
            // because system decorations may be excluded.
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        }
        val height = dm.heightPixels
        // For example, a 2400-pixel-tall display makes the container 2400 pixels tall, whatever
        // the number of rows.
        fragmentBinding.emptySettingsInfoContainer.layoutParams.height = height
    }

    private fun addFieldToFragment(field: SettingsUIField) {
        // The casts assume actionField matches the descriptor's subclass; a mismatch throws
        // ClassCastException. Any other action value adds no row.
        when (field.actionField) {
            ActionField.Info -> {
                addInfoFiledToFragment(field as InfoSettingsUIField)
            }

            ActionField.Changed -> {
                addChangeFiledToFragment(field as ChangedSettingsUIField)
            }

            ActionField.Delete -> {
                addDeleteFiledToFragment(field as DeleteSettingsUIField)
            }

            ActionField.Action -> {
                addActionFiledToFragment(field as ActionSettingsUIField)
            }

            ActionField.Switch -> {
                addSwitchFiledToFragment(field as SwitchSettingsUIField)
            }

            else -> {}
        }
    }

    private fun addInfoFiledToFragment(infoFiled: InfoSettingsUIField) {
        // The layout is inflated without a parent, so the container supplies default layout params
        // when the view is added.
        val filedBinding = LayoutInfoSettingsFiledBinding.inflate(LayoutInflater.from(context))
        filedBinding.layoutInfoSettingsTextTitle.text = infoFiled.title
        filedBinding.layoutInfoSettingsTextValue.text = infoFiled.value
        filedBinding.root.contentDescription = infoFiled.contentDescription
        fragmentBinding.emptySettingsInfoContainer.addView(filedBinding.root)
    }

    private fun addSwitchFiledToFragment(switchField: SwitchSettingsUIField) {
        val filedBinding = LayoutSwitchSettingsFiledBinding.inflate(LayoutInflater.from(context))
        filedBinding.layoutSwitchSettingsTextValue.text = switchField.value
        filedBinding.fragmentSettingsSwitch.isChecked = switchField.isChecked
        filedBinding.root.contentDescription = switchField.contentDescription
        // By the time the listener runs, the switch has already toggled, so its new state is
        // copied into the descriptor and then persisted for authId in the fragment's
        // lifecycleScope.
        filedBinding.fragmentSettingsSwitch.setSafeOnClickListener {
            switchField.isChecked = filedBinding.fragmentSettingsSwitch.isChecked
            lifecycleScope.launch {
                ServiceUseCase.getAirKeyAuthUseCase(
                    requireActivity()
                ).updateShowOtpPart(
                    switchField.authId, switchField.isChecked
                )
            }
        }
        fragmentBinding.emptySettingsInfoContainer.addView(filedBinding.root)
    }

    private fun addDeleteFiledToFragment(deleteFiled: DeleteSettingsUIField) {
        val filedBinding = LayoutDeleteSettingsFiledBinding.inflate(LayoutInflater.from(context))

        filedBinding.layoutDeleteSettingsTextValue.text = deleteFiled.value
        filedBinding.root.contentDescription = deleteFiled.contentDescription

        filedBinding.layoutDeleteSettings.setSafeOnClickListener {
            // Each click builds a new dialog, and only the latest one is kept for onStop.
            alertDialog = contentSettingsUIViewModel.createDeleteDialog(
                requireContext(),
                deleteFiled.dialogTitle,
                deleteFiled.dialogMessage,
                object : ContentSettingsUIViewModel.AirCallback {
                    override fun onCancel(errorMsg: String?) {
                        // A cancelled or failed dialog is only logged; no row changes.
                        Logger.e("Dialog alert error: $errorMsg")
                    }

                    override fun onSuccess() {
                        // requireActivity and findNavController throw IllegalStateException when
                        // the fragment is detached or has no navigation host, and only that type
                        // is caught here.
                        try {
                            contentSettingsUIViewModel.deleteContent(
                                requireActivity(),
                                findNavController(),
                                deleteFiled.contentDescription
                            )
                        } catch (e: IllegalStateException) {
                            Logger.e(e)
                        }
                    }
                }
            )
            alertDialog?.safeShow(requireActivity())
        }

        fragmentBinding.emptySettingsInfoContainer.addView(filedBinding.root)
    }

    private fun addChangeFiledToFragment(changeFiled: ChangedSettingsUIField) {
        val filedBinding = LayoutChangingSettingsFiledBinding.inflate(LayoutInflater.from(context))

        // A null or blank title hides the title view, so the row shows only its value.
        if (changeFiled.title.isNullOrBlank()) {
            filedBinding.layoutChangingSettingsTextTitle.visibility = View.GONE
        } else {
            filedBinding.layoutChangingSettingsTextTitle.text = changeFiled.title
        }

        filedBinding.layoutChangingSettingsTextValue.text = changeFiled.value
        filedBinding.root.contentDescription = changeFiled.contentDescription

        filedBinding.layoutChangingSettings.setSafeOnClickListener {

            val dialogModel = ChangeNameDialogModel(
                title = requireContext().resources.getString(R.string.dialog_fragment_change_name),
                fields = mutableListOf(
                    ChangeNameDialogFieldModel(
                        contentDescription = changeFiled.contentDescription,
                        hint = changeFiled.dialogHint,
                        value = filedBinding.layoutChangingSettingsTextValue.text.toString()
                    )
                )
            )

            // Set before navigating so that the result observer knows which row to update.
            currentContentDescription = changeFiled.contentDescription

            openChangeFiledDialog(findNavController(), dialogModel)
        }

        fragmentBinding.emptySettingsInfoContainer.addView(filedBinding.root)
    }

    /**
     * Navigates to the change-name dialog with the model as its argument; the result is read back
     * by the observer in prepareFragment.
     */
    fun openChangeFiledDialog(
        navController: NavController, dialogModel: ChangeNameDialogModel
    ) {
        navController.navigate(
            EmptySettingsInfoFragmentDirections.actionEmptySettingsInfoFragmentToChangeNameDialogFragment(
                dialogModel
            )
        )
    }

    private fun addActionFiledToFragment(changeFiled: ActionSettingsUIField) {
        // Action rows reuse the changing-field layout, so changeUIFieldValue would also update an
        // action row that shares a key.
        val filedBinding = LayoutChangingSettingsFiledBinding.inflate(LayoutInflater.from(context))

        if (changeFiled.title.isNullOrBlank()) {
            filedBinding.layoutChangingSettingsTextTitle.visibility = View.GONE
        } else {
            filedBinding.layoutChangingSettingsTextTitle.text = changeFiled.title
        }

        filedBinding.layoutChangingSettingsTextValue.text = changeFiled.value
        filedBinding.root.contentDescription = changeFiled.contentDescription

        filedBinding.layoutChangingSettings.setSafeOnClickListener {
            // Both callbacks are empty, so the outcome of the operation is not reflected in this
            // screen.
            contentSettingsUIViewModel.startOperation(
                requireContext(),
                changeFiled.contentDescription,
                object : ContentSettingsUIViewModel.AirCallback {
                    override fun onCancel(errorMsg: String?) {}
                    override fun onSuccess() {}
                }
            )
        }

        fragmentBinding.emptySettingsInfoContainer.addView(filedBinding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment instance can outlive its view. A row
        // whose dialog was cancelled is no longer pending, so the new view's observer does not
        // apply the stored result to it.
        _binding = null
        currentContentDescription = null
    }

}
