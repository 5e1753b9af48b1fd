package com.zenvitor.key.infrastructure.net.definition

import b5.i_2
import b5.m_2

/**
 * Base server response.
 *
 */
@m_2(generateAdapter = true)
open class BaseResponse {
    /**
     * Response code.
     */
    @i_2(name = "Code")
    var code: Int = 0

    /**
     * Error message if any.
     */
    @i_2(name = "ErrorMessage")
    var errorMessage: String? = ""
}
