/*
 * Declares what a content-list screen needs from a content-specific handler: a screen title, a
 * title and description for each item, loading the list through a callback, per-row view changes
 * and click handling.
 */
package com.vellero.key.presenter.ui.content_list.ui_handler

import android.app.Activity
import android.content.Context

import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.presenter.ui.content_list.list.EmptyContentViewHolder
import com.vellero.key.usecases.authenticators.content_handler.IAuthenticatorContentHandler

interface IContentListUIHandler {
    fun getTitle(context: Context):String
    fun getItemTitle(context: Context, authenticator: IAuthenticator, contentItem: Any): String
    fun getItemDescription(context: Context, authenticator: IAuthenticator, contentItem: Any): String
    fun loadContentList(context: Context, authenticator: IAuthenticator, callback: IAuthenticatorContentHandler.LoadContentCallback)
    /**
     * Called with the same arguments as the adapter's customizeItemView hook, plus a context.
     */
    fun customizeContentItem(context: Context, contentItem: Any, holder: EmptyContentViewHolder)
    fun <T> clickHandler(activity: Activity, authenticator: IAuthenticator, contentItem: T):Unit
}
