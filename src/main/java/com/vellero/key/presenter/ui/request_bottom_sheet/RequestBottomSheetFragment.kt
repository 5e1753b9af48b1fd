/*
 * Shows a single request as a bottom sheet: it fills in the title, user, type, icon and field list
 * from an IViewRequest and offers accept and decline buttons unless the request is show-only.
 * Accepting a request whose type equals the logon string first opens a device-unlock window
 * through SystemBlockingUseCase; its callbacks and a lock timer lead to accept, decline or error.
 * requestStateLiveData records how the sheet is ending, and onStop reads it to decide which
 * IViewRequest callback still has to fire. The activity-scoped view model is told when the sheet
 * starts and stops showing.
 */
package com.vellero.key.presenter.ui.request_bottom_sheet

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vellero.key.app.BlockingStateListener
import com.vellero.key.databinding.FragmentRequestBottomSheetBinding
import com.vellero.key.domain.system.SystemBlockingModel
import com.vellero.key.domain.view_request.IViewRequest
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.AppUtils.setSafeOnClickListener
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.request_bottom_sheet.list.BSInfoFieldAdapter
import com.vellero.key.presenter.view_model.RequestBottomSheetViewModel
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.system.SystemBlockingUseCase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so it must not be touched before the view exists.
     */
    lateinit var binding: FragmentRequestBottomSheetBinding

    private val requestBottomSheetViewModel: RequestBottomSheetViewModel by activityViewModels()

    /**
     * Set only by newInstance; onStop checks isInitialized in the Showing branch before using it.
     */
    lateinit var viewRequest: IViewRequest

    /**
     * Starts as Showing and is moved to Unlock, Done or Error by the close and unlock paths;
     * postValue is used throughout, so the change is applied on the main thread later rather than
     * at once.
     */
    val requestStateLiveData = MutableLiveData<RequestState>(RequestState.Showing)

    private val toastMessageWrapper = ToastMessageWrapper()

    /**
     * Raised by prepareUnlock and cleared by every unlock result, so the lock timer closes the
     * sheet with an error only if no result arrived first.
     */
    private var deleteFlag = true

    enum class RequestState {
        Showing, Unlock, Done, Error
    }

    companion object {

        /**
         * Non-show-only requests become non-cancelable, so they can only end through the accept
         * and decline buttons or the unlock flow. retainInstance keeps the same object, and with
         * it viewRequest, across configuration changes.
         */
        fun newInstance(requestData: IViewRequest): RequestBottomSheetFragment {
            val fragment = RequestBottomSheetFragment()
            fragment.viewRequest = requestData
            if (!requestData.isShowOnly) {
                fragment.isCancelable = false
            }
            fragment.retainInstance = true
            return fragment
        }

    }

    /**
     * When cleared through setNotActual, accepting or declining calls onPause(true) on the request
     * instead of onAccepted or onDeclined.
     */
    private var isActual = true

    fun setNotActual() {
        isActual = false
    }


    /**
     * The add is committed at once and may lose state, so an IllegalStateException from the
     * fragment manager is only logged and the view model is then not marked as showing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitNowAllowingStateLoss()
            requestBottomSheetViewModel.setIsShowing(true)
        } catch (e: IllegalStateException) {
            Logger.e(e)
        }
    }

    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            val dialog = this.dialog
            val bottomSheet: View? =
                dialog?.findViewById(com.vellero.key.R.id.design_bottom_sheet)
            // The sheet is stretched to full height, and its peek height is set to 90 percent of
            // the screen so it opens almost fully expanded.
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

            val behavior: BottomSheetBehavior<*>? =
                bottomSheet?.let { BottomSheetBehavior.from(it) }

            val displayMetrics = DisplayMetrics()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = requireActivity().display
                display?.getRealMetrics(displayMetrics)
            } else {
                @Suppress("DEPRECATION")
                val display = requireActivity().windowManager.defaultDisplay
                display.getMetrics(displayMetrics)
            }
            // Integer division runs first, so the remainder is dropped: 2400 gives 24 * 90 = 2160,
            // and 2399 gives 23 * 90 = 2070.
            val height = displayMetrics.heightPixels / 100 * 90

            behavior?.setPeekHeight(height)
            view?.requestLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRequestBottomSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // Read before the image is set and then used as the icon's width, so the icon box gets
            // equal width and height.
            val iconHeight = binding.requestBottomSheetIconAppName.height

            binding.requestBottomSheetTextDate.text = viewRequest.title
            binding.requestBottomSheetTextUserName.text = viewRequest.userName
            binding.requestBottomSheetTextType.text = viewRequest.type

            if (viewRequest.isShowOnly) {
                binding.requestBottomSheetLayoutAccept.visibility = View.GONE
                binding.requestBottomSheetLayoutCancel.visibility = View.GONE
            }

            // When the request has no icon of its own, the view model supplies a server icon built
            // from the context.
            val image = viewRequest.circleIcon ?: requestBottomSheetViewModel.getServerIcon(requireContext())

            binding.requestBottomSheetIconAppName.layoutParams.width = iconHeight
            binding.requestBottomSheetIconAppName.requestLayout()
            binding.requestBottomSheetIconAppName.setImageBitmap(image)

            //Выделение цвета
            Palette.from(image).generate { palette ->

                // --== Set color of title date text ==--

                val vibrantColor = palette?.vibrantSwatch?.rgb

                //Use white or black text
                val textColor = countTitleColor(vibrantColor)

                val drawable = SharedResourceManager.roundedTitleBackground

                if (vibrantColor != null) {
                    val wrappedDrawable: Drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(wrappedDrawable, vibrantColor)
                    // The view updates are launched on the main dispatcher, so they run on the UI
                    // thread even though this listener is a callback.
                    MainScope().launch {
                        binding.requestBottomSheetLayoutServerName.background = drawable
                        binding.requestBottomSheetTextDate.setTextColor(textColor)
                    }
                }
            }

            // Fields with a null _value are dropped before reaching the adapter. An empty or null
            // list hides the type label and leaves the list without an adapter.
            val arrayFields = viewRequest.fields
            if (arrayFields == null || arrayFields.isEmpty()) {
                binding.requestBottomSheetTextType.visibility = View.GONE //Hide if no fields
            } else {
                val adapter =
                    BSInfoFieldAdapter(arrayFields.filter { field -> field._value != null })
                val layoutManager = LinearLayoutManager(requireContext())

                binding.requestBottomSheetListFields.adapter = adapter
                binding.requestBottomSheetListFields.layoutManager = layoutManager
            }

            view.isFocusable = true
            view.isFocusableInTouchMode = true
            view.requestFocus()

            // Returning true for the back key consumes it, so with focus on this view back does
            // not close the sheet.
            view.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }

            binding.requestBottomSheetLayoutCancel.setSafeOnClickListener {
                actionRequestDeclined()
            }
            // Submit button
            binding.requestBottomSheetLayoutAccept.setSafeOnClickListener {
                actionRequestAccepted()
            }

        } catch (exp: Exception) {
            Logger.e(exp)
        }

    }

    /**
     * A constant entry is added to the bundle before the superclass saves the fragment state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    /**
     * Only a type equal to the localized logon string goes through device unlock; any other type
     * is accepted at once.
     */
    private fun actionRequestAccepted() {
        val typeLogin = requireContext().resources.getString(com.vellero.key.R.string.logon)
        if (viewRequest.type == typeLogin) {
            Logger.i(
                "RequestBottomSheetFragment: Type is SignIn. Unlock process start")
            confirmAccepting()
        } else {
            Logger.i("RequestBottomSheetFragment: Type is ${viewRequest.type}. Accept")
            closeRequestWithAccepting()
        }
    }

    private fun actionRequestDeclined() {
        closeRequestWithDeclining()
    }

    /**
     * Each unlock outcome is routed to one handler. Both success callbacks accept, onError closes
     * with an error, onFailed declines and onCancel leaves the sheet open in the Error state. A
     * null failure message becomes an empty toast text.
     */
    private fun confirmAccepting() {
        Logger.i("RequestBottomSheetFragment: Inside confirm request. Confirm type = ${viewRequest.confirmationMethod}")
        requestStateLiveData.postValue(RequestState.Unlock)
        val unlockData = prepareUnlock()
        SystemBlockingUseCase.launchUnlockWindowWithGettingResult(
            unlockData,
            object : SystemBlockingUseCase.UnlockWindowResultCallback {
                override fun onWithoutUnlockSuccess() {
                    Logger.i("RequestBottomSheetFragment: Confirm type is NONE. Accept request")
                    successAcceptWithoutUnlock()
                }

                override fun onSuccess() {
                    Logger.i("RequestBottomSheetFragment: Confirm is success, accept request")
                    successAcceptWithUnlock()
                }

                override fun onError(errorString: String) {
                    Logger.i("RequestBottomSheetFragment: onError")
                    errorUnlock(errorString)
                }

                override fun onFailed(failedString: String?) {
                    Logger.i("RequestBottomSheetFragment: Confirm failed")
                    failedUnlock(failedString ?: "")
                }

                override fun onCancel() {
                    Logger.i("RequestBottomSheetFragment: onCancel")
                    cancelUnlock()
                }

            })
    }

    /**
     * Arms a lock timer on the service-wide blocking listener, if one exists. If the timer fires
     * before any unlock result has cleared deleteFlag, the request is closed with an error. The
     * returned model carries this fragment, the unlocking title and the request's confirmation
     * method.
     */
    private fun prepareUnlock(): SystemBlockingModel {
        Logger.i("RequestBottomSheetFragment: prepareUnlock")
        deleteFlag = true
        requestStateLiveData.postValue(RequestState.Unlock)
        ServiceUseCase.blockingStateListener?.setLockWithTimer(object :
            BlockingStateListener.LockCallback {
            override fun onTimeUp() {
                if (deleteFlag) {
                    resetUnlockFlags()
                    closeRequestWithError()
                }
            }
        })
        return SystemBlockingModel(
            requireContext(),
            this,
            title = AppUtils.getString(
                requireContext(),
                com.vellero.key.R.string.fragment_certificates_airkey_auth_unlocking_title
            ),
            unlockMethod = viewRequest.confirmationMethod
        )
    }

    private fun successAcceptWithoutUnlock() {
        resetUnlockFlags()
        unlockFragment()
        closeRequestWithAccepting()
    }

    private fun successAcceptWithUnlock() {
        Logger.i("ViewRequestUseCase: successAcceptWithUnlock")
        resetUnlockFlags()
        unlockFragment()
        closeRequestWithAccepting()
    }

    /**
     * Cancelling does not close the sheet; the Error state makes onStop call onPause on the
     * request when the sheet later stops.
     */
    private fun cancelUnlock() {
        requestStateLiveData.postValue(RequestState.Error)
        resetUnlockFlags()
        unlockFragment()
    }

    /**
     * The sheet is dismissed before the toast; requireContext still works at that point because
     * the fragment stays attached while the dialog closes.
     */
    private fun errorUnlock(errorMsg: String) {
        requestStateLiveData.postValue(RequestState.Error)
        resetUnlockFlags()
        unlockFragment()
        closeRequestWithError()
        toastMessageWrapper.show(requireContext(), errorMsg)
    }

    /**
     * A failed unlock is treated as a decline, so onDeclined (or onPause(true) if not actual)
     * reaches the request.
     */
    private fun failedUnlock(errorMsg: String) {
        requestStateLiveData.postValue(RequestState.Error)
        resetUnlockFlags()
        unlockFragment()
        closeRequestWithDeclining()
        toastMessageWrapper.show(requireContext(), errorMsg)
    }

    /**
     * Clearing the flag disarms the pending timeout from prepareUnlock.
     */
    private fun resetUnlockFlags() {
        deleteFlag = false
    }

    /**
     * Offset for unlocking device
     */
    private fun unlockFragment() = lifecycleScope.launch {
        delay(500)
    }

    /**
     * Makes sure the request is told how the sheet ended when it stops without going through a
     * close method. Showing means neither button was used: a show-only request counts as accepted,
     * others are paused. Error and Unlock pause the request. Done needs no callback because the
     * close method already sent one.
     */
    override fun onStop() {
        super.onStop()
        Logger.i("ViewRequestUseCase: on Stop ${requestStateLiveData.value.toString()}")
        when (requestStateLiveData.value) {
            RequestState.Showing -> {
                if (this::viewRequest.isInitialized) {
                    if (viewRequest.isShowOnly) {
                        viewRequest.onAccepted()
                    } else {
                        viewRequest.onPause()
                    }
                }
                doneRequestShowing()
            }
            RequestState.Error -> {
                viewRequest.onPause()
                doneRequestShowing()
            }
            RequestState.Unlock -> {
                viewRequest.onPause()
                doneRequestShowing()
            }
            RequestState.Done -> {
                doneRequestShowing()
            }
            else -> Logger.wtf("!!! unknown state")
        }
        requestBottomSheetViewModel.setIsShowing(false)
    }

    /**
     * The state is set to Done before notifying, so the onStop that follows the dismissal does not
     * notify the request a second time once the posted value has been applied.
     */
    private fun closeRequestWithAccepting() {
        requestStateLiveData.postValue(RequestState.Done)
        if (isActual) {
            viewRequest.onAccepted()
        } else {
            viewRequest.onPause(true)
        }
        doneRequestShowing()
    }

    private fun closeRequestWithDeclining() {
        requestStateLiveData.postValue(RequestState.Done)
        if (isActual) {
            viewRequest.onDeclined()
        } else {
            viewRequest.onPause(true)
        }
        doneRequestShowing()
    }

    /**
     * Unlike the accept and decline paths, an error always pauses the request, whatever isActual
     * holds.
     */
    private fun closeRequestWithError() {
        requestStateLiveData.postValue(RequestState.Error)
        viewRequest.onPause()
        doneRequestShowing()
    }

    private fun doneRequestShowing() {
        viewRequestDismiss()
    }

    /**
     * Dismissal failures are only logged, because this can be reached from the lock timer when the
     * dialog may already be gone.
     */
    private fun viewRequestDismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Picks white or black text for a background color by weighted brightness. The weights 77, 150
     * and 29 add up to 256, so shifting right by 8 gives 0 to 255. Pure red: 255 * 77 >> 8 = 76,
     * below 128, so white. Yellow: 255 * 227 >> 8 = 226, so black. A null color counts as 0 and
     * gives white.
     */
    private fun countTitleColor(argb: Int?): Int {
        val brightnessValue = if (argb != null) {
            val red = (argb shr 16) and 0xFF
            val green = (argb shr 8) and 0xFF
            val blue = (argb shr 0) and 0xFF
            (red * 77 + green * 150 + blue * 29) shr 8
        } else 0

        return if (brightnessValue < 128) Color.WHITE else Color.BLACK
    }
}
