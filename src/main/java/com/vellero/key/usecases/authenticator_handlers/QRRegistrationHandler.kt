/*
 * Defines the QR registration contract: a Boolean check of scanned text, and a suspend call
 * handling the QR code string.
 */
package com.vellero.key.usecases.authenticator_handlers

import android.content.Context

import androidx.fragment.app.FragmentManager

interface QRRegistrationHandler {

    suspend fun getApiDataByQRCode(context: Context, fragmentManager: FragmentManager, qrCodeData: String)

    fun checkQRCodeType(context: Context, data: String?): Boolean
}
