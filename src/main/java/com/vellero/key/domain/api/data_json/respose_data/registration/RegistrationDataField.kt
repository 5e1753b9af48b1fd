/*
 * Holds one name/value pair from a registration response, where Name is an attribute OID string.
 * The OID is turned into a fieldType once, at construction, and any unrecognized OID gives null.
 */
package com.vellero.key.domain.api.data_json.respose_data.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegistrationDataField(

    @Json(name = "Name") val serverName: String,
    @Json(name = "Value") val value : String
) {
    /**
     * This is declared in the class body, not the constructor, so it takes no part in equals,
     * hashCode or toString.
     */
    val fieldType: RegistrationDataFieldType? = toFieldType(serverName)


    private fun toFieldType(serverName: String): RegistrationDataFieldType? {
        return when(serverName) {
            "2.5.4.3" -> RegistrationDataFieldType.CommonName
            "2.5.4.6" -> RegistrationDataFieldType.Country
            "2.5.4.7" -> RegistrationDataFieldType.Locality
            "2.5.4.8" -> RegistrationDataFieldType.State
            "2.5.4.10" -> RegistrationDataFieldType.Organization
            "2.5.4.11" -> RegistrationDataFieldType.OrganizationUnit
            "1.2.840.113549.1.9.1" -> RegistrationDataFieldType.Email
            else -> null
        }
    }
}
