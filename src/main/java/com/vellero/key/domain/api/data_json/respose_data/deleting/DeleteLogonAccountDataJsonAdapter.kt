/*
 * Reads and writes DeleteLogonAccountData with Moshi and tracks which of its three keys appeared.
 * When all three appear, fromJson calls the primary constructor. Otherwise it calls the Kotlin
 * default-argument constructor through reflection, passing a bitmask so missing fields take their
 * declared defaults.
 */
package com.vellero.key.domain.api.data_json.respose_data.deleting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DeleteLogonAccountDataJsonAdapter(
   moshi: Moshi
) : JsonAdapter<DeleteLogonAccountData>() {
   private val options: JsonReader.Options = JsonReader.Options.of("Login", "ServerName",
           "RequestTime")

   private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
           emptySet(), "login")

   /**
    * Caches the reflected constructor after the first partial object; Volatile makes a stored
    * reference visible to other threads.
    */
   @Volatile
   private var constructorRef: Constructor<DeleteLogonAccountData>? = null

   override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("DeleteLogonAccountData").append(')') }

   override fun fromJson(reader: JsonReader): DeleteLogonAccountData {
      var login: String? = null
      var serverName: String? = null
      var requestTime: String? = null
      // Starts with every bit set; bits 0, 1 and 2 are cleared when Login, ServerName and
      // RequestTime are read.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            0 -> {
               login = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
               serverName = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffd.toInt()
            }
            2 -> {
               requestTime = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffb.toInt()
            }
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // Seeing all three keys clears the low three bits, which gives 0xfffffff8. For example, when
      // only Login is present the mask stays 0xfffffffe, so the reflective branch runs and
      // serverName and requestTime get their defaults.
      return if (mask0 == 0xfffffff8.toInt()) {
         DeleteLogonAccountData(
                 login = login,
                 serverName = serverName,
                 requestTime = requestTime
         )
      } else {
         val localConstructor: Constructor<DeleteLogonAccountData> = this.constructorRef ?:
         DeleteLogonAccountData::class.java.getDeclaredConstructor(String::class.java,
         String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
         // The set mask bits tell the constructor which arguments to replace with defaults; the
         // trailing null fills the marker parameter.
         localConstructor.newInstance(
                 login,
                 serverName,
                 requestTime,
                 mask0,
                 null
               )
      }
   }

   override fun toJson(writer: JsonWriter, value: DeleteLogonAccountData?) {
      if (value == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Writes all three keys even when their values are null.
      writer.beginObject()
      writer.name("Login")
      nullableStringAdapter.toJson(writer, value.login)
      writer.name("ServerName")
      nullableStringAdapter.toJson(writer, value.serverName)
      writer.name("RequestTime")
      nullableStringAdapter.toJson(writer, value.requestTime)
      writer.endObject()
   }
}
