/*
 * Builds a per-app file sandbox for a hooked Android app. installFileHook collects path rules of
 * four kinds (redirect, redirect-white, crypto and crypto-white) through native methods of the
 * sauth_forward library, then passes keys derived from device identifiers to
 * nativeInitCryptoFiles. In separation mode, app-private and external-storage roots are redirected
 * into a .garsadex/isofs subtree; otherwise crypto rules cover those roots. The isofs flag bits
 * are computed from the enterprise policy at install and, if that policy is not yet loaded,
 * corrected once later through a policy-update callback. Other methods expose direct native file
 * operations and wipe the sandbox, optionally driven by a shared ClearDataList.json on external
 * storage.
 */
package com.garsadex.ssl.safeapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.classloaderhook.HookedApplication;
import com.garsadex.hook.HookException;
import com.garsadex.hook.ServiceHooker;
import com.garsadex.inject.InjectConfig;
import com.garsadex.json.JsonConverter;
import com.garsadex.sec.config.AppPolicy;
import com.garsadex.sec.config.EmmConf;
import com.garsadex.sec.config.EmmConfigManager;
import com.garsadex.sec.config.EmmPolicy;
import com.garsadex.sec.policyupdate.EMMPolicyUpdateManager;
import com.garsadex.sec.policyupdate.PolicyUpdateCallback;
import com.garsadex.ssl.safeapp.bean.ClearDataList;
import com.garsadex.ssl.vpn.common.AppTypeChecker;
import com.garsadex.ssl.vpn.common.DeviceIdUtils;
import com.garsadex.ssl.vpn.common.FileContentUtils;
import com.garsadex.ssl.vpn.common.HardwareInfo;
import com.garsadex.ssl.vpn.utils.FileWriteUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CryptoFilesManager {
    private final static String TAG = "CryptoFilesManager";
    /**
     * Hidden directory name used under external storage and app data. It holds the isofs sandbox,
     * the path-version marker directory and the jsonDir list, and every external alias of it is
     * exempted from redirection.
     */
    public static final String HIDE_GARSADEX_DIR = ".garsadex";

    /**
     * Relative sandbox path appended to every redirected root, so /sdcard becomes
     * /sdcard/.garsadex/isofs.
     */
    private static final String SANDBOX_NAME = HIDE_GARSADEX_DIR + "/" + "isofs";
    /**
     * Delay in milliseconds between launching the rm commands in clearSecureData and running
     * ClearSecureDataTask on mHandler.
     */
    private static final int CLEAR_SECURE_DATA_DELAYED = 500;

    /**
     * Bit 0 of the isofs flags. computeIsofsFlags sets it whenever separation is enabled.
     */
    public static final int FLAG_ACCESS_SAFE_AREA = 1;
    /**
     * Bit 1 of the isofs flags. It is set only when the policy does not disable domain files, and
     * handlePolicyUpdateEvent may toggle it later.
     */
    public static final int FLAG_ALLOWED_ACCESS_PERSONAL_AREA = 2;

    /**
     * Read and written only under the class lock in installFileHook. It becomes true even when
     * neither separation nor crypto is enabled, so every later call is a no-op.
     */
    private boolean mInit = false;
    /**
     * Cache filled by getPackageInfo. The rule builders and broadcastProcessExit dereference it
     * directly, so it must be loaded before they run.
     */
    private PackageInfo mPackageInfo = null;

    /**
     * Name of the marker directory under .garsadex whose presence identifies the V2 path encoding.
     */
    private static final String PATH_CRYPTO_VERSION2 = ".AA3A6FB6AA5E15133DE941DE4A6BACA7";
    /**
     * Stays NONE unless installFileHook runs in separation mode. Its value field is passed to
     * nativeInitCryptoFiles.
     */
    private PathEncodeVersion mPathEncodeVersion = PathEncodeVersion.NONE;
    /**
     * Marker directory for the chosen version, or null when the version has no marker.
     * setupIORedirectRules exempts it from redirection.
     */
    private File mPathCryptoFlagDir = null;

    /**
     * Packages whose entire data directory setupSpecialRules exempts from both redirection and
     * encryption. The constructor fills it.
     */
    private Set mSanboxPathWhiteApps = new HashSet();
    private static final String CLEAR_DATA_LIST_JSON_DIR = "/jsonDir";
    private static final String CLEAR_DATA_LIST_JSON = "ClearDataList.json";

    /**
     * Created once with the singleton, so register and unRegister receive the same listener
     * object.
     */
    private final PolicyUpdateCallback
            mEMMPolicyUpdateCbk = new PolicyUpdateListener(this);
    /**
     * True only between registering mEMMPolicyUpdateCbk and the first update that carries an
     * EmmConf.
     */
    private boolean mIsNeedPolicyUpdateEvent = false;


    /**
     * Opens a path through the native layer and wraps the raw descriptor number in a
     * FileDescriptor via createFileDescriptor.
     */
    public FileDescriptor openFileDirect(String filepath) throws IOException {
        int fd = nativeOpenFileDirect(filepath);
        // The native call returns a raw int. Any negative value is treated as failure and reported
        // as an IOException naming the path.
        if (fd >= 0) {
            return createFileDescriptor(fd);
        } else {
            throw new IOException("cannot open file " + filepath);
        }
    }

    public void closeFileDescriptor(FileDescriptor fd) {
        nativeCloseFileDescriptor(fd);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance.
     * Android throws at construction if that thread has no Looper.
     */
    Handler mHandler = new Handler();

    /**
     * Posts a FileCopyNotifyTask carrying only the what code, so the notification runs on
     * mHandler's thread rather than on the caller's.
     */
    private void postFileCopyMsg(String filepath, int flags, int what) {
        mHandler.post(new FileCopyNotifyTask(this, what));
    }

    /**
     * Static so it can be reached without an instance reference. It logs the path and forwards
     * through the singleton with 1000 as the what code.
     */
    private static void notifyFileCopy(String filepath, int flags) {
        Log.info(TAG, "notifyFileCopy: filepath =" + filepath);
        getInstance().postFileCopyMsg(filepath, flags, 1000);
    }

    private native void nativeAddRemoteDescriptor(FileDescriptor fd);

    public void addRemoteDescriptor(FileDescriptor fd) {
        nativeAddRemoteDescriptor(fd);
    }

    /**
     * Static native check on a descriptor. The create flag is passed through unchanged.
     */
    public static native boolean nativeIsRemoteFileEncrypted(FileDescriptor fd,
                                                             boolean create);

    static {
        // Runs at class initialization, so the library is loaded before any native method of this
        // class can be invoked. A load failure makes class initialization fail.
        System.loadLibrary("sauth_forward");
    }

    /**
     * Isofs flag bits sent to native. installFileHook sets them under the class lock, and after
     * that they are accessed through the instance-synchronized getIsofsFlags and updateIsofsFlags.
     */
    private int mIsofsFlags = 0;

    private static CryptoFilesManager sInstance = null;

    /**
     * The constructor only seeds the sandbox-path whitelist. All other setup waits for
     * installFileHook.
     */
    private CryptoFilesManager() {
        mSanboxPathWhiteApps.add("com.lenovo.browser");
        mSanboxPathWhiteApps.add("com.quark.browser");
        mSanboxPathWhiteApps.add("com.cn21.ecloud");
        mSanboxPathWhiteApps.add("com.opera.mini.native");
        mSanboxPathWhiteApps.add("cn.mozilla.firefox");
    }

    /**
     * Double-checked lazy creation. The unsynchronized read returns quickly once the instance
     * exists, and the recheck under the class lock ensures racing threads create only one
     * instance.
     */
    public static CryptoFilesManager getInstance() {
        if (null != sInstance) {
            return sInstance;
        }

        synchronized (CryptoFilesManager.class) {
            if (null == sInstance) {
                sInstance = new CryptoFilesManager();
            }
        }

        return sInstance;
    }

    /**
     * Picks the path encoding from what is already on external storage. No isofs directory gives
     * V2, an isofs directory with the V2 marker gives V2, and an isofs directory without the
     * marker gives V1.
     */
    private PathEncodeVersion getPathCryptoVersion(Context context) {

        File isoFile = new File(Environment.getExternalStorageDirectory(),
                SANDBOX_NAME);

        Log.info(TAG, "iso file exists =" + isoFile.exists());

        // With no isofs tree on external storage there is no existing layout to match, so the V2
        // encoding is chosen.
        if (!isoFile.exists()) {
            return PathEncodeVersion.V2;
        }

        File pathFlagConfigDir = getPathCryptoFlagDir(PathEncodeVersion.V2);
        if (null != pathFlagConfigDir && pathFlagConfigDir.exists()) {
            return PathEncodeVersion.V2;
        }

        return PathEncodeVersion.V1;
    }

    /**
     * Only V2 has a marker directory. V1, NONE and null all yield null, which callers treat as no
     * marker.
     */
    private File getPathCryptoFlagDir(PathEncodeVersion version) {
        if (null == version) {
            return null;
        }

        File hideGarsadexDir = new File(Environment.getExternalStorageDirectory(),
                HIDE_GARSADEX_DIR);

        if (version == PathEncodeVersion.V2) {
            return new File(hideGarsadexDir, PATH_CRYPTO_VERSION2);
        }

        return null;
    }

    /**
     * Idempotent: it returns early when the marker exists and creates nothing for V1. A V1 sandbox
     * therefore stays V1 on the next start, because isofs exists and the marker is still absent.
     */
    private void createPathCryptoVersionFileIfNeed(PathEncodeVersion version) {
        Log.info(TAG, "createPathCryptoVersionFileIfNeed version:" + version);

        if (null == version) {
            Log.warn(TAG, "createPathCryptoVersionFileIfNeed failed! version is null");
            return;
        }

        File pathFlagConfigDir = getPathCryptoFlagDir(version);
        if (null == pathFlagConfigDir) {
            Log.warn(TAG, "getPathCryptoFlagDir failed!");
            return;
        }

        if (pathFlagConfigDir.exists()) {
            return;
        }

        // A failed creation is only logged. On the next start, an existing isofs without the
        // marker is detected as V1.
        if (!makeDirectoryDirect(pathFlagConfigDir.getAbsolutePath())) {
            Log.warn(TAG, "create dir failed! dir:" + pathFlagConfigDir.getAbsolutePath());
        }
    }

    /**
     * One-time sandbox setup, guarded by the class lock and mInit. It queues every rule through
     * native calls and calls nativeInitCryptoFiles last with the keys, API level, mode, flags and
     * path version.
     */
    public void installFileHook(Context context, InjectConfig config) {
        boolean separateEnable = false;
        boolean fileNeedRedirect = false;

        synchronized (CryptoFilesManager.class) {
            if (mInit) {
                Log.info(TAG, "sandbox already init, nothing to do.");
                return;
            }

            // The cache path gets a trailing slash before it is passed as the filesDir argument of
            // nativeInitCryptoFiles.
            File cacheDir = context.getCacheDir();
            String cachePath = "";
            if (cacheDir != null) {
                cachePath = cacheDir.getAbsolutePath() + "/";
            }

            // Returning here leaves mInit false, so a later call tries the whole setup again.
            mPackageInfo = getPackageInfo(context);
            if (null == mPackageInfo) {
                Log.error(TAG, "sandbox init failed, getPackage info failed .");
                return;
            }

            // Both keys are derived in either mode. getCryptoKeys_V1 falls back to the current key
            // when the legacy derivation fails.
            byte[] cryptoKey = getCryptoKeys(context);

            byte[] oldCryptoKey = getCryptoKeys_V1(context);

            // Either feature enables setup, but redirect mode follows fileSeparateEnabled alone.
            // With both flags true, the redirect branch runs and setupCryptoRules is skipped.
            if (config.fileSeparateEnabled ||
                    config.fileCryptoEnabled) {
                separateEnable = true;
            }

            if (separateEnable) {
                fileNeedRedirect = config.fileSeparateEnabled;
                Log.info(TAG, "installFileHook...separateEnable:" + separateEnable + " fileNeedRedirect:"
                        + fileNeedRedirect);

                // 区分重定向和加密文件
                if (fileNeedRedirect) {
                    // The version must be known before the marker directory is resolved, and the
                    // marker must be in mPathCryptoFlagDir before setupIORedirectRules exempts it.
                    mPathEncodeVersion = getPathCryptoVersion(context);
                    Log.info(TAG, "mPathEncodeVersion:" + mPathEncodeVersion);
                    mPathCryptoFlagDir = getPathCryptoFlagDir(mPathEncodeVersion);
                    Log.info(TAG, "mPathCryptoFlagDir:" + mPathCryptoFlagDir);
                    createPathCryptoVersionFileIfNeed(mPathEncodeVersion);

                    setupIORedirectRules();

                } else {
                    setupCryptoRules(config.fileCryptoRules);
                }

                // White rules and special rules are added in both modes, after the mode-specific
                // rules.
                setupIORedirectWhiteRules();

                setupSpecialRules(mPackageInfo.packageName, cacheDir);

                // 域绑定控制只有在数据隔离企业策略下才有效。
                // 先计算再订阅。
                mIsofsFlags = computeIsofsFlags(config);
                Log.info(TAG, "isoFlags:" + mIsofsFlags);
                observerPolicyUpdateEventIfNeed(config);

                // A hook failure is logged and setup continues without the storage-manager
                // callback.
                hookStorageManager();

                // Native initialization comes last, after every rule has been queued. The legacy
                // key is passed before the current one.
                nativeInitCryptoFiles(cachePath, oldCryptoKey, cryptoKey, Build.VERSION.SDK_INT,
                        fileNeedRedirect, mIsofsFlags, mPathEncodeVersion.value);
            }

            mInit = true;
        }
    }

    private void hookStorageManager() {
        try {
            ServiceHooker.hookStorageManager(new StorageHookCallback(this));
        } catch (HookException e) {
            Log.warn(TAG, "hook storage manager failed!", e);
        }
    }

    /**
     * Asks native to create the redirect targets, then recreates the marker directory for the
     * version chosen at install. Before installFileHook the version is NONE and no marker is made.
     */
    public void initRedirectPath() {
        Log.info(TAG, "initRedirectPath...");
        nativeCreateRedirectPath();
        createPathCryptoVersionFileIfNeed(mPathEncodeVersion);
    }

    public void redirectFilepath(String filePath, boolean create) {
        nativeRedirecFilepath(filePath, create);
    }

    public void redirectFilepathTo(String filepath, String dir) {
        nativeRedirectFilepathTo(filepath, dir);
    }

    public void makeDirectory(String pathname) {
        nativeMakeDirectory(pathname);
    }

    /**
     * Normalizes to a trailing slash before the native call, so "/a/b" is sent as "/a/b/". Returns
     * the native result.
     */
    public boolean makeDirectoryDirect(String pathname) {
        if (!pathname.endsWith("/")) {
            pathname += "/";
        }
        return nativeMakeDirectoryDirect(pathname);
    }

    /**
     * Alternative wipe that asks the system to clear all of the app's user data, then broadcasts
     * the exit action.
     */
    public void clearSecureData2(Context context) {
        Log.info(TAG, "clearSecureData2 start ...");

        final ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // clearApplicationUserData needs API 19 (KITKAT). On older devices only the exit broadcast
        // is sent.
        if (am != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isClearSuccess = am.clearApplicationUserData();
            Log.warn(TAG, "Clear application user data result:" + isClearSuccess);
        }

        // broadcastProcessExit reads mPackageInfo, so package info must already be cached by
        // installFileHook or getPackageInfo.
        broadcastProcessExit(context);
    }

    /**
     * Wipes the internal isofs tree under both data-directory aliases, removes accounts whose
     * authenticator belongs to this app, and then schedules ClearSecureDataTask.
     */
    public void clearSecureData(Context context) {
        Log.debug(TAG, "clearSecureData start .");

        PackageInfo info = getPackageInfo(context);
        String cmd = null;
        try {
            // Runtime.exec starts the rm process without waiting for it to finish. Any failure,
            // including a null package info, is swallowed by the empty catch.
            String path = String.format("/data/data/%s/%s", info.packageName, SANDBOX_NAME);
            cmd = String.format("rm -rf %s", path);
            Runtime.getRuntime().exec(cmd);

            Log.info(TAG, "clearSecureData command " + cmd);
        } catch (Exception e) {
        }

        // The same deletion for the /data/user/0 alias of the data directory.
        try {
            String path = String.format("/data/user/0/%s/%s", info.packageName, SANDBOX_NAME);
            cmd = String.format("rm -rf %s", path);
            Runtime.getRuntime().exec(cmd);
            Log.info(TAG, "clearSecureData command " + cmd);
        } catch (Exception e) {
        }

        try {
            final String currentAppPkg = context.getPackageName();
            final AccountManager accountManager = AccountManager.get(context);
            // A null type asks AccountManager for every account visible to the caller. Filtering
            // happens below.
            Account[] accounts = accountManager.getAccountsByType(null);
            AuthenticatorDescription[] types = accountManager
                    .getAuthenticatorTypes();

            // remove secure auth
            Set<String> secureTypes = new HashSet<String>(5);
            if (types != null) {
                for (AuthenticatorDescription type : types) {
                    if (currentAppPkg.equals(type.packageName)) {
                        Log.info(TAG, "secure authtype:" + type.type);
                        secureTypes.add(type.type);
                    }
                }
            }

            if (accounts != null) {
                for (Account account : accounts) {
                    if (secureTypes.contains(account.type)) {
                        Log.info(TAG, "remove secure account:" + account);
                        // Removal is asynchronous with no callback, so its result is neither
                        // awaited nor checked.
                        accountManager.removeAccount(account, null, null);
                    }
                }
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.info(TAG, "clearSecureData end .");

        // The follow-up task runs on mHandler's thread CLEAR_SECURE_DATA_DELAYED ms after the rm
        // commands were launched.
        mHandler.postDelayed(new ClearSecureDataTask(this, context), CLEAR_SECURE_DATA_DELAYED);
    }

    // 根据ClearDataList.json文件中，是否有匹配当前进程的包名来决定是否需要执行加密目录清除操作
    public void checkNeedClearSecureData(Context context) {
        Log.info(TAG, "checkNeedClearSecureData start ...");

        if (null == context) {
            Log.error(TAG, "checkNeedClearSecureData failed! Context is null!");
            return;
        }

        String externalPath = null;
        try {
            externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception e) {
            Log.error(TAG, "getExternalStorageDirectory failed!", e);
            return;
        }

        // Resolves to a path such as /storage/emulated/0/.garsadex/jsonDir/ClearDataList.json.
        // setupSpecialRules exempts this directory from redirection and encryption.
        File targetFile = new File(externalPath + File.separator + HIDE_GARSADEX_DIR + CLEAR_DATA_LIST_JSON_DIR,
                CLEAR_DATA_LIST_JSON);
        if (!targetFile.exists()) {
            Log.info(TAG, "checkNeedClearSecureData execute,ClearDataList.json is not exists TargetPath: %s", targetFile.getAbsolutePath());
            return;
        }

        String jsonData = FileContentUtils.read(targetFile);
        Log.info(TAG, "ClearDataList.json :" + jsonData);

        if (TextUtils.isEmpty(jsonData)) {
            Log.error(TAG, "checkNeedClearSecureData failed!getJsonData String empty");
            return;
        }

        JsonConverter gson = new JsonConverter();
        ClearDataList jsonObject = null;
        try {
            jsonObject = gson.fromJson(jsonData, ClearDataList.class);
        } catch (Exception e) {
            Log.error(TAG, "Gson format jsonData to ClearDataList failed!", e);
        }
        if (null == jsonObject) {
            Log.error(TAG, "Gson format jsonData to ClearDataList failed! jsonObject get null!");
            return;
        }

        // getPackageInfo can return null, so this line requires package info to be resolvable.
        String currentPackage = getPackageInfo(context).packageName;
        if (TextUtils.isEmpty(currentPackage)) {
            Log.error(TAG, "checkNeedClearSecureData failed!get currentPackage null or empty");
            return;
        }

        List<String> safeAppPackages = jsonObject.getSafeAppPackages();
        if (null == safeAppPackages || safeAppPackages.isEmpty()) {
            Log.error(TAG, "get List<ClearDataList.SafeappsBean> null or empty");
            return;
        }

        boolean isRemove = false;
        // Only the first matching entry is removed. For example, with [a, b] in the list and
        // current package b, the file is rewritten as [a] before clearSecureData runs, so a single
        // listing triggers only one wipe.
        for (Iterator<String> iterator = safeAppPackages.iterator(); iterator.hasNext(); ) {
            String appPackage = iterator.next();
            if (!TextUtils.isEmpty(appPackage) && appPackage.equals(currentPackage)) {
                iterator.remove();
                isRemove = true;
                break;
            }
        }

        if (isRemove) {
            jsonObject.setSafeAppPackages(safeAppPackages);
            FileWriteUtils.write(targetFile, new JsonConverter().toJson(jsonObject));
            clearSecureData(context);
        }
    }

    /**
     * Sends an explicit broadcast limited to this app's package, using the ACTION_EXIT_PROCESS
     * action.
     */
    void broadcastProcessExit(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.garsadex.vpn.ACTION_EXIT_PROCESS");
        intent.setPackage(mPackageInfo.packageName);
        context.sendBroadcast(intent);
    }

    /**
     * Memoizing lookup. Once found, the PackageInfo is reused for the whole process. If the lookup
     * fails it returns null and tries again on the next call.
     */
    private PackageInfo getPackageInfo(Context context) {
        if (null != mPackageInfo) {
            return mPackageInfo;
        }

        try {
            String packageName = context.getPackageName();
            mPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(TAG, "getPackage info failed, packageinfo is null.");
        }

        return mPackageInfo;
    }

    /**
     * Current key: the MD5 digest of the device id in the default charset, which gives 16 bytes.
     */
    private byte[] getCryptoKeys(Context context) {
        // default key placeholder
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        try {
            String deviceId = DeviceIdUtils.getDeviceId(context);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(deviceId.getBytes(Charset.defaultCharset()));
            key = messageDigest.digest();
        } catch (Exception e) {
            // return default key.
        }

        // On any exception, such as a null device id, the preset array is returned unchanged.
        return key;
    }

    // 旧版本密钥，失败时回退到 getCryptoKeys
    private byte[] getCryptoKeys_V1(Context context) {
        // default key placeholder
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        try {
            // Legacy key: the MD5 digest of the legacy device id concatenated with the hardware
            // id. On failure the current key is used, so native receives the same key twice.
            String deviceId = DeviceIdUtils.getLegacyDeviceId(context) + HardwareInfo.getHardwareId(context);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(deviceId.getBytes(Charset.defaultCharset()));
            key = messageDigest.digest();
        } catch (Exception e) {
            key = getCryptoKeys(context);
        }

        return key;
    }

    /**
     * Adds the exemptions that apply in both modes: configuration, native-library and code-cache
     * directories under both data aliases, and the .garsadex directory on every external alias.
     */
    private void setupIORedirectWhiteRules() {
        // 白名单地址，in white list.
        String whiteDir = String.format("/data/data/%s/lib", mPackageInfo.packageName);
        String whiteCodeCache = String.format("/data/data/%s/code_cache", mPackageInfo.packageName);

        String whiteDirV2 = String.format("/data/user/0/%s/lib", mPackageInfo.packageName);
        String whiteCodeCacheV2 = String.format("/data/user/0/%s/code_cache", mPackageInfo.packageName);
        String whiteCodeCache_DexFile_V2 = String.format("/data/user/0/%s/app_dexfile", mPackageInfo.packageName);

        File confDir = EmmConfigManager.getInstance().getConfDir();
        if (confDir != null) {
            String confDirPath = confDir.getAbsolutePath();
            Log.debug(TAG, "addRedirectWhiteRule... confDir:" + confDirPath);

            // The configuration directory is exempted from redirection as a plain path. The crypto
            // exemption below needs a glob suffix.
            addRedirectWhiteRule(confDirPath);

            // 企业配置目录加入加密白名单
            String whiteConfDir = confDirPath;
            if (!whiteConfDir.endsWith("/")) {
                whiteConfDir += "/";
            }
            whiteConfDir += "*";

            Log.debug(TAG, "addCryptoWhiteRule... cryptoRule:" + whiteConfDir);
            nativeAddCryptoWihteRule(whiteConfDir);
        }

        addRedirectWhiteRule(whiteDir);
        addRedirectWhiteRule(whiteCodeCache);
        addRedirectWhiteRule(whiteDirV2);
        addRedirectWhiteRule(whiteCodeCacheV2);
        addRedirectWhiteRule(whiteCodeCache_DexFile_V2);

        // 将敏感目录外置存储下的白名单排除
        String whiteRoot = String.format("/storage/emulated/0/%s", HIDE_GARSADEX_DIR);
        String whiteSdcard = String.format("/sdcard/%s", HIDE_GARSADEX_DIR);
        String whiteMntSdcard = String.format("/mnt/sdcard/%s", HIDE_GARSADEX_DIR);
        String sdcard0 = String.format("/storage/sdcard0/%s", HIDE_GARSADEX_DIR);
        String sdcard1 = String.format("/storage/sdcard1/%s", HIDE_GARSADEX_DIR);
        String sdcardLegacy = String.format("/storage/emulated/legacy/%s", HIDE_GARSADEX_DIR);

        // The nativeLibraryDir of the hooked application is exempted from redirection so its
        // libraries are opened in place.
        String nativeLibPath = HookedApplication.getInstance().getApplicationInfo().nativeLibraryDir;

        // The .garsadex directory is exempted on each external alias. This covers the isofs
        // targets of the redirect rules and the marker directory.
        addRedirectWhiteRule(whiteRoot);
        addRedirectWhiteRule(whiteSdcard);
        addRedirectWhiteRule(whiteMntSdcard);
        addRedirectWhiteRule(sdcard0);
        addRedirectWhiteRule(sdcard1);
        addRedirectWhiteRule(sdcardLegacy);
        addRedirectWhiteRule(nativeLibPath);
    }

    /**
     * Redirect mode: maps each data-directory alias and external-storage root into its own
     * SANDBOX_NAME subtree, plus every removable volume.
     */
    private void setupIORedirectRules() {
        // 记录标记文件的路径。
        // 允许标记文件的访问
        if (null != mPathCryptoFlagDir) {
            // The marker directory is exempted so getPathCryptoVersion sees it at its real
            // location.
            addRedirectWhiteRule(mPathCryptoFlagDir.getAbsolutePath());
        }

        // 注入需要重点监控的文件路径
        String path = String.format("/data/data/%s", mPackageInfo.packageName);
        String redirectTo = String.format("/data/data/%s/%s", mPackageInfo.packageName, SANDBOX_NAME);
        // For example, the data directory of an app is redirected to that same directory followed
        // by /.garsadex/isofs.
        nativeAddRedirectRule(path, redirectTo);

        path = String.format("/data/user/0/%s", mPackageInfo.packageName);
        redirectTo = String.format("/data/user/0/%s/%s", mPackageInfo.packageName, SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);

        path = String.format("/storage/emulated/0");
        redirectTo = String.format("/storage/emulated/0/%s", SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);
        path = String.format("/storage/emulated/legacy");
        redirectTo = String.format("/storage/emulated/legacy/%s", SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);
        path = String.format("/sdcard");
        redirectTo = String.format("/sdcard/%s", SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);
        path = String.format("/mnt/sdcard");
        redirectTo = String.format("/mnt/sdcard/%s", SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);
        path = String.format("/storage/sdcard0");
        redirectTo = String.format("/storage/sdcard0/%s", SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);
        path = String.format("/storage/sdcard1");
        redirectTo = String.format("/storage/sdcard1/%s", SANDBOX_NAME);
        nativeAddRedirectRule(path, redirectTo);

        // 获取额外sd卡(外置sd卡)进行注入
        ArrayList<String> extranStoragePaths = getExternalStoragePath();
        // Removable volumes from getExternalStoragePath get the same treatment. An empty list adds
        // no rules.
        for (int i = 0; i < extranStoragePaths.size(); i++) {
            String itemExtranPath = extranStoragePaths.get(i);
            Log.info(TAG, "setupIORedirectRules: extran sdcard path = " + itemExtranPath);

            // Avoids a double slash: "/storage/X/" and "/storage/X" both map to
            // "/storage/X/.garsadex/isofs".
            if(itemExtranPath.endsWith("/")){
                redirectTo = String.format(itemExtranPath + "%s", SANDBOX_NAME);
            }else{
                redirectTo = String.format(itemExtranPath + "/%s", SANDBOX_NAME);
            }

            nativeAddRedirectRule(itemExtranPath, redirectTo);
        }
    }

    /**
     * Crypto mode: marks everything under both data aliases and all external roots for encryption,
     * exempts lib and code_cache, and then applies the caller's extra exemptions.
     */
    private void setupCryptoRules(String fileCryptoRules) {
        String cryptoRule = String.format("/data/data/%s/*", mPackageInfo.packageName);
        String cryptoWhiteDir = String.format("/data/data/%s/lib/*", mPackageInfo.packageName);
        String cryptoWhiteCacheDir = String.format("/data/data/%s/code_cache/*",
                mPackageInfo.packageName);

        // Each data alias gets one broad encrypt rule followed by narrower white rules for lib and
        // code_cache.
        nativeAddCryptoRule(cryptoRule);
        nativeAddCryptoWihteRule(cryptoWhiteDir);
        nativeAddCryptoWihteRule(cryptoWhiteCacheDir);

        cryptoRule = String.format("/data/user/0/%s/*", mPackageInfo.packageName);
        cryptoWhiteDir = String.format("/data/user/0/%s/lib/*", mPackageInfo.packageName);
        cryptoWhiteCacheDir = String.format("/data/user/0/%s/code_cache/*",
                mPackageInfo.packageName);

        nativeAddCryptoRule(cryptoRule);
        nativeAddCryptoWihteRule(cryptoWhiteDir);
        nativeAddCryptoWihteRule(cryptoWhiteCacheDir);

        cryptoRule = String.format("/storage/emulated/0/*");
        nativeAddCryptoRule(cryptoRule);
        cryptoRule = String.format("/storage/emulated/legacy/*");
        nativeAddCryptoRule(cryptoRule);
        cryptoRule = String.format("/sdcard/*");
        nativeAddCryptoRule(cryptoRule);
        cryptoRule = String.format("/mnt/sdcard/*");
        nativeAddCryptoRule(cryptoRule);
        cryptoRule = String.format("/storage/sdcard0/*");
        nativeAddCryptoRule(cryptoRule);
        cryptoRule = String.format("/storage/sdcard1/*");
        nativeAddCryptoRule(cryptoRule);

        // 将外置sd卡的文件重定向
        // 在setupCryptoRules 和 setupIORedirectRules 都要加入，因为针对数据隔离还是数据加密都要接管该路径
        ArrayList<String> extranStoragePaths = getExternalStoragePath();
        for (int i = 0; i < extranStoragePaths.size(); i++) {
            String itemExtranPath = extranStoragePaths.get(i);
            Log.info(TAG, "setupCryptoRules: extran sdcard path = " + itemExtranPath);

            String redirectTo = "";
            if(itemExtranPath.endsWith("/")){
                redirectTo = String.format(itemExtranPath + "%s", SANDBOX_NAME);
            }else{
                redirectTo = String.format(itemExtranPath + "/%s", SANDBOX_NAME);
            }

            nativeAddRedirectRule(itemExtranPath, redirectTo);
        }

        // With no extra rules, setup ends after the built-in rules.
        if (TextUtils.isEmpty(fileCryptoRules)) {
            return;
        }

        String[] rules = fileCryptoRules.split(";");
        for (int i = 0; i < rules.length; i++) {
            String whiteDir = rules[i];
            if (!TextUtils.isEmpty(whiteDir)) {
                nativeAddCryptoWihteRule(whiteDir);
            }
        }
    }

    /**
     * 获取设备上所有的外部存储路径(外置sd卡)
     */
    private ArrayList<String> getExternalStoragePath() {
        // Requires the HookedApplication instance to exist. Returns the paths of removable volumes
        // only.
        StorageManager sm = (StorageManager) HookedApplication.getInstance().getBaseContext()
                .getSystemService(Context.STORAGE_SERVICE);

        ArrayList<String> listStoragePath = new ArrayList<>();

        try {
            Class<?> volumeClass = Class
                    .forName("android.os.storage.StorageVolume");

            // The StorageManager and StorageVolume methods are looked up by name and invoked
            // reflectively.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            getVolumeList.setAccessible(true);
            getPath.setAccessible(true);
            isRemovable.setAccessible(true);

            Object results = getVolumeList.invoke(sm);
            final int length = Array.getLength(results);

            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(results, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                final boolean removable = (Boolean) isRemovable
                        .invoke(storageVolumeElement);

                // Non-removable volumes, such as primary emulated storage, are left out because
                // the fixed aliases already cover them.
                if (removable) {
                    listStoragePath.add(path);
                }
            }
        } catch (Exception e) {
            // Any reflection failure is logged and whatever was collected so far is returned,
            // possibly an empty list.
            Log.error(TAG, "getStoragePath: get external sdcard failed", e);
        }

        return listStoragePath;
    }

    /**
     * 针对特定应用添加额外的白名单规则
     */
    private void setupSpecialRules(String packageName, File cacheDir) {
        // The external-storage aliases used for the per-alias exemptions below.
        String[] sdcardFileds = {
                "/storage/emulated/0",
                "/storage/emulated/legacy",
                "/sdcard",
                "/mnt/sdcard",
                "/storage/sdcard0",
                "/storage/sdcard1"
        };
        // original.apk in the cache directory is exempted from both redirection and encryption.
        File apk = new File(cacheDir, "original.apk");
        addRedirectWhiteRule(apk.getAbsolutePath());
        nativeAddCryptoWihteRule(apk.getAbsolutePath());

        // This is an else-if chain, so only the first app type that matches gets its extra rules.
        if (AppTypeChecker.isSgLibApp(packageName)) {
            String path = String.format("/data/data/%s/app_SGLib", packageName);
            addRedirectWhiteRule(path);
            nativeAddCryptoWihteRule(path + "/*");

            String pathV2 = String.format("/data/user/0/%s/app_SGLib", packageName);
            addRedirectWhiteRule(pathV2);
            nativeAddCryptoWihteRule(pathV2 + "/*");
        } else if (AppTypeChecker.isChromiumApp(packageName)) {
            String path = String.format("/data/data/%s/app_chrome", packageName);
            addRedirectWhiteRule(path);
            nativeAddCryptoWihteRule(path + "/*");

            String pathV2 = String.format("/data/user/0/%s/app_chrome", packageName);
            addRedirectWhiteRule(pathV2);
            nativeAddCryptoWihteRule(pathV2 + "/*");
        } else if (AppTypeChecker.needsFontWhitelist(packageName)) {
            // font path
            nativeAddCryptoWihteRule(String.format("/data/data/%s/*.ttf", packageName));
            nativeAddCryptoWihteRule(String.format("/data/data/%s/*.ttc", packageName));
            nativeAddCryptoWihteRule(String.format("/data/user/0/%s/*.ttf", packageName));
            nativeAddCryptoWihteRule(String.format("/data/user/0/%s/*.ttc", packageName));
        } else if (AppTypeChecker.isTbsApp(packageName)) {
            String[] tbsWhiteDirs = {
                    "app_tbs",
                    "app_textures",
                    "app_webview",
                    "app_dynamic_jar_output",
                    "files/xLog"
            };

            // 白名单添加
            for (String dir : tbsWhiteDirs) {
                String path = String.format("/data/data/%s/%s", packageName, dir);
                String pathV2 = String.format("/data/user/0/%s/%s", packageName, dir);

                Log.info(TAG, "add tbs white rule:%s %s", path, pathV2);

                addRedirectWhiteRule(path);
                addRedirectWhiteRule(pathV2);
                nativeAddCryptoWihteRule(path + "/*");
                nativeAddCryptoWihteRule(pathV2 + "/*");
            }

            // The SecureMail/Log directory is exempted on every external alias.
            for (String path : sdcardFileds) {
                addRedirectWhiteRule(String.format("%s/%s", path, "SecureMail/Log"));
                nativeAddCryptoWihteRule(String.format("%s/%s/*", path, "SecureMail/Log"));
            }
        } else if (AppTypeChecker.isQqPluginApp(packageName)) {
            // qq tencent
            String path = String.format("/data/data/%s/app_e_qq_com_plugin/libyaqpro.28020090.so", packageName);
            // These plugin files get only crypto exemptions. No redirect white rule is added for
            // them.
            nativeAddCryptoWihteRule(path);
            String pathV2 = String.format("/data/user/0/%s/app_e_qq_com_plugin/libyaqpro.28020090.so", packageName);
            nativeAddCryptoWihteRule(pathV2);

            path = String.format("/data/data/%s/app_e_qq_com_plugin/libyaqbasic.28020090.so", packageName);
            nativeAddCryptoWihteRule(path);
            pathV2 = String.format("/data/user/0/%s/app_e_qq_com_plugin/libyaqbasic.28020090.so", packageName);
            nativeAddCryptoWihteRule(pathV2);

            path = String.format("/data/data/%s/app_e_qq_com_plugin/gdt_plugin.odex", packageName);
            nativeAddCryptoWihteRule(path);
            pathV2 = String.format("/data/user/0/%s/app_e_qq_com_plugin/gdt_plugin.odex", packageName);
            nativeAddCryptoWihteRule(pathV2);
        }

        // Listed packages have their whole data directory exempted through addWhiteSandboxPath.
        if (mSanboxPathWhiteApps.contains(packageName)) {
            addWhiteSandboxPath(packageName);
        }

        // 存储清除文件列表的目录
        for (String sdcard : sdcardFileds) {
            // Keeps the jsonDir directory on every alias unredirected and unencrypted, so
            // checkNeedClearSecureData reads the real shared file.
            nativeAddRedirectWhiteRule(String.format("%s/%s", sdcard, HIDE_GARSADEX_DIR + CLEAR_DATA_LIST_JSON_DIR));
            nativeAddCryptoWihteRule(String.format("%s/%s/*", sdcard, HIDE_GARSADEX_DIR + CLEAR_DATA_LIST_JSON_DIR));
        }

        // API 29 及以上：将 native 库目录和 app_dexfile 加入加密白名单
        if (Build.VERSION.SDK_INT >= 29) {
            String lib = String.format("%s", HookedApplication.getInstance().getApplicationInfo().nativeLibraryDir);
            nativeAddCryptoWihteRule(lib);

            String codeCacheDexFile = String.format("/data/user/0/%s/app_dexfile/*", mPackageInfo.packageName);
            nativeAddCryptoWihteRule(codeCacheDexFile);
        }
    }

    private void addWhiteSandboxPath(String appPackage) {
        String path = String.format("/data/data/%s", appPackage);
        addRedirectWhiteRule(path);
        String pathV2 = String.format("/data/user/0/%s", appPackage);
        addRedirectWhiteRule(pathV2);

        nativeAddCryptoWihteRule(String.format("/data/data/%s/*", appPackage));
        nativeAddCryptoWihteRule(String.format("/data/user/0/%s/*", appPackage));
    }

    private static native boolean nativeMakeDirectoryDirect(String pathname);

    private native void nativeMakeDirectory(String pathname);

    private static native int nativeOpenFileDirect(String filepath);

    private static native void nativeCloseFileDescriptor(FileDescriptor fd);

    private native void nativeCreateRedirectPath();

    private native void nativeRedirectFilepathTo(String filepath, String dir);

    private native void nativeRedirecFilepath(String filepath, boolean create);

    private native void nativeRemovePath(String pathname);

    /**
     * The argument order must match the native side: cache path, legacy key, current key, API
     * level, redirect mode, isofs flags and the version value.
     */
    private native void nativeInitCryptoFiles(String filesDir, byte[] oldCryptoKey, byte[] cryptoKey, int apiLevel,
                                              boolean fileNeedRedirect, int isofsFlags, int versionValue);

    private native void nativeAddRedirectRule(String path, String redirectTo);

    private native void nativeAddRedirectWhiteRule(String path);

    private native void nativeAddCryptoWihteRule(String path);

    private native void nativeAddCryptoRule(String path);

    /**
     * A thin wrapper that keeps the redirect-white calls in one place.
     */
    private void addRedirectWhiteRule(String path) {
        nativeAddRedirectWhiteRule(path);
    }

    /**
     * Subscribes only when separation is on, packType is 1 and no EmmConf exists yet. In that case
     * computeIsofsFlags has already assumed domain files are disabled.
     */
    private void observerPolicyUpdateEventIfNeed(InjectConfig config) {
        if (!config.fileSeparateEnabled) {
            // 未打开数据隔离不需要检查域。
            return;
        }
        if (config.packType != 1) {
            return;
        }

        if (null != EmmConfigManager.getInstance().getEmmConf()) {
            // 第一次获取到了，不需要订阅更新
            return;
        }

        // The flag is set before registering so handlePolicyUpdateEvent accepts the first event.
        mIsNeedPolicyUpdateEvent = true;
        EMMPolicyUpdateManager.getInstance().register(mEMMPolicyUpdateCbk);
    }

    /**
     * One-shot handler. It ignores events until an EmmConf exists, then unsubscribes and
     * reconciles bit 1 with the policy.
     */
    final void handlePolicyUpdateEvent() {
        if (!mIsNeedPolicyUpdateEvent) {
            // 已经没有订阅事件了
            return;
        }

        if (null == EmmConfigManager.getInstance().getEmmConf()) {
            // 还是没获取到emm策略，不更新
            return;
        }

        // Unsubscribing here means later policy changes no longer affect the flags.
        mIsNeedPolicyUpdateEvent = false;
        EMMPolicyUpdateManager.getInstance().unRegister(mEMMPolicyUpdateCbk);

        boolean newDisableDomainFile = checkIsNeedDisableDomainFile();
        boolean curEnableDomainFile = isEnableDomainFile();
        // 两个值一致
        if (newDisableDomainFile == !curEnableDomainFile) {
            // 状态已经是一致的了，不需要重新设置
            return;
        }

        // 需要通知native层进行更新
        int isoFlags = getIsofsFlags();
        // For example, with flags 1 and a policy that does not disable domain files, the disable
        // value is false and the current enable value is false, so bit 1 is set and native
        // receives 3.
        if (newDisableDomainFile) {
            // 清除存储域使能
            isoFlags &= (~FLAG_ALLOWED_ACCESS_PERSONAL_AREA);
        } else {
            isoFlags |= FLAG_ALLOWED_ACCESS_PERSONAL_AREA;
        }

        updateIsofsFlags(isoFlags);
    }

    /**
     * Reports whether bit 1 of the current isofs flags is set.
     */
    public boolean isEnableDomainFile() {
        // 先获取当前是否使能域的状态
        int isoFlags = getIsofsFlags();
        return (isoFlags & FLAG_ALLOWED_ACCESS_PERSONAL_AREA) != 0;
    }

    /**
     * Synchronized on the instance, which is the same lock updateIsofsFlags takes.
     */
    private synchronized int getIsofsFlags() {
        return mIsofsFlags;
    }

    /**
     * The field and the native side are updated under one lock, so concurrent updates reach native
     * in the same order as they reach the field.
     */
    private synchronized void updateIsofsFlags(int isoFlags) {
        Log.info(TAG, "updateIsofsFlags...flags:" + isoFlags);
        mIsofsFlags = isoFlags;

        nativeUpdateIsofsFlags(mIsofsFlags);
    }

    // 打开数据隔离情况下，统计isofs的使能状态。
    private int computeIsofsFlags(InjectConfig config) {

        // Without separation the flags are 0, and for packType other than 1 they are only
        // FLAG_ACCESS_SAFE_AREA. Otherwise bit 1 is added unless the policy disables it; for
        // example, disableDomainFile false gives 1 | 2 = 3.
        if (!config.fileSeparateEnabled) {
            return 0;
        }

        if (config.packType != 1) {
            return FLAG_ACCESS_SAFE_AREA;
        }

        boolean disableDomainFile = checkIsNeedDisableDomainFile();
        Log.info(TAG, "disableDomainFile:" + disableDomainFile);

        int flags = FLAG_ACCESS_SAFE_AREA;
        if (!disableDomainFile) {
            flags |= FLAG_ALLOWED_ACCESS_PERSONAL_AREA;
        }

        return flags;
    }

    /**
     * Returns true, meaning disable, whenever the configuration, policy or app policy is missing.
     * Only a loaded AppPolicy can allow domain files.
     */
    private boolean checkIsNeedDisableDomainFile() {

        // 检查是否可以使能域相关能力
        EmmConf conf = EmmConfigManager.getInstance().getEmmConf();
        if (null == conf) {
            Log.warn(TAG, "no emmconf!");
            return true;
        }

        EmmPolicy policy = conf.getPolicy();
        if (null == policy) {
            Log.warn(TAG, "no emm policy!");
            return true;
        }

        AppPolicy appPolicy = policy.getAppPolicy();
        if (null == appPolicy) {
            Log.warn(TAG, "no app policy!");
            return true;
        }

        return appPolicy.disableDomainFile;
    }

    private native void nativeUpdateIsofsFlags(int flags);

    /**
     * Wraps a raw descriptor number by creating an empty FileDescriptor and writing the number
     * into its private descriptor field through reflection.
     */
    private static FileDescriptor createFileDescriptor(int fd) throws IOException {
        try {
            // A null parameter-type array selects the public no-argument constructor.
            Constructor<FileDescriptor> constructor = FileDescriptor.class.getConstructor((Class[]) null);
            constructor.setAccessible(true);
            Field descriptorField = FileDescriptor.class.getDeclaredField("descriptor");
            descriptorField.setAccessible(true);
            FileDescriptor descriptor = constructor.newInstance();
            descriptorField.set(descriptor, fd);
            return descriptor;
        } catch (Exception e) {
            // Any reflection failure is rethrown as an IOException with the original exception as
            // its cause.
            throw new IOException("createFileDescriptor failed", e);
        }
    }
}
