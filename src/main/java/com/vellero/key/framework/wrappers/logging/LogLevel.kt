/*
 * Level labels, each padded to five characters so log columns line up.
 */
package com.vellero.key.framework.wrappers.logging

enum class LogLevel(val str : String) {
    NOTE("NOTE "),
    INFO("INFO "),
    WARNING("WARN "),
    ERROR("ERROR"),
    WTF("WTF  ")
}
