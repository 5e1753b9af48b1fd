package com.vellero.key.domain.api.data_json.respose_data.registration

/**
 * Names the attributes an OID can map to, and value holds a display label with spaces for
 * multiword entries.
 */
enum class RegistrationDataFieldType(val value: String) {
    CommonName("Common name"),
    Country("Country"),
    Organization("Organization"),
    OrganizationUnit("Organization unit"),
    State("State"),
    Locality("Locality"),
    Email("Email");
}
