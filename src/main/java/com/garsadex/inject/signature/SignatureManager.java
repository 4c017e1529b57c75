/*
 * Looks up signing certificates through the PackageManager of the context it was given.
 */
package com.garsadex.inject.signature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The signing certificates of installed packages.
 */
public class SignatureManager {
    private final Context context;

    public SignatureManager(Context context) {
        this.context = context;
    }

    /** The package's signatures; none when it is not installed. */
    public Signature[] getSignatures(String packageName) {
        try {
            // PackageInfo.signatures can be null; it becomes an empty array here, so callers
            // always get an array.
            Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            return signatures == null ? new Signature[0] : signatures;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed also yields an empty array, so callers cannot tell
            // it apart from a package with no signatures.
            return new Signature[0];
        }
    }
}
