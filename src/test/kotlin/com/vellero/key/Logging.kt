package com.vellero.key

import java.util.Collections
import timber.log.Timber

/** The lines that the app logs (through Timber, from any thread) while [block] runs; inline, so what [block] logs names its caller. */
inline fun logLines(block: () -> Unit): List<String> {
    val lines = Collections.synchronizedList(mutableListOf<String>())
    val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { lines += message }
    }
    Timber.plant(tree)
    try {
        block()
    } finally {
        Timber.uproot(tree)
    }
    return lines.toList()
}
