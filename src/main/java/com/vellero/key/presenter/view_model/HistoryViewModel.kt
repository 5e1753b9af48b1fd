/*
 * Keeps a LiveData list of history entries and turns a chosen entry into a show-only request
 * dialog. init links the list to the history use case for an id, and loadHistoryItems fills it on
 * the IO dispatcher. show converts an entry, rewrites its field names and values, drops repeated
 * fields, adds a decision line and passes the result to the view-request use case.
 */
package com.vellero.key.presenter.view_model

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellero.key.R
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.framework.converter.ConverterHistoryToViewRequest
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.notification.ViewRequestType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class HistoryViewModel : ViewModel() {

    private val serviceUseCase = ServiceUseCase

    private val historyItems: MutableLiveData<List<HistoryItemModel>> =
        MutableLiveData<List<HistoryItemModel>>()

    /**
     * With a null id nothing is linked, so historyItems changes only through loadHistoryItems and
     * clearHistoryItems.
     */
    fun init(context: Context, viewLifecycleOwner: LifecycleOwner, id: String?) {
        id?.let { serviceUseCase.getHistoryUseCase(context).setHistoryObserve(viewLifecycleOwner, id, historyItems) }
    }

    fun loadHistoryItems(
        context: Context,
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?,
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // An empty list is posted first only when nothing is held yet, so a list that is
            // already shown stays until the query result replaces it.
            if (historyItems.value == null) {
                historyItems.postValue(ArrayList())
            }

            // The query runs on the IO dispatcher, so both updates use postValue rather than
            // setValue.
            val items = serviceUseCase.getHistoryUseCase(context).getAirKeyHistoryItemsByTypeAndUrlAndUserName(authenticatorType, serverUrl, userName).toMutableList()
            historyItems.postValue(items)
        }
    }

    fun clearHistoryItems() {
        historyItems.postValue(ArrayList())
    }

    fun getHistoryItems(): LiveData<List<HistoryItemModel>> {
        return historyItems
    }

    fun show(context: Context, fragmentManager: FragmentManager, item: HistoryItemModel?) {

        val viewRequestUseCase = serviceUseCase.getViewRequestUseCase(context)

        viewModelScope.launch {

            val request = item?.let { ConverterHistoryToViewRequest.historyItemToViewRequest(it) }

            request?.isShowOnly = true
            request?.title = item?.appName

            val lowercaseRequestDate = "Request date".lowercase(Locale.ENGLISH)
            val lowercaseRequestDateRu = "Дата запроса".lowercase(Locale.ROOT)

            // Names are compared in lower case and by substring, in both English and Russian, so a
            // field such as "Request date (UTC)" also gets the localized registration-date label.
            request?.fields?.forEach { field->
                if (field._name?.lowercase(Locale.ROOT)?.contains(lowercaseRequestDate) == true || field._name?.lowercase(Locale.ROOT)?.contains(lowercaseRequestDateRu) == true) field._name = context.resources.getString(R.string.fragment_bottom_sheet_registration_date)
            }

            // Remove the duplicate date field
            request
                ?.fields
                ?.firstOrNull { it._name == "Date and time" || it._name == "Дата и время" }
                ?.also {
                    // remove takes out the first match only, so two copies leave one, while three
                    // copies still leave two.
                    val list = request.fields?.filter { it._name == "Date and time" || it._name == "Дата и время" }?.toList()
                    if ((list?.size ?: 0) > 1) request.fields?.remove(list?.get(0))
                }

            // Remove the duplicate message field
            request
                ?.fields
                ?.firstOrNull { it._name == "Message" || it._name == "Сообщение" }
                ?.also {
                    val list = request.fields?.filter { it._name == "Message" || it._name == "Сообщение" }?.toList()
                    if ((list?.size ?: 0) > 1) request.fields?.remove(list?.get(0))
                }

            // This runs after the duplicate check, so that check still sees the raw "Message"
            // names and not the localized label.
            request
                ?.fields
                ?.forEach { if (it._name == "Message" || it._name == "Сообщение") it._name = context.resources.getString(R.string.sign_request_dialog__message_label) }

            // Fix date time server field
            val regex = """\d{2}.\d{2}.\d{4} \d{2}:\d{2}:\d{2}""".toRegex()
            // The regex finds a dd.MM.yyyy HH:mm:ss value, and the value is rewritten as "dd MMMM
            // yyyy, HH:mm", which drops the seconds.
            request
                ?.fields
                ?.forEach {
                    if (it._name == "Date and time" || it._name == "Дата и время") {
                        // Check with a regular expression
                        if (regex.containsMatchIn(it._value ?: "")) {
                            // If parsing or formatting throws, the catch leaves the server's
                            // original text unchanged.
                            try {
                                val date = DateTimeUtils.getDateFromString(it._value, "dd.MM.yyyy HH:mm:ss")
                                it._value = DateTimeUtils.getStringFromDate("dd MMMM yyyy, HH:mm", date)
                            } catch (ex: Exception) {
                            }
                        }
                    }
                }

            // The decision field is added after the cleanup, so the renaming and de-duplication
            // above never touch it.
            request?.addField(
                context.resources.getString(R.string.request_decision),
                if (item != null && item.isAccepted()) context.resources.getString(R.string.request_accepted_by_user) else context.resources.getString(
                    R.string.request_declined_by_user
                )
            )
            // Accept and decline both just end the dialog through the use case, and onPause does
            // nothing.
            request?.setListener(object : ViewRequest.ViewRequestListener {
                override fun onAccepted() {
                    viewRequestUseCase.onDialogShowingFinished(fragmentManager)
                }

                override fun onDeclined() {
                    viewRequestUseCase.onDialogShowingFinished(fragmentManager)
                }

                override fun onPause(isShowNext: Boolean) {

                }
            })
            request?.let { viewRequestUseCase.handleViewRequest(context, it, fragmentManager, ViewRequestType.HISTORY) }
        }
    }
}
