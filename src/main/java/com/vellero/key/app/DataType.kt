/*
 * Enumerates two data kinds, CertRequest and ResultData, with no behavior.
 */
package com.vellero.key.app

enum class DataType {
	CertRequest,
	ResultData
}
