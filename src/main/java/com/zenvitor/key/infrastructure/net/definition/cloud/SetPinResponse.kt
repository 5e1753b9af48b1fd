package com.zenvitor.key.infrastructure.net.definition.cloud

import b5.m_2

/**
 * Adds no fields. status and description come from BaseActivationResponse.
 */
@m_2(generateAdapter = true)
class SetPinResponse : BaseActivationResponse()
