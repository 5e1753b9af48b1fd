package com.vellero.key.app

/**
 * Separates certificate request payloads from result data.
 */
internal enum class DataType {
	CertRequest,
	ResultData
}
