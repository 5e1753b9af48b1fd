/*
 * Shows incoming view requests one at a time as a bottom sheet and queues the rest until the
 * current sheet finishes. handleViewRequest either shows a request at once or queues it; a queued
 * request replaces older entries with the same id. onDialogShowingFinished then polls the queue
 * for the next request. startJob must run first because it sets the view model that
 * loadNotifications reads. When the current fragment reaches Done or Error, startJob's observer
 * clears the fragment and reloads all requests. The queue, isDialogShowed, currentRequestFragment
 * and isDialogChanged are shared between these callers and GlobalScope coroutines.
 */
package com.vellero.key.usecases.notification

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.vellero.key.app.AuthLoadDispatcher
import com.vellero.key.app.HandlerType
import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.framework.utils.ForegroundUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.request_bottom_sheet.RequestBottomSheetFragment
import com.vellero.key.presenter.view_model.RequestBottomSheetViewModel
import com.vellero.key.usecases.ServiceUseCase
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ViewRequestUseCase(private val cacheServerNotificationRepository: NotificationRepository) {

    /**
     * Assigned only in startJob, so calling loadNotifications before startJob throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestViewModel: RequestBottomSheetViewModel

    /**
     * Set by addOrUpdateViewRequest when a request arrives with the same id as the one on screen;
     * the Done handler then keeps the cached notification and resets this flag to false.
     */
    var isDialogChanged = false
    var currentRequestFragment: RequestBottomSheetFragment? = null

    /**
     * FIFO of requests that arrived while a sheet was showing; for each id it holds at most one
     * entry, except for DeleteAccountRequest entries.
     */
    private val queue: Queue<ViewRequest> = LinkedList<ViewRequest>()
    /**
     * Decides in handleViewRequest whether a request is shown now or queued.
     */
    private var isDialogShowed = false

    private val TAG = "ViewRequestUseCase:"

    fun startJob(context: Context, fragmentManager: FragmentManager, viewModelStoreOwner: ViewModelStoreOwner, viewLifeCycleOwner: LifecycleOwner) {
        Logger.i(TAG + " startJob")
        requestViewModel = ViewModelProvider(viewModelStoreOwner).get(RequestBottomSheetViewModel::class.java)
        // A fragment that is still set, for example one kept by stopJob in the Unlock state, is
        // observed until it ends instead of loading requests immediately.
        if (currentRequestFragment != null) {
            Logger.i(TAG + " currentRequestFragment not null")
            currentRequestFragment?.requestStateLiveData?.observe(viewLifeCycleOwner) { state ->
                if (state == RequestBottomSheetFragment.RequestState.Done) {
                    Logger.i(TAG + " currentRequestFragment is Done")
                    GlobalScope.launch {
                        Logger.i(TAG + " isDialogChanged = $isDialogChanged")
                        if (!isDialogChanged) {
                            // The cache removal is awaited, so the notification is already gone
                            // when loadNotifications reloads all requests.
                            val viewRequestCurrent = currentRequestFragment?.viewRequest as? ViewRequest
                            viewRequestCurrent?.let {
                                temporarilyUnloadingRequestFromStorage(it).await()
                            }
                        }
                        isDialogChanged = false
                        currentRequestFragment = null
                        loadNotifications(context, fragmentManager)
                    }
                } else if (state == RequestBottomSheetFragment.RequestState.Error) {
                    Logger.i(TAG + " currentRequestFragment is Error")
                    GlobalScope.launch {
                        currentRequestFragment = null
                        loadNotifications(context, fragmentManager)
                    }
                }
            }
        } else {
            Logger.i(TAG + " currentRequestFragment is null")
            GlobalScope.launch { loadNotifications(context, fragmentManager) }
        }

        GlobalScope.launch {
            // If the foreground check throws, the app is treated as not on screen and the
            // dispatcher is not started.
            val isUserOnApp = try {
                ForegroundUtils.isAppOnForeground(context)
            } catch (e: Exception) {
                Logger.e(e)
                false
            }
            if (isUserOnApp) {
                AuthLoadDispatcher.startService(context)
            }
        }
    }

    internal fun loadNotifications(context: Context, fragmentManager: FragmentManager?) {
        // Elvis binds tighter than &&, so this reads as not showing && (lock not showing ?:
        // false); a null blockingStateListener or null isLockShowing gives false, and nothing is
        // loaded.
        val showRequest =
            !requestViewModel.getIsShowing() && ServiceUseCase.blockingStateListener?.isLockShowing
                ?.not() ?: false
        if (showRequest) {
            Logger.i("Reopening the fragment - loading requests and update authenticator list")
            ServiceUseCase.getRequestUseCase(context).loadAllRequests(context, fragmentManager)
        }
    }

    fun stopJob(context: Context) {
        currentRequestFragment?.let {
            try {
                currentRequestFragment?.dismiss()
            } catch (e: Exception) {
                Logger.e(e)
            }
            val currentState = currentRequestFragment?.requestStateLiveData?.value
            // A fragment in the Unlock state stays referenced, so the next startJob can observe it
            // and resume.
            if (currentState != RequestBottomSheetFragment.RequestState.Unlock) {
                currentRequestFragment = null
            }
        }
        clearRequestsQueue()
        AuthLoadDispatcher.stopService(context)
    }

    private fun identityCheckWithCurrentRequest(
        request: ViewRequest,
        viewRequestType: ViewRequestType
    ): Boolean {
        val newRequestId = request.id
        val currentId = (currentRequestFragment?.viewRequest as? ViewRequest)?.id
        // Example: an id equal to the shown request's, with type SignRequest and source SERVER,
        // gives true and the request is ignored; the same id from any other source gives false and
        // the request is queued.
        val resultCheck = newRequestId == currentId &&
                request.requestType == HandlerType.SignRequest &&
                viewRequestType == ViewRequestType.SERVER
        Logger.i(
            "newRequestId == currentId = ${newRequestId == currentId}," +
                    " reqType = ${request.requestType}," +
                    " type = $viewRequestType," +
                    " activityDone = ${ServiceUseCase.activityStartDone}"
        )
        return resultCheck
    }

    @Synchronized
    fun handleViewRequest(
        context: Context,
        viewRequest: ViewRequest,
        fragmentManager: FragmentManager?,
        viewRequestType: ViewRequestType
    ) {
        Logger.i("ViewRequestUseCase: showViewRequest. uniqId = ${viewRequest.id}.")
        Logger.i("ViewRequestUseCase: showViewRequest. isDialogShowed = $isDialogShowed")
        // Requests that arrive while the activity is hidden or the lock screen is up are dropped,
        // not queued.
        if (!ServiceUseCase.isActivityShowing || ServiceUseCase.blockingStateListener?.isLockShowing == true) {
            return
        }
        if (isDialogShowed) {
            if (!identityCheckWithCurrentRequest(viewRequest, viewRequestType)) {
                addOrUpdateViewRequest(viewRequest)
            } else {
                Logger.i("ViewRequestUseCase: showViewRequest. not show")
            }
        } else {
            showDialogForViewRequest(viewRequest, fragmentManager)
        }
    }

    private fun addOrUpdateViewRequest(item: ViewRequest) {
        val newId = item.id
        val currentId = (currentRequestFragment?.viewRequest as? ViewRequest)?.id
        Logger.i("ViewRequestUseCase: addOrUpdateViewRequest. curId = $currentId, newId = $newId")
        isDialogChanged = currentId == newId
        if (isDialogChanged) {
            // The sheet on screen shows an outdated version of this request, so it is marked as no
            // longer actual.
            currentRequestFragment?.setNotActual()
        }
        // Matches are collected first and removed afterwards, because removing from a LinkedList
        // while iterating it with forEach throws ConcurrentModificationException.
        val toRemove = LinkedList<ViewRequest>()
        queue.forEach {
            if (it.id == newId && it.requestType != HandlerType.DeleteAccountRequest) {
                toRemove.add(it)
            }
        }
        toRemove.forEach {
            queue.remove(it)
        }
        // The replacement always goes to the tail, so an updated request loses its earlier place
        // in line.
        queue.add(item)
    }

    private fun clearRequestsQueue() {
        Logger.i("ViewRequestUseCase: clearAllRequest")
        queue.clear()
        isDialogShowed = false
    }

    fun onDialogShowingFinished(fragmentManager: FragmentManager?) {
        Logger.i("ViewRequestUseCase: onDialogShowingFinished")
        isDialogShowed = false
        currentRequestFragment?.onDestroy()
        // poll returns null on an empty queue, and then isDialogShowed simply stays false.
        val nextPush = queue.poll()
        Logger.i("$TAG Next push = $nextPush")
        if (nextPush != null) {
            showDialogForViewRequest(nextPush, fragmentManager)
        }
    }

    fun onDialogShowingPause() {
        isDialogShowed = false
    }

    fun onDialogClose() {
        isDialogShowed = false
    }

    private fun showDialogForViewRequest(viewRequestCurrent: ViewRequest, fragmentManager: FragmentManager?) {
        try {
            // The field is replaced before the checks below, so the previous fragment reference is
            // lost even if showing fails.
            currentRequestFragment = RequestBottomSheetFragment.newInstance(viewRequestCurrent)
            val correctFm = fragmentManager ?: ServiceUseCase.fragmentManager
            val hasCorrectFmAndDialog = currentRequestFragment != null && correctFm != null
            if (hasCorrectFmAndDialog) {
                // show is posted to the main thread, while isDialogShowed below is set
                // synchronously, so the flag is already true before the sheet is actually shown.
                MainScope().launch {
                    currentRequestFragment?.show(correctFm!!, "fragment_certificate_request")
                }
            } else {
                Logger.e(
                    "$TAG showDialogForViewRequest:incorrect parameters:" +
                            " viewRequestBottomSheetFragment is null = ${currentRequestFragment == null}," +
                            " fragmentManager is null = ${correctFm == null}"
                )
            }
            // The flag is false when either the fragment or the FragmentManager is null, so the
            // next request is shown directly instead of queued.
            isDialogShowed = hasCorrectFmAndDialog
        } catch (e: IllegalStateException) {
            Logger.e(e)
            // Resetting the flag lets the next incoming request be shown directly rather than
            // queued behind a sheet that never appeared.
            isDialogShowed = false
        }
    }

    private fun temporarilyUnloadingRequestFromStorage(viewRequest: ViewRequest): Deferred<Unit> {
        // Returns a Deferred so the Done handler can wait for it; a repository failure is logged
        // and swallowed, and the Deferred still completes with Unit.
        return GlobalScope.async {
            Logger.i("ViewRequestUseCase: remove cache")
            try {
                cacheServerNotificationRepository.removeNotification(viewRequest.id)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }
}
