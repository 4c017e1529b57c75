/*
 * Signs bytes with a key taken from an already loaded KeyStore using the Bouncy Castle CMS
 * generator. The result is the encoded signature, carrying the signer's whole certificate chain so
 * a verifier can build the path.
 */
package dallaVex;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * PKCS#7 signatures made with a certificate's key.
 */
public class CertUtil {

    /**
     * The detached PKCS#7 (CMS) signature of data (SHA-256 with RSA) under the first key in the
     * key store, with its certificate chain.
     */
    public static byte[] signP7Bytes(byte[] data, KeyStore ks, String pwd) throws Exception {
        Enumeration<String> aliases = ks.aliases();
        // Only the first alias the store enumerates is used, so a store with several entries signs
        // with whichever comes first. An empty store throws NoSuchElementException here.
        String alias = aliases.nextElement();
        PrivateKey key = (PrivateKey) ks.getKey(alias, pwd.toCharArray());
        Certificate[] chain = ks.getCertificateChain(alias);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        // chain[0] is the entry's own certificate and names the signer; the key must be RSA to
        // match SHA256withRSA.
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key), (X509Certificate) chain[0]));
        generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
        // Because the content is left out, a verifier must be given the same data bytes
        // separately.
        return generator.generate(new CMSProcessableByteArray(data), false).getEncoded();
    }
}
