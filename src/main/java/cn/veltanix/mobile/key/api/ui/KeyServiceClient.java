/*
 * Keeps RSA keys as files under the app's mokey directory. name.p12 holds the private key and a
 * self-signed certificate, locked with the PIN; name.pub holds the X.509-encoded public key. The
 * public operations show a keypad popup and continue in a PinListener once the digits arrive, or
 * report a code to a Failure if the keypad closes first. Both paths end in the KeyApiListener,
 * which must be set before any prompt. The package-private file methods are shared with
 * FingerprintKeyStore, which uses them without the keypad.
 */
package cn.veltanix.mobile.key.api.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltanix.mobile.key.api.listener.KeyApiListener;
import cn.veltanix.mobile.key.api.view.PasswordCallback;
import cn.veltanix.mobile.key.api.view.PasswordInputView;
import cn.veltanix.mobile.key.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The phone's key service. Each key is an RSA pair kept in a PKCS#12 key store in the app's private
 * files, locked with the user's six-digit PIN, which the SDK's keypad (PasswordInputView) asks
 * for; its public key beside it encrypts the key share the SDK keeps (DA1) without the PIN, and
 * only the PIN opens it again. Results go to the KeyApiListener: 135004 for a wrong PIN, 135701
 * when the user closes the keypad, 160102 when the store fails.
 */
public class KeyServiceClient {
    private static final int WRONG_PIN = 135004;
    private static final int CANCELLED = 135701;
    private static final int STORE_FAILED = 160102;
    private final Context context;
    /**
     * The directory is not created here; generate makes it before the first store is written.
     */
    private final File directory;
    private KeyApiListener callback;
    /**
     * Holds only the most recent popup, which isReady and stop act on; each askPin call also keeps
     * its own reference.
     */
    private PopupWindow keypad;

    /**
     * The step taken after a PIN is entered. askPin reports any exception thrown here as 160102.
     */
    private interface PinListener {
        void onPin(char[] pin) throws Exception;
    }

    /**
     * Passes a non-zero code to the operation's own listener method.
     */
    private interface Failure {
        void report(int code);
    }

    public KeyServiceClient(Context context, ServiceConfig config) {
        this.context = context;
        this.directory = new File(context.getFilesDir(), "mokey");
    }

    public void setCallback(KeyApiListener callback) {
        this.callback = callback;
    }

    private File store(String name) {
        return new File(directory, name + ".p12");
    }

    private File publicKey(String name) {
        return new File(directory, name + ".pub");
    }

    void delete(String name) {
        store(name).delete();
        publicKey(name).delete();
    }

    public boolean containsKey(String name) {
        // A key counts as present when its .pub file exists.
        return publicKey(name).exists();
    }

    public byte[] exportKey(String name) {
        try {
            // Any read failure, such as a key that was never made, gives null.
            return Files.readAllBytes(publicKey(name).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] encrypt(String name, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The public key comes from the .pub file, so no PIN is needed. For a missing key,
        // exportKey gives null and the key spec throws.
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(exportKey(name))));
        // With a 2048-bit key and PKCS#1 v1.5 padding, one call takes at most 256 - 11 = 245 bytes
        // of data.
        return cipher.doFinal(data);
    }

    /** Makes a new key under name, locked with the PIN the user sets. */
    public void requestKey(final String name, int mode, byte[] info) {
        askPin("请设置手机盾口令", info, new PinListener() {
            @Override
            public void onPin(char[] pin) throws Exception {
                // The listener hears 0 only after both files are written; a failure inside
                // generate reaches it as 160102 through askPin.
                generate(name, pin);
                callback.onKeyResult(0);
            }
        }, new Failure() {
            @Override
            public void report(int code) {
                callback.onKeyResult(code);
            }
        });
    }

