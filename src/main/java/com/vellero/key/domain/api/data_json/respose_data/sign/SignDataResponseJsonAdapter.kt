/*
 * Converts SignDataResponse to and from JSON one key at a time. fromJson reads the object once and
 * matches each key to an entry in options by its index. Required values are held in locals, and
 * optional ones are held with a flag that records whether their key appeared. It then builds the
 * object from the three required values and copies over only the flagged optional ones. toJson
 * writes all sixteen keys in a fixed order. The Moshi instance supplies each per-type adapter
 * once, when the adapter is built.
 */
package com.vellero.key.domain.api.data_json.respose_data.sign

import com.vellero.key.domain.algorithms.HashAlgorithm
import com.vellero.key.framework.network.retrofit.entity.response.Data
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignDataResponse>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson use
     * those positions, so each name's index must match its branch number. Inserting a name shifts
     * every later index. Matching is exact, so a key that differs only in case falls to the -1
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CertThumbprint",
        "DataToSign",
        "HashAlg",
        "ApplicationIcon",
        "ApplicationName",
        "ConfirmationMethod",
        "Hideout",
        "IPAddress",
        "Location",
        "OS",
        "OtpUnlockMethod",
        "ServerIcon",
        "ServerName",
        "SignType",
        "UserName", "sourceData")

    /**
     * Both required string fields share this adapter. The last argument is only the property label
     * that Moshi puts in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "certThumbprint")

    private val hashAlgorithmAdapter: JsonAdapter<HashAlgorithm> =
        moshi.adapter(HashAlgorithm::class.java, emptySet(), "hashAlg")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "applicationIconB64")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "hideout")

    /**
     * Handles the lowercase sourceData key, which maps to a property outside SignDataResponse's
     * own declarations.
     */
    private val nullableDataAdapter: JsonAdapter<Data?> =
        moshi.adapter(Data::class.java, emptySet(), "sourceData")


    override fun toString(): String {
        return "GeneratedJsonAdapter(SignDataResponse)"
    }

    /**
     * A repeated key is read again, and its last value wins.
     */
    override fun fromJson(reader: JsonReader): SignDataResponse {
        reader.beginObject()
        var certThumbprint: String? = null
        var _dataToSign: String? = null
        var hashAlg: HashAlgorithm? = null
        var applicationIconB64: String? = null
        var applicationName: String? = null
        var confirmationMethod: String? = null
        var hideout: Int? = null
        var ipAddress: String? = null
        var location: String? = null
        var os: String? = null
        var otpUnlockMethod: String? = null
        var serverIconB64: String? = null
        var serverName: String? = null
        var signType: String? = null
        var userName: String? = null
        var sourceData: Data? = null

        // An explicit JSON null and an absent key both leave the local null, so these flags let
        // the apply block below tell the two cases apart.
        var applicationIconB64Set = false
        var applicationNameSet = false
        var confirmationMethodSet = false
        var hideoutSet = false
        var ipAddressSet = false
        var locationSet = false
        var osSet = false
        var otpUnlockMethodSet = false
        var serverIconB64Set = false
        var serverNameSet = false
        var signTypeSet = false
        var userNameSet = false
        var sourceDataSet = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once with unexpectedNull, which names
                // both the Kotlin property and the JSON key.
                0 -> certThumbprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("certThumbprint", "CertThumbprint", reader)
                1 -> _dataToSign = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_dataToSign", "DataToSign", reader)
                2 -> hashAlg = hashAlgorithmAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashAlg", "HashAlg", reader)
                3 -> {
                    applicationIconB64 = nullableStringAdapter.fromJson(reader)
                    applicationIconB64Set = true
                }
                4 -> {
                    applicationName = nullableStringAdapter.fromJson(reader)
                    applicationNameSet = true
                }
                5 -> {
                    confirmationMethod = nullableStringAdapter.fromJson(reader)
                    confirmationMethodSet = true
                }
                6 -> {
                    hideout = nullableIntAdapter.fromJson(reader)
                    hideoutSet = true
                }
                7 -> {
                    ipAddress = nullableStringAdapter.fromJson(reader)
                    ipAddressSet = true
                }
                8 -> {
                    location = nullableStringAdapter.fromJson(reader)
                    locationSet = true
                }
                9 -> {
                    os = nullableStringAdapter.fromJson(reader)
                    osSet = true
                }
                10 -> {
                    otpUnlockMethod = nullableStringAdapter.fromJson(reader)
                    otpUnlockMethodSet = true
                }
                11 -> {
                    serverIconB64 = nullableStringAdapter.fromJson(reader)
                    serverIconB64Set = true
                }
                12 -> {
                    serverName = nullableStringAdapter.fromJson(reader)
                    serverNameSet = true
                }
                13 -> {
                    signType = nullableStringAdapter.fromJson(reader)
                    signTypeSet = true
                }
                14 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    userNameSet = true
                }
                15 -> {
                    sourceData = nullableDataAdapter.fromJson(reader)
                    sourceDataSet = true
                }
                -1 -> {
                    // An unknown key is consumed whole, name and then value, so extra fields are
                    // ignored and the reader stays lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked only after the whole object is read. For example, input with
        // CertThumbprint and HashAlg but no DataToSign gets through the loop and then throws
        // missingProperty for _dataToSign.
        return SignDataResponse(
            certThumbprint = certThumbprint ?: throw Util.missingProperty("certThumbprint",
                "CertThumbprint",
                reader),
            _dataToSign = _dataToSign ?: throw Util.missingProperty("_dataToSign",
                "DataToSign",
                reader),
            hashAlg = hashAlg ?: throw Util.missingProperty("hashAlg", "HashAlg", reader)
        ).apply {
            // Only keys seen in the input are assigned. JSON without Hideout leaves hideout at its
            // initializer, while "Hideout": null assigns null.
            if (applicationIconB64Set) this.applicationIconB64 = applicationIconB64
            if (applicationNameSet) this.applicationName = applicationName
            if (confirmationMethodSet) this.confirmationMethod = confirmationMethod
            if (hideoutSet) this.hideout = hideout
            if (ipAddressSet) this.ipAddress = ipAddress
            if (locationSet) this.location = location
            if (osSet) this.os = os
            if (otpUnlockMethodSet) this.otpUnlockMethod = otpUnlockMethod
            if (serverIconB64Set) this.serverIconB64 = serverIconB64
            if (serverNameSet) this.serverName = serverName
            if (signTypeSet) this.signType = signType
            if (userNameSet) this.userName = userName
            if (sourceDataSet) this.sourceData = sourceData
        }
    }

    /**
     * Passing null throws NullPointerException, so callers that may pass null must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SignDataResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All sixteen keys are written in the same order as in options, including optional ones
        // whose value is null. Whether a name with a null value reaches the output depends on the
        // writer's serializeNulls setting.
        writer.apply {
            beginObject()
            name("CertThumbprint")
            stringAdapter.toJson(this, value_.certThumbprint)
            name("DataToSign")
            stringAdapter.toJson(this, value_._dataToSign)
            name("HashAlg")
            hashAlgorithmAdapter.toJson(this, value_.hashAlg)
            name("ApplicationIcon")
            nullableStringAdapter.toJson(this, value_.applicationIconB64)
            name("ApplicationName")
            nullableStringAdapter.toJson(this, value_.applicationName)
            name("ConfirmationMethod")
            nullableStringAdapter.toJson(this, value_.confirmationMethod)
            name("Hideout")
            nullableIntAdapter.toJson(this, value_.hideout)
            name("IPAddress")
            nullableStringAdapter.toJson(this, value_.ipAddress)
            name("Location")
            nullableStringAdapter.toJson(this, value_.location)
            name("OS")
            nullableStringAdapter.toJson(this, value_.os)
            name("OtpUnlockMethod")
            nullableStringAdapter.toJson(this, value_.otpUnlockMethod)
            name("ServerIcon")
            nullableStringAdapter.toJson(this, value_.serverIconB64)
            name("ServerName")
            nullableStringAdapter.toJson(this, value_.serverName)
            name("SignType")
            nullableStringAdapter.toJson(this, value_.signType)
            name("UserName")
            nullableStringAdapter.toJson(this, value_.userName)
            name("sourceData")
            nullableDataAdapter.toJson(this, value_.sourceData)
            endObject()
        }
    }

}
