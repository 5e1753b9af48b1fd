/*
 * Reply to setting a PIN, with only the inherited status and error fields.
 */
package com.zenvitor.key.infrastructure.net.definition.cloud

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetPinResponse : BaseActivationResponse()
