/*
 * Passes dialog requests straight to ViewRequestUseCase: showing a typed view request, pausing the
 * dialog being shown, and finishing it.
 */
package com.vellero.key.usecases.authenticator_handlers.helper_handlers

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.usecases.notification.ViewRequestType
import com.vellero.key.usecases.notification.ViewRequestUseCase

class ViewRequestHandler (
    private val viewRequestUseCase: ViewRequestUseCase
){

    fun pauseNotification(){
        viewRequestUseCase.onDialogShowingPause()
    }

    fun closeNotification(fragmentManager: FragmentManager?){
        viewRequestUseCase.onDialogShowingFinished(fragmentManager)
    }

    /**
     * The FragmentManager may be null and is handed on unchanged; any null handling is up to the
     * use case.
     */
    fun showNotification(context: Context, viewRequest: ViewRequest, fragmentManager: FragmentManager?, viewRequestType: ViewRequestType){
        viewRequestUseCase.handleViewRequest(
            context,
            viewRequest,
            fragmentManager,
            viewRequestType
        )
    }
}
