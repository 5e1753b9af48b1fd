/*
 * Enumerates four handler kinds, Registration to DeleteAccountRequest, with no behavior.
 */
package com.vellero.key.app

enum class HandlerType {
	Registration,
	Cert,
	SignRequest,
	DeleteAccountRequest
}
