/*
 * Stand-in for PKCS7SignedData of the BouncyCastle build the vendor's SDK was made with (gone from
 * current BouncyCastle, and that build added members): detached PKCS#7 over current BouncyCastle's CMS.
 * Reads a signature and verifies it against the content given through update, or wraps a signature
 * made elsewhere (a hardware key) over the content, with the signer's certificate.
 */
package org.bouncycastle.jce;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class PKCS7SignedData {
    private byte[] signed;
    private Certificate[] certificates;
    private String digestAlgorithm;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    /**
     * Only stores the bytes, where BouncyCastle's constructor parses them at once, so malformed
     * input fails later here, in verify or getSigningCertificate.
     */
    public PKCS7SignedData(byte[] signed) {
        this.signed = signed;
    }

    public PKCS7SignedData(Certificate[] certificates, String digestAlgorithm) {
        this.certificates = certificates;
        this.digestAlgorithm = digestAlgorithm;
    }

    public void update(byte[] buffer, int offset, int length) {
        content.write(buffer, offset, length);
    }

    /** True when the signer's signature holds over the content given through update. */
    public boolean verify() throws Exception {
        CMSSignedData data = new CMSSignedData(new CMSProcessableByteArray(content.toByteArray()), signed);
        SignerInformation signer = data.getSignerInfos().getSigners().iterator().next();
        return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCertificate(data, signer)));
    }

    /** The signer's certificate. */
    public X509Certificate getSigningCertificate() throws Exception {
        CMSSignedData data = new CMSSignedData(signed);
        return new JcaX509CertificateConverter().getCertificate(signerCertificate(data, data.getSignerInfos().getSigners().iterator().next()));
    }

    private static X509CertificateHolder signerCertificate(CMSSignedData data, SignerInformation signer) {
        return (X509CertificateHolder) data.getCertificates().getMatches(signer.getSID()).iterator().next();
    }

    /** The detached PKCS#7 of a signature the key made (no signed attributes). */
    public byte[] getEncoded(byte[] signature) throws Exception {
        return encode(new CMSAbsentContent(), signature);
    }

    /** The PKCS#7 of a signature the key made over content itself (no signed attributes). */
    public byte[] getEncoded(byte[] signedContent, byte[] signature) throws Exception {
        return encode(new CMSProcessableByteArray(signedContent), signature);
    }

    private byte[] encode(CMSTypedData signedContent, final byte[] signature) throws Exception {
        final X509Certificate cert = (X509Certificate) certificates[0];
        final AlgorithmIdentifier algorithm = new DefaultSignatureAlgorithmIdentifierFinder()
                .find(digestAlgorithm + "with" + cert.getPublicKey().getAlgorithm());
        ContentSigner precomputed = new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithm;
            }

            public OutputStream getOutputStream() {
                return OutputStream.nullOutputStream();
            }

            public byte[] getSignature() {
                return signature;
            }
        };
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setDirectSignature(true).build(precomputed, cert));
        generator.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
        return generator.generate(signedContent, false).getEncoded();
    }
}
