/*
 * Stand-in for the organisation's authentication (AM) server, the one a registration QR code or link
 * names (akdata://HOST[:PORT][/PATH]?id=DATAID). The app reaches it through Retrofit (framework/network/retrofit,
 * data/WebRepository) with POST <path>/api/RegUser, api/SetPushId, api/GetData and api/SendData. The real server
 * can't be had here: this one listens on 127.0.0.1 only, keeps its users and the items waiting for them in memory,
 * issues the certificates from its own test CA and checks the signatures that the app sends back.
 * Tests and the host example use it in-process; main() runs it on its own (port from the first argument).
 */
package server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.StringReader
import java.io.StringWriter
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.spongycastle.openssl.PEMParser
import org.spongycastle.openssl.jcajce.JcaPEMWriter
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.spongycastle.pkcs.PKCS10CertificationRequest
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequest

class AmServer(port: Int = 0) : AutoCloseable {

    /** What the app answered: kind is the SendData Type (CertRequest or ResultData), answered* the item it answers. */
    data class Outcome(
        val userId: String,
        val kind: String,
        val answeredType: String,
        val answeredDataId: String,
        val code: Int,
        val message: String?,
        val recipientId: String?,
        val signatureValid: Boolean?,
        val thumbprint: String?
    )

    private class Item(val dataId: String, val resultId: String, val type: String, val payload: Map<String, Any?>, val created: Date)

    private class User(var pushToken: String? = null) {
        val items = mutableListOf<Item>()
        val thumbprints = mutableListOf<String>()
    }

    /** The SenderId of every item this server sends; the app answers to it as RecipientId. */
    val senderId = "s_" + UUID.randomUUID()
    var onOutcome: ((Outcome) -> Unit)? = null

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val users = HashMap<String, User>()
    // Registrations wait here until the user that scanned their QR code asks for them by DataId.
    private val unclaimed = mutableListOf<Item>()
    private val certificates = HashMap<String, X509Certificate>()
    private val outcomes = mutableListOf<Outcome>()
    private val caName = X500Name("CN=AM stand-in test CA")
    private val caKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private var serial = BigInteger.valueOf(System.currentTimeMillis())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val port: Int get() = server.address.port

    /** The server URL as the app stores it: no trailing '/'. */
    fun url(path: String = "/am") = "http://127.0.0.1:$port$path"

    fun registrationLink(dataId: String, path: String = "/am") = "akdata://127.0.0.1:$port$path?id=$dataId"

    fun start(): AmServer = apply { server.start() }

    override fun close() = server.stop(0)

    /** Fields: OID to value (2.5.4.3 common name, 2.5.4.6 country...); extra: more payload keys (OtpSecret...). Returns the DataId (the QR id). */
    fun queueRegistration(serverName: String, userName: String, fields: Map<String, String> = emptyMap(),
                          extra: Map<String, Any?> = emptyMap(), created: Date = Date()): String =
        queue(null, "Registration", mapOf("Fields" to fields.map { (name, value) -> mapOf("Name" to name, "Value" to value) },
            "AlgorithmType" to "RSA", "KeySize" to "2048", "ServerName" to serverName, "UserName" to userName) + extra, created)

    /** Signed by the certificate with this thumbprint, by default the last one issued to the user. */
    fun queueSignRequest(userId: String, dataToSign: String, extra: Map<String, Any?> = emptyMap(),
                         thumbprint: String = thumbprints(userId).last(), created: Date = Date()): String =
        queue(userId, "SignRequest", mapOf("CertThumbprint" to thumbprint, "DataToSign" to encode(dataToSign.toByteArray()),
            "HashAlg" to "SHA1") + extra, created)

    fun queueDeleteAccountRequest(userId: String, login: String, serverName: String,
                                  thumbprint: String = thumbprints(userId).last(), created: Date = Date()): String {
        val data = mapOf("Login" to login, "ServerName" to serverName, "RequestTime" to utc(Date()))
        return queue(userId, "DeleteAccountRequest", mapOf("CertThumbprint" to thumbprint,
            "DeleteAccountData" to encode(json.toJson(data).toByteArray())), created)
    }

    /** Upper-case hex SHA-1 of each certificate issued to the user, oldest first. */
    @Synchronized
    fun thumbprints(userId: String): List<String> = users[userId]?.thumbprints?.toList() ?: emptyList()

    @Synchronized
    fun pushToken(userId: String): String? = users[userId]?.pushToken

    @Synchronized
    fun outcomes(): List<Outcome> = outcomes.toList()

    @Synchronized
    private fun queue(userId: String?, type: String, payload: Map<String, Any?>, created: Date): String {
        val item = Item(UUID.randomUUID().toString(), UUID.randomUUID().toString(), type, payload, created)
        if (userId == null) unclaimed += item
        else (users[userId] ?: throw IllegalArgumentException("unknown user $userId")).items += item
        return item.dataId
    }

