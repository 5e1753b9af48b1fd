/*
 * Wraps the Android Keystore: it creates RSA key pairs under random aliases, reads keys and
 * certificates back, and encrypts or decrypts strings with a Cipher the caller supplies.
 * registerAlias builds a generation spec, generateKeyPair runs it, and the new pair is then read
 * back from the store through getPrivatePublicKeyPair. A concurrent map, shared by
 * makePublicKeyThumbPrint and getKeyAlias, links a public-key thumbprint to its key alias. Each
 * entry can be read only once, because getKeyAlias removes what it returns, so
 * makePublicKeyThumbPrint must run first.
 */
package com.vellero.key.framework.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.vellero.key.framework.wrappers.logging.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.security.auth.x500.X500Principal

/**
 * Используется для работы в KeyStore(защищенное хранилище)
 */
object SecurePreferenceUtils {

    private const val KEY_STORE_TYPE = "AndroidKeyStore"
    private const val ALGORITHM = KeyProperties.KEY_ALGORITHM_RSA

    /**
     * Keyed by thumbprint, with the key alias as value; filled by makePublicKeyThumbPrint and
     * drained one entry at a time by getKeyAlias.
     */
    private val keyAliasStore : MutableMap<String, String> = ConcurrentHashMap()

    /**
     * Created on first access to the object; load(null) must run before the AndroidKeyStore can be
     * queried, and a failure is logged and rethrown, so the object fails to initialize.
     */
    val keyStore : KeyStore = try {
        KeyStore.getInstance(KEY_STORE_TYPE).apply {
            load(null)
        }
    } catch (e: Exception){
        Logger.e(e)
        throw e
    }

    fun setCertificateEntry(alias: String?, certificate: X509Certificate?){
        keyStore.setCertificateEntry(alias, certificate)
    }

    fun getCertificateEntry(alias: String) : X509Certificate{
        // Throws if the alias holds no certificate or one that is not X.509.
        return keyStore.getCertificate(alias) as X509Certificate
    }

    fun getKeyAlias(key: String?): String? {
        val result = keyAliasStore[key]
        // One-shot lookup: a second call with the same thumbprint returns null.
        keyAliasStore.remove(key)
        return result
    }

    fun makeKeyAlias() : String{
        return UUID.randomUUID().toString()
    }

    fun registerAlias(
        keyAlias: String,
        certificateSubject: X500Principal
    ): Pair<PrivateKey, PublicKey> {

        // Using the keystore's provider makes the pair get generated inside AndroidKeyStore and
        // stored under keyAlias.
        val kpg : KeyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM, keyStore.provider)

        fun createNotBeforeCertificate(): Calendar {
            val notBeforeCertificate = Calendar.getInstance()
            return notBeforeCertificate
        }

        fun createNotAfterCertificate(): Calendar {
            val notAfterCertificate = Calendar.getInstance()
            // The self-signed certificate runs from now to the same instant one year later.
            notAfterCertificate.add(Calendar.YEAR, 1)
            return notAfterCertificate
        }

        val notBeforeCertificate = createNotBeforeCertificate()
        val notAfterCertificate = createNotAfterCertificate()

        // Keystore keys allow only the purposes, paddings, block modes and digests declared here,
        // so one key declares both signing and encryption settings.
        val builder = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                    or KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).setCertificateSubject(certificateSubject)
            .setCertificateSerialNumber(BigInteger.ONE)
            .setCertificateNotBefore(notBeforeCertificate.time) // Set from date to certificate
            .setCertificateNotAfter(notAfterCertificate.time) // Set to date to certificate
            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1) // RSA PKCS1 signature padding
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1) // RSA PKCS1 encryption padding
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)

        // If the first generation throws, the same builder is retried with SHA-256 only; a second
        // failure propagates to the caller.
        try{
            // Falls back to SHA-256 only if the SHA-1 digest is rejected
            builder.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
            return generateKeyPair(kpg, builder, keyAlias)
        } catch (e: Exception) {
            Logger.w("[AK-549] используем SHA-256 в качестве дайджеста: " + e.message)
            builder.setDigests(KeyProperties.DIGEST_SHA256)
            return generateKeyPair(kpg, builder, keyAlias)
        }
    }

    private fun generateKeyPair(keyGen: KeyPairGenerator, keyGenParamsBuilder: KeyGenParameterSpec.Builder, keyAlias: String) : Pair<PrivateKey, PublicKey> {

        keyGen.initialize(keyGenParamsBuilder.build())
        // The generated pair is discarded here and read back by alias, so the result always
        // reflects what the store holds.
        keyGen.genKeyPair()

        return getPrivatePublicKeyPair(keyAlias)
    }

    fun getPrivatePublicKeyPair(keyAlias: String): Pair<PrivateKey, PublicKey> {

        // The public key comes from the stored certificate, and the private key is fetched with no
        // password; an unknown alias makes this throw.
        val publicKey = keyStore.getCertificate(keyAlias).publicKey
        val privateKey = keyStore.getKey(keyAlias, null) as PrivateKey
        return Pair(privateKey, publicKey)
    }

    fun makePublicKeyThumbPrint(publicKey: PublicKey, keyAlias: String) : String {

        val thumbPrint = getPublicKeyThumbprint(publicKey)
        // A thumbprint that is already present has its earlier alias overwritten.
        keyAliasStore.put(thumbPrint, keyAlias)
        return thumbPrint
    }

    fun getPublicKeyThumbprint(publicKey: PublicKey) : String{

        return PKCSUtil.getThumbPrint(publicKey)
    }

    fun encrypt(cipher: Cipher, publicKey: PublicKey?, textToEncrypt: String?): ByteArray {

        val outputStream = ByteArrayOutputStream()

        // Re-initializing resets the cipher, so the same Cipher instance can be reused across
        // calls; its transformation must fit an RSA key.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)

        val cipherOutputStream = CipherOutputStream(outputStream, cipher)

        cipherOutputStream.write(textToEncrypt?.toByteArray(Charsets.UTF_8))

        // close() runs the final cipher step; with RSA the whole ciphertext is produced only then,
        // so reading the buffer before closing would give nothing.
        cipherOutputStream.close()

        return outputStream.toByteArray()
    }

    fun decrypt(cipher: Cipher, privateKey: PrivateKey?, cipherBytes: ByteArray): String {

        cipher.init(Cipher.DECRYPT_MODE, privateKey)

        // Decryption happens as the stream is read; bytes are collected one at a time until -1 and
        // then copied into an array.
        val cipherInputStream = CipherInputStream(ByteArrayInputStream(cipherBytes), cipher)

        val values = ArrayList<Byte>()

        while (true) {
            val nextByte = cipherInputStream.read()
            if(nextByte == -1) break
            values.add(nextByte.toByte())
        }

        val bytes = ByteArray(values.size)
        for(i in bytes.indices){
            bytes[i] = values[i]
        }

        // Decoded as UTF-8 to mirror encrypt.
        return String(bytes, 0, bytes.size, Charsets.UTF_8)
    }
}
