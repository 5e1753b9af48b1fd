/*
 * Implements a user-facing request whose accept, decline and pause callbacks are forwarded to an
 * optional listener. Callers attach the listener with setListener; until then the callbacks do
 * nothing. equals and hashCode cover only the constructor values, including the mutable field
 * list. Properties set later, such as serverUrl, requestType, isShowOnly and the unlock methods,
 * leave equality unchanged.
 */
package com.vellero.key.domain.view_request

import android.graphics.Bitmap

import com.vellero.key.app.HandlerType
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotificationField
import com.vellero.key.framework.utils.UnlockUtils

data class ViewRequest(
        override val type: String?,
        override var title: String?,
        override val message: String?,
        override val userName: String?,
        override var circleIcon: Bitmap?,
        override var appName: String?,
        private val _fields: MutableList<ViewRequestField>,
        val serverName: String?
): IViewRequest {

    /**
     * The listener is null until setListener is called, and then every callback is silently
     * dropped.
     */
    private var _listener: ViewRequestListener? = null

    override var isShowOnly: Boolean = false

    var requestType: HandlerType? = null

    var serverUrl: String? = null
    var notificationFields: List<CacheQrNotificationField> = java.util.ArrayList()
    /**
     * Concatenates five parts with ":" between them, so a request with all parts null yields
     * "null:null:null:null:null". This id reads serverUrl, which equals ignores.
     */
    val id: String get() {
        return "$type:$serverUrl:$serverName:$userName:$appName"
    }

    /**
     * Defaults to true, so a request shows as a bottom sheet unless
     * setShowBottomSheetDialog(false) is called.
     */
    private var _showBottomSheetDialog = true

    override var otpUnlockMethod: UnlockUtils.UnlockMethod = UnlockUtils.UnlockMethod.NONE
    override var confirmationMethod: UnlockUtils.UnlockMethod = UnlockUtils.UnlockMethod.NONE

    fun setListener(listener: ViewRequestListener?){
        _listener = listener
    }

    /**
     * Returns the backing list itself rather than a copy, so callers can mutate it. Additions
     * through here or addField change equals and hashCode.
     */
    override val fields: MutableList<ViewRequestField>
        get() {
            return _fields
        }

    override fun onAccepted() {
        _listener?.onAccepted()
    }

    override fun onDeclined() {
        _listener?.onDeclined()
    }

    /**
     * isShowNext is passed through unchanged.
     */
    override fun onPause(isShowNext: Boolean) {
        _listener?.onPause(isShowNext)
    }

    override fun showBottomSheetDialog(): Boolean {
        return _showBottomSheetDialog
    }

    fun setShowBottomSheetDialog(showBottomSheetDialog: Boolean){
        _showBottomSheetDialog = showBottomSheetDialog
    }

    interface ViewRequestListener {
        fun onAccepted()
        fun onDeclined()
        fun onPause(isShowNext: Boolean = false)
    }

    /**
     * Appends to the same list that equals and hashCode read. Call it before putting the request
     * in a hashed collection, or later lookups will miss it.
     */
    fun addField(name: String?, value: String?){
        _fields.add(ViewRequestField(name, value))
    }

    /**
     * title, circleIcon and appName are vars, so reassigning them also changes the result. The
     * field lists compare element by element using ViewRequestField equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewRequest) return false

        if (type != other.type) return false
        if (title != other.title) return false
        if (message != other.message) return false
        if (userName != other.userName) return false
        if (circleIcon != other.circleIcon) return false
        if (appName != other.appName) return false
        if (_fields != other._fields) return false
        if (serverName != other.serverName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        // The icon adds its own hashCode here, so the hash stays consistent with the icon equality
        // check above.
        result = 31 * result + (circleIcon?.hashCode() ?: 0)
        result = 31 * result + (appName?.hashCode() ?: 0)
        result = 31 * result + _fields.hashCode()
        result = 31 * result + (serverName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ViewRequest(type=$type, title=$title, message=$message, userName=$userName, circleIcon=$circleIcon, appName=$appName, _fields=$_fields, serverName=$serverName)"
    }
}
