/*
 * Stand-in (a Robolectric shadow, registered in robolectric.properties) for the natives of the EMM
 * runtime's CryptoFilesManager: its file hooks and file encryption are a device-level library
 * (libsauth_forward), not rebuilt. Directories are made for real; the hooks, redirect and crypto
 * rules are accepted and do nothing; no file can be opened through the hooks.
 */
package shadow.garsadex;

import com.garsadex.ssl.safeapp.CryptoFilesManager;

import java.io.File;
import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces CryptoFilesManager's native methods under Robolectric: only the two make-directory
 * calls touch the disk, creating the whole path with mkdirs; opening through the hooks always
 * gives -1, no descriptor counts as encrypted, and every redirect, rule and init call returns
 * without effect or stored state.
 */
@Implements(CryptoFilesManager.class)
public class ShadowCryptoFilesManager {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean nativeMakeDirectoryDirect(String pathname) {
        return new File(pathname).mkdirs() || new File(pathname).isDirectory();
    }

    @Implementation
    protected void nativeMakeDirectory(String pathname) {
        new File(pathname).mkdirs();
    }

    @Implementation
    protected static int nativeOpenFileDirect(String filepath) {
        return -1;
    }

    @Implementation
    protected static void nativeCloseFileDescriptor(FileDescriptor fd) {
    }

    @Implementation
    protected static boolean nativeIsRemoteFileEncrypted(FileDescriptor fd, boolean create) {
        return false;
    }

    @Implementation
    protected void nativeAddRemoteDescriptor(FileDescriptor fd) {
    }

    @Implementation
    protected void nativeCreateRedirectPath() {
    }

    @Implementation
    protected void nativeRedirectFilepathTo(String filepath, String dir) {
    }

    @Implementation
    protected void nativeRedirecFilepath(String filepath, boolean create) {
    }

    @Implementation
    protected void nativeRemovePath(String pathname) {
    }

    @Implementation
    protected void nativeAddRedirectRule(String path, String redirectTo) {
    }

    @Implementation
    protected void nativeAddRedirectWhiteRule(String path) {
    }

    @Implementation
    protected void nativeAddCryptoWihteRule(String path) {
    }

    @Implementation
    protected void nativeAddCryptoRule(String path) {
    }

    @Implementation
    protected void nativeUpdateIsofsFlags(int flags) {
    }

    @Implementation
    protected void nativeInitCryptoFiles(String filesDir, byte[] oldCryptoKey, byte[] cryptoKey, int apiLevel,
                                         boolean fileNeedRedirect, int isofsFlags, int versionValue) {
    }
}
