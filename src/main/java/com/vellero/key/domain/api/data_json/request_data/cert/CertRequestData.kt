/*
 * Holds a request string, a public key and an optional AkUserId as an Api payload, all kept in
 * private properties.
 */
package com.vellero.key.domain.api.data_json.request_data.cert

import com.vellero.key.domain.api.data_json.Api

data class CertRequestData(
    private val Request: String,
    private val PublicKey: String,
    private val AkUserId: String?
) : Api()
