/*
 * Checks the app's signing certificates against a list of SHA-256 fingerprints. Each certificate
 * is hashed by fingerprint, and check passes only when there is at least one and every one is in
 * the list; any error fails it.
 */
package gov.rentedex.cmp.utiles;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Checks that the running app is signed with the maker's release certificate.
 */
public class SignCheckUtile {
    /**
     * SHA-256 fingerprints (upper-case hex) of the maker's release certificates. They are not part
     * of these sources, so no build made from them passes the check.
     */
    private static final String[] C_sMakerCertificates = {};

    public static boolean check(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // With no signatures the check fails rather than passing an empty loop.
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            for (Signature signature : info.signatures) {
                // Every certificate must match, so an app signed with several keys fails if any
                // one of them is not listed.
                if (!Arrays.asList(C_sMakerCertificates).contains(fingerprint(signature.toByteArray()))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a failed package lookup or a missing SHA-256 digest, answers
            // false.
            return false;
        }
    }

    private static String fingerprint(byte[] certificate) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate)) {
            // Each digest byte becomes two upper-case hex digits, negative bytes as unsigned, so
            // -1 gives "FF" and the 32-byte digest a 64-character string.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
