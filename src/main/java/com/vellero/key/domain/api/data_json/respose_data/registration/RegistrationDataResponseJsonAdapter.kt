/*
 * Converts RegistrationDataResponse to and from JSON with Moshi, mapping fixed JSON keys to its
 * properties. fromJson matches each key against one Options table and stores its value in a local
 * variable. It then builds the object through its constructor from the first fourteen keys and
 * assigns the last ten afterwards, only for keys that were actually read. toJson writes all
 * twenty-four keys under the same names, so its output can be read back. Both directions share the
 * delegate adapters, which are resolved once from the Moshi instance when the adapter is
 * constructed.
 */
package com.vellero.key.domain.api.data_json.respose_data.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * Needs a Moshi instance that can supply adapters for the RegistrationDataField list, String,
 * Boolean and Date before any parsing happens.
 */
class RegistrationDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationDataResponse>() {

    /**
     * selectName returns the position of a key in this list, so "Fields" is 0 and "version" is 23;
     * the when branches in fromJson depend on this order. Matching is exact and case-sensitive, so
     * keys such as "date" and "recipientId" must keep their lower-case form.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Fields", "AlgorithmType",
        "KeySize", "OtpUnlockMethod", "Hideout", "OtpSecret", "OtpDigits", "OtpPeriod",
        "OtpAlgorithm", "ServerIcon", "ServerName", "UserName", "UserPhoto", "ShowOtpPart", "date", "appId",
        "CreationDateTimeUtc", "DataId", "recipientId", "ResultId", "SenderId", "Signature", "Type",
        "version")

    /**
     * The last argument is the property name Moshi reports when this delegate fails.
     */
    private val listOfRegistrationDataFieldAdapter: JsonAdapter<List<RegistrationDataField>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, RegistrationDataField::class.java
        ), emptySet(), "_dataFields"
    )

    /**
     * Non-null adapter used only for AlgorithmType and ServerName; a JSON null for either key
     * fails through the elvis throws in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "algorithmType"
    )

    /**
     * Same String type as stringAdapter but nullable; it is shared by every optional string key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "keySize"
    )

    /**
     * javaObjectType asks for the boxed Boolean, so ShowOtpPart can be null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "showOtpPart")

    /**
     * moshi.adapter fails when the adapter is built if the Moshi instance has no Date adapter
     * registered.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java, emptySet(),
        "date")

    override fun toString(): String = "GeneratedJsonAdapter(RegistrationDataResponse)"

    override fun fromJson(reader: JsonReader): RegistrationDataResponse {
        reader.beginObject()
        // A local left at null means the key was absent or had a JSON null; the required checks
        // below treat both cases the same way.
        var dataFields: List<RegistrationDataField>? = null
        var algorithmType: String? = null
        var keySize: String? = null
        var otpUnlockMethod: String? = null
        var hideout: String? = null
        var otpSecret: String? = null
        var otpDigits: String? = null
        var otpPeriod: String? = null
        var otpAlgorithm: String? = null
        var serverIconBase64: String? = null
        var serverName: String? = null
        var userName: String? = null
        var userPhotoBase64: String? = null
        var showOtpPart: Boolean? = null
        var date: Date? = null
        var appId: String? = null
        var creationDateTimeUtc: Date? = null
        var dataId: String? = null
        var recipientId: String? = null
        var resultId: String? = null
        var senderId: String? = null
        var signature: String? = null
        var type: String? = null
        var version: String? = null
        // Track which optional properties were present so they are only overwritten when read
        var dateSet = false
        var appIdSet = false
        var creationDateTimeUtcSet = false
        var dataIdSet = false
        var recipientIdSet = false
        var resultIdSet = false
        var senderIdSet = false
        var signatureSet = false
        var typeSet = false
        var versionSet = false
        // Keys may come in any order, and a repeated key overwrites its earlier value.
        while (reader.hasNext()) when (reader.selectName(options)) {
            // An explicit null for Fields fails here with unexpectedNull, while an absent Fields
            // key fails later with missingProperty.
            0 -> dataFields = listOfRegistrationDataFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("_dataFields", "Fields", reader)
            1 -> algorithmType = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
                "algorithmType",
                "AlgorithmType",
                reader
            )
            // For optional keys an explicit null and a missing key both leave the local as null.
            2 -> keySize = nullableStringAdapter.fromJson(reader)
            3 -> otpUnlockMethod = nullableStringAdapter.fromJson(reader)
            4 -> hideout = nullableStringAdapter.fromJson(reader)
            5 -> otpSecret = nullableStringAdapter.fromJson(reader)
            6 -> otpDigits = nullableStringAdapter.fromJson(reader)
            7 -> otpPeriod = nullableStringAdapter.fromJson(reader)
            8 -> otpAlgorithm = nullableStringAdapter.fromJson(reader)
            9 -> serverIconBase64 = nullableStringAdapter.fromJson(reader)
            10 -> serverName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("serverName", "ServerName", reader)
            11 -> userName = nullableStringAdapter.fromJson(reader)
            12 -> userPhotoBase64 = nullableStringAdapter.fromJson(reader)
            13 -> showOtpPart = nullableBooleanAdapter.fromJson(reader)
            14 -> {
                // The flag is set even when the value is a JSON null, so a null here still
                // overwrites the date property later.
                date = nullableDateAdapter.fromJson(reader)
                dateSet = true
            }
            15 -> {
                appId = nullableStringAdapter.fromJson(reader)
                appIdSet = true
            }
            16 -> {
                creationDateTimeUtc = nullableDateAdapter.fromJson(reader)
                creationDateTimeUtcSet = true
            }
            17 -> {
                dataId = nullableStringAdapter.fromJson(reader)
                dataIdSet = true
            }
            18 -> {
                recipientId = nullableStringAdapter.fromJson(reader)
                recipientIdSet = true
            }
            19 -> {
                resultId = nullableStringAdapter.fromJson(reader)
                resultIdSet = true
            }
            20 -> {
                senderId = nullableStringAdapter.fromJson(reader)
                senderIdSet = true
            }
            21 -> {
                signature = nullableStringAdapter.fromJson(reader)
                signatureSet = true
            }
            22 -> {
                type = nullableStringAdapter.fromJson(reader)
                typeSet = true
            }
            23 -> {
                version = nullableStringAdapter.fromJson(reader)
                versionSet = true
            }
            -1 -> {
                // Unknown keys are skipped together with their values, so extra keys in a response
                // do not cause a failure.
                reader.skipName()
                reader.skipValue()
            }
        }
        // Must follow the loop so that the reader leaves this object before the result is built.
        reader.endObject()
        // The three required values are checked only after the whole object is read; the JSON key
        // OtpSecret is passed to the constructor parameter secret.
        return RegistrationDataResponse(
            _dataFields = dataFields
                ?: throw Util.missingProperty("_dataFields", "Fields", reader),
            algorithmType = algorithmType ?: throw Util.missingProperty(
                "algorithmType",
                "AlgorithmType",
                reader
            ),
            keySize = keySize,
            otpUnlockMethod = otpUnlockMethod,
            hideout = hideout,
            secret = otpSecret,
            otpDigits = otpDigits,
            otpPeriod = otpPeriod,
            otpAlgorithm = otpAlgorithm,
            serverIconBase64 = serverIconBase64,
            serverName = serverName ?: throw Util.missingProperty("serverName",
                "ServerName", reader),
            userName = userName,
            userPhotoBase64 = userPhotoBase64,
            showOtpPart = showOtpPart
        ).apply {
            // For example, {"appId": null} sets appId to null, while a body without appId keeps
            // the value that RegistrationDataResponse itself gives that property.
            if (dateSet) this.date = date
            if (appIdSet) this.appId = appId
            if (creationDateTimeUtcSet) this.creationDateTimeUtc = creationDateTimeUtc
            if (dataIdSet) this.dataId = dataId
            if (recipientIdSet) this.recipientId = recipientId
            if (resultIdSet) this.resultId = resultId
            if (senderIdSet) this.senderId = senderId
            if (signatureSet) this.signature = signature
            if (typeSet) this.type = type
            if (versionSet) this.version = version
        }
    }

    /**
     * Writes the keys in the same order as the options table, using the names that fromJson
     * expects.
     */
    override fun toJson(writer: JsonWriter, value_: RegistrationDataResponse?) {
        if (value_ == null) {
            // This adapter rejects a null value outright; a nullable value has to go through
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Fields")
        // _dataFields is written under "Fields", the same key that fromJson reads into the
        // constructor's _dataFields.
        listOfRegistrationDataFieldAdapter.toJson(writer, value_._dataFields)
        writer.name("AlgorithmType")
        stringAdapter.toJson(writer, value_.algorithmType)
        writer.name("KeySize")
        nullableStringAdapter.toJson(writer, value_.keySize)
        writer.name("OtpUnlockMethod")
        nullableStringAdapter.toJson(writer, value_.otpUnlockMethod)
        writer.name("Hideout")
        nullableStringAdapter.toJson(writer, value_.hideout)
        writer.name("OtpSecret")
        // The secret property goes out under "OtpSecret", the key fromJson reads it from.
        nullableStringAdapter.toJson(writer, value_.secret)
        writer.name("OtpDigits")
        nullableStringAdapter.toJson(writer, value_.otpDigits)
        writer.name("OtpPeriod")
        nullableStringAdapter.toJson(writer, value_.otpPeriod)
        writer.name("OtpAlgorithm")
        nullableStringAdapter.toJson(writer, value_.otpAlgorithm)
        writer.name("ServerIcon")
        // serverIconBase64 and userPhotoBase64 are written under "ServerIcon" and "UserPhoto",
        // matching the keys read in fromJson.
        nullableStringAdapter.toJson(writer, value_.serverIconBase64)
        writer.name("ServerName")
        stringAdapter.toJson(writer, value_.serverName)
        writer.name("UserName")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("UserPhoto")
        nullableStringAdapter.toJson(writer, value_.userPhotoBase64)
        writer.name("ShowOtpPart")
        nullableBooleanAdapter.toJson(writer, value_.showOtpPart)
        writer.name("date")
        // The ten properties set after construction in fromJson are written here with no presence
        // check, whatever their values are.
        nullableDateAdapter.toJson(writer, value_.date)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("CreationDateTimeUtc")
        nullableDateAdapter.toJson(writer, value_.creationDateTimeUtc)
        writer.name("DataId")
        nullableStringAdapter.toJson(writer, value_.dataId)
        writer.name("recipientId")
        nullableStringAdapter.toJson(writer, value_.recipientId)
        writer.name("ResultId")
        nullableStringAdapter.toJson(writer, value_.resultId)
        writer.name("SenderId")
        nullableStringAdapter.toJson(writer, value_.senderId)
        writer.name("Signature")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("Type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        // Closes the object that beginObject opened.
        writer.endObject()
    }

}
