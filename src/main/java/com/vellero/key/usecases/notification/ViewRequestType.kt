package com.vellero.key.usecases.notification

/**
 * Where a shown request comes from: the local cache, a server poll, or the history.
 */
enum class ViewRequestType {
    CACHE, SERVER, HISTORY
}
