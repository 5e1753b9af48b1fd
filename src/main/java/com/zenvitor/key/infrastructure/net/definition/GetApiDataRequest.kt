package com.zenvitor.key.infrastructure.net.definition

import b5.i_2
import b5.m_2

/**
 * Request to get a requests.
 * @property senderId Owner of the request.
 * @property creationDateTime Date of creation request.
 */
@m_2(generateAdapter = true)
data class GetApiDataRequest(
    /**
     * Owner of the request.
     */
    @i_2(name = "SenderId")
    val senderId: String?,

    /**
     * Date of creation request.
     */
    @i_2(name = "CreationDateTime")
    val creationDateTime: String?,

    /**
     * Данные
     */
    @i_2(name = "DataId")
    val dataId: String? = null
)