    private fun handle(exchange: HttpExchange) {
        // The app sends its JSON without a Content-Type: the body is read as JSON whatever the headers say.
        val reply = try {
            val request = json.fromJson(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) as? Map<*, *> ?: emptyMap<String, Any?>()
            synchronized(this) {
                when (exchange.requestURI.path.substringAfterLast("/api/", "")) {
                    "RegUser" -> regUser()
                    "SetPushId" -> setPushId(request)
                    "GetData" -> getData(request)
                    "SendData" -> sendData(request)
                    else -> null
                }
            }
        } catch (e: Exception) {
            answer(7, e.toString())
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = json.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(code: Int = 0, message: String = "") = mapOf<String, Any?>("Code" to code, "ErrorMessage" to message)

    private fun regUser(): Map<String, Any?> {
        val userId = "u_" + UUID.randomUUID()
        users[userId] = User()
        return answer() + ("AkUserId" to userId)
    }

    private fun setPushId(request: Map<*, *>): Map<String, Any?> {
        val user = users[request["SenderId"]] ?: return answer(3, "Unknown user")
        user.pushToken = request["PushId"] as String?
        return answer()
    }

    private fun getData(request: Map<*, *>): Map<String, Any?> {
        val userId = request["SenderId"] as String?
        val user = users[userId] ?: return answer(3, "Unknown user")
        val dataId = (request["DataId"] as String?).orEmpty()
        unclaimed.filter { it.dataId == dataId }.forEach { unclaimed -= it; user.items += it }
        val items = user.items.filter { dataId.isEmpty() || it.dataId == dataId }
        // A delete request expects no answer: it is delivered once.
        user.items.removeAll { it in items && it.type == "DeleteAccountRequest" }
        return answer() + ("Datas" to items.map { item ->
            mapOf("Data" to encode(json.toJson(item.payload).toByteArray()), "Type" to item.type, "DataId" to item.dataId,
                "AppId" to "ea", "RecipientId" to userId, "SenderId" to senderId,
                "CreationDateTimeUtc" to utc(item.created), "ResultId" to item.resultId)
        })
    }

    private fun sendData(request: Map<*, *>): Map<String, Any?> {
        val userId = request["SenderId"] as String?
        val user = users[userId] ?: return answer(3, "Unknown user")
        val data = request["Data"] as? Map<*, *> ?: return answer(7, "No Data")
        // The app answers an item under the item's ResultId.
        val item = user.items.find { it.resultId == data["DataId"] } ?: return answer(7, "Nothing waits for ${data["DataId"]}")
        val payload = json.fromJson(decode(data["Data"] as String).toString(Charsets.UTF_8)) as Map<*, *>
        val outcome = when (data["Type"]) {
            "CertRequest" -> {
                if (item.type != "Registration") return answer(7, "A certificate request answers a Registration")
                val thumbprint = issue(user, payload, item.payload["UserName"] as String?)
                Outcome(userId!!, "CertRequest", item.type, item.dataId, 0, null, data["RecipientId"] as String?, null, thumbprint)
            }
            "ResultData" -> {
                val code = (payload["Code"] as Number).toInt()
                val valid = if (item.type == "SignRequest" && code == 0) verifies(item.payload, payload["Data"] as String?) else null
                Outcome(userId!!, "ResultData", item.type, item.dataId, code, payload["ErrorMessage"] as String?,
                    data["RecipientId"] as String?, valid, null)
            }
            else -> return answer(7, "Unknown Type ${data["Type"]}")
        }
        user.items -= item
        outcomes += outcome
        onOutcome?.invoke(outcome)
        if (outcome.signatureValid == false) return answer(7, "The signature does not verify")
        return answer() + mapOf("ResultId" to item.resultId, "DataId" to UUID.randomUUID().toString())
    }

    /** Issues a certificate for the CSR's key and queues the Cert item before the app asks for it. */
    private fun issue(user: User, payload: Map<*, *>, userName: String?): String {
        val pem = decode(payload["Request"] as String).toString(Charsets.UTF_8)
        val csr = PEMParser(StringReader(pem)).use { it.readObject() } as PKCS10CertificationRequest
        require(csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.subjectPublicKeyInfo))) { "bad CSR signature" }
        val now = System.currentTimeMillis()
        serial = serial.add(BigInteger.ONE)
        val holder = JcaX509v3CertificateBuilder(caName, serial, Date(now - 60_000), Date(now + 365L * 24 * 3600 * 1000),
            csr.subject, JcaPKCS10CertificationRequest(csr).publicKey).build(JcaContentSignerBuilder("SHA256withRSA").build(caKeys.private))
        val certificate = JcaX509CertificateConverter().getCertificate(holder)
        val thumbprint = MessageDigest.getInstance("SHA-1").digest(certificate.encoded).joinToString("") { "%02X".format(it) }
        certificates[thumbprint] = certificate
        user.thumbprints += thumbprint
        val certPem = StringWriter().also { w -> JcaPEMWriter(w).use { it.writeObject(certificate) } }.toString()
        user.items += Item(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "Cert",
            mapOf("Cert" to encode(certPem.toByteArray()), "UserName" to userName), Date())
        return thumbprint
    }

    private fun verifies(signRequest: Map<String, Any?>, signature: String?): Boolean {
        val certificate = certificates[signRequest["CertThumbprint"]] ?: return false
        val data = decode(signRequest["DataToSign"] as String)
        return listOf("SHA1withRSA", "SHA256withRSA").any { algorithm ->
            runCatching {
                Signature.getInstance(algorithm).run { initVerify(certificate.publicKey); update(data); verify(decode(signature ?: "")) }
            }.getOrDefault(false)
        }
    }

    private fun encode(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    // The app's Base64 has line breaks every 76 characters.
    private fun decode(text: String): ByteArray = Base64.getMimeDecoder().decode(text)

    private fun utc(date: Date) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    companion object {
        /** args: [port (0 = any free port)] [server name] [user name]. Queues one Registration and prints its link. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = AmServer(args.getOrNull(0)?.toInt() ?: 0).start()
            server.onOutcome = { println("outcome: $it") }
            val userName = args.getOrNull(2) ?: "jdoe"
            val dataId = server.queueRegistration(args.getOrNull(1) ?: "Test AM", userName, mapOf("2.5.4.3" to userName))
            println("AM server stand-in on ${server.url()}")
            println("registration link: ${server.registrationLink(dataId)}")
        }
    }
}