    /** A new RSA pair under name, locked with pin, and its public key beside it. */
    KeyPair generate(String name, char[] pin) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=" + name);
        // Self-signed with serial 1 and valid from now for 3650 days. 3650L * 86400000L =
        // 315,360,000,000 ms, which is past the int range, so the arithmetic is done in longs.
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 3650L * 86400000L), subject,
                pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        // mkdirs does nothing when the directory already exists, and the save below needs it.
        directory.mkdirs();
        save(name, pair.getPrivate(), cert, pin);
        // The .pub file is written after the store, so containsKey turns true only once both files
        // exist.
        try (OutputStream out = new FileOutputStream(publicKey(name))) {
            out.write(pair.getPublic().getEncoded());
        }
        return pair;
    }

    /** Asks for the PIN, showing the event, and opens the key share encrypted under name's key. */
    public void update(final String name, final byte[] encrypted, byte[] eventText) {
        askPin("请输入手机盾口令", eventText, new PinListener() {
            @Override
            public void onPin(char[] pin) throws Exception {
                // A wrong PIN is reported here directly rather than through the Failure, so its
                // code is 135004 and not 160102.
                PrivateKey key = open(name, pin);
                if (key == null) {
                    callback.onVerifyResult(WRONG_PIN, null);
                    return;
                }
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // If doFinal throws on bad input, askPin reports it as 160102.
                cipher.init(Cipher.DECRYPT_MODE, key);
                callback.onVerifyResult(0, cipher.doFinal(encrypted));
            }
        }, new Failure() {
            @Override
            public void report(int code) {
                callback.onVerifyResult(code, null);
            }
        });
    }

    /** Asks for the current PIN, then the new one, and locks the key with the new PIN. */
    public void startModify(final String name) {
        // One Failure serves both prompts, so closing either keypad reports 135701 through
        // onModifyFailed.
        final Failure failed = new Failure() {
            @Override
            public void report(int code) {
                callback.onModifyFailed(code);
            }
        };
        askPin("请输入原口令", null, new PinListener() {
            @Override
            public void onPin(char[] pin) throws Exception {
                final PrivateKey key = open(name, pin);
                if (key == null) {
                    callback.onModifyFailed(WRONG_PIN);
                    return;
                }
                // The key and certificate are captured now, so the second prompt can save without
                // opening the store again with the old PIN.
                final Certificate cert = load(name, pin).getCertificate(name);
                // askPin has already dismissed the first keypad before calling onPin, so this
                // second keypad replaces it in the keypad field.
                askPin("请设置新口令", null, new PinListener() {
                    @Override
                    public void onPin(char[] newPin) throws Exception {
                        save(name, key, cert, newPin);
                        callback.onModifyFailed(0);
                    }
                }, failed);
            }
        }, failed);
    }

    /** Whether the keypad is showing. */
    public boolean isReady() {
        return keypad != null && keypad.isShowing();
    }

    public void stop() {
        if (isReady()) {
            // Dismissing fires the keypad's dismiss listener, which reports 135701 to the waiting
            // operation unless a PIN was already submitted.
            keypad.dismiss();
        }
    }

    KeyStore load(String name, char[] pin) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store(name))) {
            // A wrong password makes load throw IOException, which open turns into null.
            keyStore.load(in, pin);
        }
        return keyStore;
    }

    /** The private key, or null when the PIN is wrong. */
    PrivateKey open(String name, char[] pin) throws Exception {
        try {
            // The entry password equals the store password, because save writes them that way. A
            // missing store file throws FileNotFoundException, which is also an IOException, so it
            // too gives null.
            return (PrivateKey) load(name, pin).getKey(name, pin);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    void save(String name, PrivateKey key, Certificate cert, char[] pin) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store; setKeyEntry fails on a store that has not been
        // initialized.
        keyStore.load(null, null);
        keyStore.setKeyEntry(name, key, pin, new Certificate[] {cert});
        // The file is replaced by a store that holds only this entry, with pin locking both the
        // store and the key.
        try (OutputStream out = new FileOutputStream(store(name))) {
            keyStore.store(out, pin);
        }
    }

    /** Shows the keypad; the six digits entered (the keypad pads them with random characters) go to then. */
    private void askPin(String message, byte[] info, final PinListener then, final Failure failed) {
        final PasswordInputView view = new PasswordInputView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height; true
        // makes the popup focusable.
        keypad = new PopupWindow(view, -1, -2, true);
        keypad.setAnimationStyle(R.style.trust_keyboard_anim);
        ((TextView) view.findViewById(R.id.key_enter_textView_tipMsg)).setText(message);
        TextView infoView = (TextView) view.findViewById(R.id.key_enter_textView_showInfo);
        // With no info the line is hidden; otherwise the bytes are shown as text in the platform's
        // default charset.
        if (info == null) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setText(new String(info));
        }
        // A nested askPin replaces keypad, so the listeners below use this popup's own reference.
        final PopupWindow shown = keypad;
        // A one-element array lets the anonymous listeners set the flag, so each prompt reports at
        // most one outcome.
        final boolean[] settled = {false};
        keypad.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reached on back, on stop, or on any dismiss that the close button or a submit
                // did not settle first.
                if (!settled[0]) {
                    settled[0] = true;
                    failed.report(CANCELLED);
                }
            }
        });
        view.findViewById(R.id.key_enter_imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // settled is set before dismiss, so the dismiss listener does not report a second
                // 135701.
                settled[0] = true;
                shown.dismiss();
                failed.report(CANCELLED);
            }
        });
        view.setOnCompleteResultListener(new PasswordCallback() {
            @Override
            public void submitPassword() {
                settled[0] = true;
                // The popup is dismissed before onPin runs, so a keypad opened by the next step is
                // not hidden along with this one.
                shown.dismiss();
                try {
                    then.onPin(pin(view));
                } catch (Exception e) {
                    e.printStackTrace();
                    failed.report(STORE_FAILED);
                }
            }
        });
        keypad.setOutsideTouchable(false);
        // The Context passed to the constructor must be an Activity whenever a keypad is shown, or
        // this cast throws.
        keypad.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** The six digits entered on the keypad (it pads them with random characters). */
    static char[] pin(PasswordInputView view) {
        String entered = view.getTotalNum();
        // getTotalNum must return at least 23 characters, or charAt throws. The digits are taken
        // from positions 0, 6, 9, 13, 16 and 22, in that order.
        return new char[] {entered.charAt(0), entered.charAt(6), entered.charAt(9), entered.charAt(13),
                entered.charAt(16), entered.charAt(22)};
    }
}
