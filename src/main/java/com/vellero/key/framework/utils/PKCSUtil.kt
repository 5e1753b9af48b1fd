package com.vellero.key.framework.utils

import android.content.Context
import com.vellero.key.app.exceptions.parsing.WrongCertificateFormatError
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo
import org.spongycastle.openssl.jcajce.JcaPEMWriter
import org.spongycastle.pkcs.PKCS10CertificationRequest
import java.io.StringWriter
import java.security.MessageDigest
import java.security.PublicKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale

object PKCSUtil {

    /**
     * Upper-case hex of the SHA-1 of the certificate's DER encoding, the form a server sends as
     * CertThumbprint. A null certificate gives null.
     */
    fun getThumbPrint(certificate: X509Certificate?): String? {
        certificate ?: return null
        return MessageDigest.getInstance("SHA-1").digest(certificate.encoded).toHex().uppercase(Locale.ROOT)
    }

    /**
     * Upper-case hex of the SHA-1 of the key bits alone (the subjectPublicKey), so the key of a
     * request and the key of the certificate issued for it give the same value whatever the
     * encoding of their algorithm parameters.
     */
    fun getThumbPrint(publicKey: PublicKey): String {
        val keyBits = SubjectPublicKeyInfo.getInstance(publicKey.encoded).publicKeyData.bytes
        return MessageDigest.getInstance("SHA-1").digest(keyBits).toHex().uppercase(Locale.ROOT)
    }

    /**
     * The request as PEM text ("-----BEGIN CERTIFICATE REQUEST-----"); null for a null request.
     */
    fun toPEM(request: PKCS10CertificationRequest?): String? {
        request ?: return null
        val writer = StringWriter()
        JcaPEMWriter(writer).use { it.writeObject(request) }
        return writer.toString()
    }

    /**
     * Text that is not a PEM certificate throws WrongCertificateFormatError.
     */
    fun getX509CertificateFromPem(context: Context, pem: String): X509Certificate {
        return try {
            CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream()) as X509Certificate
        } catch (e: Exception) {
            throw WrongCertificateFormatError(context)
        }
    }
}
