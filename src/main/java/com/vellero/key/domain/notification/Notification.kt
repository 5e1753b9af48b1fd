/*
 * Common contract for notifications, each exposing a mutable numeric id.
 */
package com.vellero.key.domain.notification

interface Notification {
    var id: Long
}
