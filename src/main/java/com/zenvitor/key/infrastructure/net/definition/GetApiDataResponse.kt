package com.zenvitor.key.infrastructure.net.definition

import b5.i_2
import b5.m_2

/**
 * Server response with API data.
 *
 */
@m_2(generateAdapter = true)
class GetApiDataResponse : BaseResponse() {

    /**
     * Code and ErrorMessage come from BaseResponse; datas defaults to null.
     */
    @i_2(name = "Datas")
    var datas: Array<KeyAkData>? = null
}
