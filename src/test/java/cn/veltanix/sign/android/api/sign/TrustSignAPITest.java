/*
 * Runs the whole signing path with the test itself acting as the server. It makes an RSA key pair
 * and a self-signed certificate. It configures the API with a channel id, that certificate and one
 * user signature, opens the board and signs through the shared helper. It then decrypts the
 * output. The signed data is JSON with three parts. SessionKey is a triple-DES key wrapped with
 * RSA PKCS#1. SignReq is the form encrypted under that key. SignReqDig carries a CRC32 of the
 * SignReq text. The business id, certificate and signature config are set before the board is
 * shown, and signed data exists only after the board's confirm.
 */
package cn.veltanix.sign.android.api.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import cn.veltanix.mobile.key.sdk.activity.CollectionSignActivityTest;
import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;
import cn.veltanix.sign.android.api.domain.SignCardType;
import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signature is made on the board and handed on as signed data only the server can open. */
@RunWith(RobolectricTestRunner.class)
public class TrustSignAPITest {

    @Test
    public void theSignedDataDecryptsBackToTheSignersItemsAndNeedsASignatureFirst() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair server = generator.generateKeyPair();
        // Valid from now for one day (86400000 ms) and signed with its own key; the API only needs
        // its public key, for wrapping.
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                new X500Name("CN=sign server"), BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
                new X500Name("CN=sign server"), server.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(server.getPrivate())));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrustSignAPI api = new TrustSignAPI(activity);
        final List<SignResult> results = new ArrayList<>();
        api.setOnTrustSignResultListener(new OnTrustSignResultListener() {
            @Override
            public void onSignResult(SignResult result) {
                results.add(result);
            }

            @Override
            public void onCancel(int signIndex, SignatureType signType) {
            }
        });
        // A five-character id is refused with a non-zero code and the sixteen-digit one is
        // accepted with 0. The accepted value later reappears as the form's Channel.
        assertEquals(120201, api.setTBusiness("short"));
        assertEquals(0, api.setTBusiness("9999999999999999"));
        assertEquals(0, api.setTServerCert(Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP)));
        UserSignConfig config = new UserSignConfig(0, new SignRule.KWRule("申请人", 10, 10, 1),
                new Signer("李明", "110101199001011234", SignCardType.TYPE_IDENTITY_CARD));
        config.setSignAreaWidth(400);
        config.setSignAreaHeight(320);
        config.setSignBoardWidth(600);
        config.setSignBoardHeight(400);
        assertEquals(0, api.addTUserSign(config));
        // No signed data exists until the board has been signed.
        assertNull(api.getSignData());
        // Only signature index 0 was added, so asking for index 5 is refused with a non-zero code.
        assertEquals(120406, api.showTSignBoard(5));

        assertEquals(0, api.showTSignBoard(0));
        // Confirming on the board gives the listener exactly one result, with code 0.
        CollectionSignActivityTest.signAndConfirm();
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getResultCode());
        JSONObject genTrust = new JSONObject((String) api.getSignData());

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
        // Only the server's private key unwraps the session key; the raw bytes are then used
        // directly as a DESede key spec.
        byte[] sessionKey = rsa.doFinal(Base64.decode(genTrust.getString("SessionKey"), Base64.DEFAULT));
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "DESede"));
        String signReq = genTrust.getString("SignReq");
        // The decrypted bytes are UTF-8 JSON holding the channel and the UserSign array, with
        // signer, keyword rule, Base64 image and behaviour snapshot.
        JSONObject form = new JSONObject(new String(des.doFinal(Base64.decode(signReq, Base64.DEFAULT)), StandardCharsets.UTF_8));
        assertEquals("9999999999999999", form.getString("Channel"));
        JSONObject userSign = form.getJSONArray("UserSign").getJSONObject(0);
        assertEquals("李明", userSign.getJSONObject("Signer").getString("Name"));
        assertEquals("申请人", userSign.getJSONObject("SignRule").getJSONObject("KWRule").getString("KW"));
        byte[] png = Base64.decode(userSign.getString("Image"), Base64.DEFAULT);
        // Byte 1 of any PNG is 'P', which is enough to tell the image is the board's PNG.
        assertEquals('P', png[1]);
        assertEquals(4, userSign.getJSONObject("Snapshot").getJSONArray("Behavior").getJSONObject(0).getInt("type"));
        CRC32 crc = new CRC32();
        // The digest covers the Base64 SignReq text, not the decrypted form. It is compared as
        // lowercase hex without leading zeros, as Long.toHexString prints it.
        crc.update(signReq.getBytes());
        assertEquals(Long.toHexString(crc.getValue()), genTrust.getJSONObject("SignReqDig").getString("Value"));

        // reset drops the held signed data, so a new signing starts from none.
        api.reset();
        assertNull(api.getSignData());
    }
}
