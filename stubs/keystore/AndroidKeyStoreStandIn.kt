// Stands in for the Android Keystore (the "AndroidKeyStore" JCA provider), which Robolectric does not have.
// An in-memory provider with what SecurePreferenceUtils asks of it: a KeyStore "AndroidKeyStore" (load(null),
// aliases, getKey, getCertificate, setCertificateEntry, deleteEntry) and a KeyPairGenerator "RSA" that reads a
// KeyGenParameterSpec (alias, key size, certificate subject, serial and dates) and keeps the pair under the alias
// with a self-signed certificate, as the device keystore does. Keys live as long as the JVM; nothing is hardware
// backed. Tests and the host call AndroidKeyStoreStandIn.install() before SecurePreferenceUtils is first used.
package keystore

import android.security.keystore.KeyGenParameterSpec
import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.InvalidAlgorithmParameterException
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

object AndroidKeyStoreStandIn {

    const val NAME = "AndroidKeyStore"

    /** alias -> entry; shared by every KeyStore and KeyPairGenerator instance of this provider */
    private val entries: MutableMap<String?, Entry> = Collections.synchronizedMap(LinkedHashMap())

    private class Entry(val key: PrivateKey?, val certificate: Certificate, val date: Date = Date())

    /**
     * Registers the provider (last in the list, so no other lookup lands on it). Calling it again is a no-op; a
     * provider left by another class loader (another Robolectric sandbox) is replaced.
     */
    fun install() {
        val current = Security.getProvider(NAME)
        if (current is StandInProvider) return
        if (current != null) Security.removeProvider(NAME)
        Security.addProvider(StandInProvider())
    }

    class StandInProvider : Provider(NAME, "1.0", "In-memory stand-in for the Android Keystore") {
        init {
            put("KeyStore.$NAME", KeyStoreStandIn::class.java.name)
            put("KeyPairGenerator.RSA", RsaKeyPairGeneratorStandIn::class.java.name)
        }
    }

    class KeyStoreStandIn : KeyStoreSpi() {

        override fun engineLoad(stream: InputStream?, password: CharArray?) {
            // like the device keystore: nothing to read, it is already there
            require(stream == null) { "InputStream not supported" }
        }

        override fun engineStore(stream: OutputStream?, password: CharArray?) =
            throw UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream")

        override fun engineGetKey(alias: String?, password: CharArray?): Key? = entries[alias]?.key

        override fun engineGetCertificate(alias: String?): Certificate? = entries[alias]?.certificate

        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? =
            entries[alias]?.takeIf { it.key != null }?.let { arrayOf(it.certificate) }

        override fun engineGetCreationDate(alias: String?): Date? = entries[alias]?.date

        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) {
            if (key !is PrivateKey || chain.isNullOrEmpty()) throw KeyStoreException("A private key with its certificate is required")
            entries[alias] = Entry(key, chain[0])
        }

        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw KeyStoreException("Operation not supported because key encoding is unknown")

        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) {
            if (cert == null) throw KeyStoreException("cert == null")
            if (engineIsKeyEntry(alias)) throw KeyStoreException("Entry exists and is not a trusted certificate")
            entries[alias] = Entry(null, cert)
        }

        override fun engineDeleteEntry(alias: String?) {
            entries.remove(alias)
        }

        override fun engineAliases(): Enumeration<String> =
            Collections.enumeration(synchronized(entries) { entries.keys.filterNotNull() })

        override fun engineContainsAlias(alias: String?): Boolean = entries.containsKey(alias)

        override fun engineSize(): Int = entries.size

        override fun engineIsKeyEntry(alias: String?): Boolean = entries[alias]?.key != null

        override fun engineIsCertificateEntry(alias: String?): Boolean = entries[alias]?.let { it.key == null } ?: false

        override fun engineGetCertificateAlias(cert: Certificate?): String? =
            synchronized(entries) { entries.entries.firstOrNull { it.value.certificate == cert }?.key }
    }

    class RsaKeyPairGeneratorStandIn : KeyPairGeneratorSpi() {

        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw IllegalArgumentException("$NAME KeyPairGenerator needs a KeyGenParameterSpec")

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec
                ?: throw InvalidAlgorithmParameterException("$NAME KeyPairGenerator needs a KeyGenParameterSpec")
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec ?: throw IllegalStateException("Not initialized")
            val generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign")
            generator.initialize(if (spec.keySize > 0) spec.keySize else 2048)
            val pair = generator.generateKeyPair()

            val subject = X500Name.getInstance(spec.certificateSubject.encoded)
            val holder = JcaX509v3CertificateBuilder(
                subject, spec.certificateSerialNumber, spec.certificateNotBefore, spec.certificateNotAfter,
                subject, pair.public
            ).build(JcaContentSignerBuilder("SHA256withRSA").build(pair.private))
            val certificate = JcaX509CertificateConverter().getCertificate(holder)

            entries[spec.keystoreAlias] = Entry(pair.private, certificate)
            return KeyPair(certificate.publicKey, pair.private)
        }
    }
}
