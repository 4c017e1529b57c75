/*
 * Stand-in for the vendor's OpenSSL signing library (native, not served): signs with the key and
 * certificate of a .pfx (PKCS#12) file, as detached PKCS#7 over SHA-1, through BouncyCastle.
 */
package com.almetix.openssl.signature;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class KGOpenSSLSignature {

    /** Base64 of the PKCS#7 signature of data's UTF-8 bytes; "" when the file or password is wrong. */
    public static String GetPKCS7Sign(String pfxPath, String password, String data) {
        try (InputStream in = new FileInputStream(pfxPath)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            String alias = Collections.list(store.aliases()).get(0);
            PrivateKey key = (PrivateKey) store.getKey(alias, password.toCharArray());
            X509Certificate cert = (X509Certificate) store.getCertificate(alias);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder("SHA1withRSA").build(key), cert));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
            byte[] signed = generator.generate(new CMSProcessableByteArray(data.getBytes(StandardCharsets.UTF_8)), false).getEncoded();
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
