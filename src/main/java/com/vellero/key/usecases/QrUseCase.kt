/*
 * Dispatches a scanned QR string to the first registered QRRegistrationHandler whose
 * checkQRCodeType accepts it; handlers are added in order through the chainable addHandler.
 */
package com.vellero.key.usecases

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticator_handlers.QRRegistrationHandler
import java.util.LinkedList

class QrUseCase {
    private val handlers = LinkedList<QRRegistrationHandler>()

    suspend fun process(
        context: Context,
        fragmentManager: FragmentManager,
        data: String,
    ) {
        // The first match wins; later handlers are not consulted.
        handlers.forEach { handler ->
            if (handler.checkQRCodeType(context, data)) {
                handler.getApiDataByQRCode(context, fragmentManager, data)
                return
            }
        }
        Logger.e("no fit handlers")
        // Reached when the handler list is empty or when no handler accepts the data.
        throw Exception("Unknown QR type")
    }

    fun addHandler(handler: QRRegistrationHandler): QrUseCase {
        handlers.add(handler)
        return this
    }
}
