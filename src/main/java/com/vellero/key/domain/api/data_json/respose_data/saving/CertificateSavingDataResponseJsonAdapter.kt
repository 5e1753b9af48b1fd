/*
 * Moshi JSON adapter for CertificateSavingDataResponse. fromJson reads eleven keys. The two
 * constructor parameters are tracked in a bitmask that decides which constructor runs. The other
 * nine keys are tracked by per-key flags and assigned only after the object exists. toJson writes
 * all eleven keys back in a fixed order.
 */
package com.vellero.key.domain.api.data_json.respose_data.saving

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class CertificateSavingDataResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CertificateSavingDataResponse>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson depend on that
   * order. Names match exactly, so "appId", "recipientId" and "version" stay lower-case while the
   * rest are capitalized.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Cert", "UserName", "appId",
      "CreationDateTimeUtc", "DataId", "recipientId", "ResultId", "SenderId", "Signature", "Type",
      "version")

  /**
   * One adapter serves all ten string keys, not only Cert.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "_cert")

  /**
   * Used for CreationDateTimeUtc, the only date key.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "creationDateTimeUtc")

  /**
   * Looked up by reflection only when a constructor argument is missing, then reused. Volatile
   * makes the cached value visible across threads, and a race at worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CertificateSavingDataResponse>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("CertificateSavingDataResponse").append(')') }

  override fun fromJson(reader: JsonReader): CertificateSavingDataResponse {
    var _cert: String? = null
    var userName: String? = null
    var appId: String? = null
    var creationDateTimeUtc: Date? = null
    var dataId: String? = null
    var recipientId: String? = null
    var resultId: String? = null
    var senderId: String? = null
    var signature: String? = null
    var type: String? = null
    var version: String? = null
    // Starts with every bit set. Reading Cert clears bit 0 and reading UserName clears bit 1. A
    // bit still set tells the default-argument constructor to use that parameter's default.
    var mask = -1
    var appIdSet = false
    var creationDateTimeUtcSet = false
    var dataIdSet = false
    var recipientIdSet = false
    var resultIdSet = false
    var senderIdSet = false
    var signatureSet = false
    var typeSet = false
    var versionSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Any name not in options yields -1.
      when (reader.selectName(options)) {
        0 -> {
          _cert = nullableStringAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          userName = nullableStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          appId = nullableStringAdapter.fromJson(reader)
          appIdSet = true
        }
        3 -> {
          creationDateTimeUtc = nullableDateAdapter.fromJson(reader)
          creationDateTimeUtcSet = true
        }
        4 -> {
          dataId = nullableStringAdapter.fromJson(reader)
          dataIdSet = true
        }
        5 -> {
          recipientId = nullableStringAdapter.fromJson(reader)
          recipientIdSet = true
        }
        6 -> {
          resultId = nullableStringAdapter.fromJson(reader)
          resultIdSet = true
        }
        7 -> {
          senderId = nullableStringAdapter.fromJson(reader)
          senderIdSet = true
        }
        8 -> {
          signature = nullableStringAdapter.fromJson(reader)
          signatureSet = true
        }
        9 -> {
          type = nullableStringAdapter.fromJson(reader)
          typeSet = true
        }
        10 -> {
          version = nullableStringAdapter.fromJson(reader)
          versionSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value are both skipped, so unknown keys never fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared, so both Cert and UserName were present and the
    // plain constructor is enough. If only Cert arrives, mask is 0xfffffffe, the else branch runs,
    // and UserName takes its default.
    val result = if (mask == 0xfffffffc.toInt()) {
      CertificateSavingDataResponse(
        _cert = _cert,
        userName = userName
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CertificateSavingDataResponse> =
          this.constructorRef ?:
              CertificateSavingDataResponse::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The final null fills the marker parameter that separates this constructor from the plain
      // one.
      localConstructor.newInstance(
          _cert,
          userName,
          mask,
          null
      )
    }
    // Each property is set only when its key appeared, so an explicit JSON null overwrites it
    // while an absent key keeps the value the object was built with.
    if (appIdSet) {
      result.appId = appId
    }
    if (creationDateTimeUtcSet) {
      result.creationDateTimeUtc = creationDateTimeUtc
    }
    if (dataIdSet) {
      result.dataId = dataId
    }
    if (recipientIdSet) {
      result.recipientId = recipientId
    }
    if (resultIdSet) {
      result.resultId = resultId
    }
    if (senderIdSet) {
      result.senderId = senderId
    }
    if (signatureSet) {
      result.signature = signature
    }
    if (typeSet) {
      result.type = type
    }
    if (versionSet) {
      result.version = version
    }
    return result
  }

  /**
   * Only non-null values are accepted; nullable use needs the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: CertificateSavingDataResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Cert")
    // Cert is written from _cert, the stored Base64 text, not from the decoded cert property. Null
    // values are handed to the writer, and its null-serialization setting decides whether those
    // keys appear.
    nullableStringAdapter.toJson(writer, value_._cert)
    writer.name("UserName")
    nullableStringAdapter.toJson(writer, value_.userName)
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
    writer.endObject()
  }
}
