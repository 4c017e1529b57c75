/*
 * Builds certificates and CRLs by hand with BouncyCastle ASN.1 generators and JCA signing, writes
 * them as DER files into a temporary folder and passes their paths to CerVerifyUtil. Its result is
 * either the string "true" or an "error:" message. A self-signed root issues a user certificate
 * with serial 7. A second certificate with serial 8 has the same names but is signed by an
 * unrelated key. One CRL from the root revokes only serial 99 and another revokes serial 7, so the
 * same good certificate passes or fails by the CRL alone.
 */
package dallaVex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V2TBSCertListGenerator;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Chain and CRL checks on certificates that the test issues itself (EC P-256, SHA256withECDSA). */
public class CerVerifyUtilTest {
    /**
     * A fresh folder for each test, removed by the rule afterwards.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The same identifier goes into the TBS signature field and the outer algorithm field, which
     * X.509 requires to agree.
     */
    private static final AlgorithmIdentifier ALG = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
    /**
     * One day in milliseconds; validity runs from a day back, so items are already valid when
     * checked, to a day ahead.
     */
    private static final long DAY = 86_400_000L;

    private static KeyPair keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        return g.generateKeyPair();
    }

    /**
     * Wraps a TBS structure as SEQUENCE {tbs, algorithm, BIT STRING signature}, the shape shared
     * by certificates and CRLs. The signature covers only the DER encoding of tbs.
     */
    private static byte[] signed(ASN1Object tbs, PrivateKey key) throws Exception {
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(key);
        s.update(tbs.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(ALG);
        v.add(new DERBitString(s.sign()));
        return new DERSequence(v).getEncoded(ASN1Encoding.DER);
    }

    /**
     * A root comes from passing the same name as subject and issuer and signing with its own
     * private key; a child certificate is signed with the issuer's key.
     */
    private File cert(String file, String subject, String issuer, long serial, PublicKey pub, PrivateKey signer)
            throws Exception {
        V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
        g.setSerialNumber(new ASN1Integer(BigInteger.valueOf(serial)));
        g.setSignature(ALG);
        g.setIssuer(new X500Name(issuer));
        g.setSubject(new X500Name(subject));
        g.setStartDate(new Time(new Date(System.currentTimeMillis() - DAY)));
        g.setEndDate(new Time(new Date(System.currentTimeMillis() + DAY)));
        g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pub.getEncoded()));
        return write(file, signed(g.generateTBSCertificate(), signer));
    }

    /**
     * Each listed serial gets an entry revoked now with reason code 0; with no serials the CRL
     * lists nothing.
     */
    private File crl(String file, String issuer, PrivateKey signer, long... revoked) throws Exception {
        V2TBSCertListGenerator g = new V2TBSCertListGenerator();
        g.setSignature(ALG);
        g.setIssuer(new X500Name(issuer));
        g.setThisUpdate(new Time(new Date(System.currentTimeMillis() - DAY)));
        g.setNextUpdate(new Time(new Date(System.currentTimeMillis() + DAY)));
        for (long serial : revoked) {
            g.addCRLEntry(new ASN1Integer(BigInteger.valueOf(serial)), new Time(new Date()), 0);
        }
        return write(file, signed(g.generateTBSCertList(), signer));
    }

    private File write(String name, byte[] data) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void goodChainPassesAndRevokedOrForeignCertificatesFail() throws Exception {
        String ca = "CN=Test Root", user = "CN=Test User";
        KeyPair root = keys(), leaf = keys(), stranger = keys();
        String rootCer = cert("root.cer", ca, ca, 1, root.getPublic(), root.getPrivate()).getPath();
        // A .p7b path is read as a collection of certificates: here the root alone.
        String chain = write("chain.p7b", Files.readAllBytes(new File(rootCer).toPath())).getPath();
        String good = cert("user.cer", user, ca, 7, leaf.getPublic(), root.getPrivate()).getPath();
        // The issuer name claims the root, but the signature is made by the stranger's key, so
        // only a signature check can reject it.
        String forged = cert("forged.cer", user, ca, 8, leaf.getPublic(), stranger.getPrivate()).getPath();
        // Serial 99 belongs to no certificate here, so this CRL is valid but revokes nothing that
        // is checked.
        String emptyCrl = crl("empty.crl", ca, root.getPrivate(), 99).getPath();
        String revokingCrl = crl("revoking.crl", ca, root.getPrivate(), 7).getPath();

        // The trust input may be a single .cer or the .p7b collection; both accept the good
        // certificate.
        assertEquals("true", CerVerifyUtil.verifyCertificateChain(rootCer, good));
        assertEquals("true", CerVerifyUtil.verifyCertificateChain(chain, good));
        assertEquals("true", CerVerifyUtil.verifyCertificateChainHaveCRL(chain, good, emptyCrl));
        assertEquals("true", CerVerifyUtil.verifyCRL(emptyCrl, good));

        // Serial 7 on the root's CRL fails both the plain CRL check and the chain-with-CRL check,
        // with the same message.
        assertEquals("error:该证书证书在吊销列表内", CerVerifyUtil.verifyCRL(revokingCrl, good));
        assertEquals("error:该证书证书在吊销列表内",
                CerVerifyUtil.verifyCertificateChainHaveCRL(rootCer, good, revokingCrl));
        // The forged certificate's message depends on the trust input: a single root or a chain
        // collection.
        assertEquals("error:该证书不是由指定根证书颁发", CerVerifyUtil.verifyCertificateChain(rootCer, forged));
        assertEquals("error:该证书不是由信任的证书链颁发", CerVerifyUtil.verifyCertificateChain(chain, forged));
        // Appending ".pem" names a file that does not exist, which gives the path error instead of
        // a verification result.
        assertEquals("error:待验证书路径不正确", CerVerifyUtil.verifyCertificateChain(rootCer, good + ".pem"));
    }
}
