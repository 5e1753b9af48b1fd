package com.vellero.key.domain.authenticators

import com.vellero.key.presenter.custom_view.authenticator_card_view.AuthenticatorCardView
import java.io.Serializable
import java.util.Date

/**
 * Implementations are Serializable, so all their stored state must be serializable too.
 */
interface IAuthenticator: Serializable {

    /**
     * Уникальный идентификатор, сгенерированный на основе URL сервера
     * и логина пользователя для него.
     */
    val id: String?

    /**
     * Тип аутентификатора.
     */
    val type: String?


    /**
     * Идентификатор отправителя.
     */
    val senderId: String?

    /**
     * Тип аутенфификатора
     */
    val authenticatorType: AuthenticatorType

    /**
     * URL сервера для аутентификатора.
     */
    val serverUrl: String?

    /**
     * Имя сервера, для которого создан аутенфификатор.
     * Имя свойства в картиге можно изменить через [customServerName].
     */
    var serverName: String?

    /**
     * Отображаемое имя пользователя.
     */
    val userName: String?

    /**
     * Дата создания и активации аутентификатора.
     */
    var registrationDate: Date?

    /**
     * Пользовательское имя сервера.
     */
    var customServerName: String?

    /**
     * Ссылка на вью карты аутенфикатора
     */
    var view: AuthenticatorCardView?


    /**
     * Проверка аутенфификаторов на равезтве
     */
    override fun equals(other: Any?): Boolean

    /**
     * QR schemes accepted by QRData, compared ignoring case there.
     */
    companion object {
        /**
         * Maps to an http server address.
         */
        const val DATA_AIRKEY_HTTP_SCHEME = "akdata"
        /**
         * Maps to an https server address.
         */
        const val DATA_AIRKEY_HTTPS_SCHEME = "akdatas"
    }
}
