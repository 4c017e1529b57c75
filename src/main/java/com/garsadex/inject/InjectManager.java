/*
 * Holds the process-wide injection state, filled once by init from the package name, the
 * "vpn_info.xml" asset and the application's manifest metadata. init first decides whether the app
 * is injected, then loads the config, decrypting it only when injected, and the version text. Only
 * for injected apps does it read the application name, launcher, solution, time and component
 * type. Until init has run, the getters return null or 0. dump renders this state and the nested
 * InjectConfig for diagnostics.
 */
package com.garsadex.inject;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Printer;

import com.garsadex.activity.EasyappUtil;
import com.garsadex.bugreport.easyapp.logger.Log;
import com.garsadex.ssl.vpn.common.ConfigCipher;
import com.garsadex.ssl.vpn.common.ConfigKeyProvider;
import com.garsadex.ssl.vpn.common.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class InjectManager {
    private ComponentName authActivity;
    private String applicationName;
    private ComponentName launcher;
    private String versionInfo;
    private String injectTime;
    /**
     * Guards init so that a second call only logs a warning and keeps the state from the first
     * call.
     */
    private boolean initialized;
    private boolean injected;
    private int solution;
    private int componentType;
    private InjectConfig injectConfig;

    InjectManager() {
        this.initialized = false;
        this.injected = false;
        this.solution = 0;
        this.componentType = 0;
    }

    public static InjectManager getInstance() {
        return InjectManagerHolder.INSTANCE;
    }

    public void init(Context context) {
        if (this.initialized) {
            Log.warn("InjectManager", "init twice");
            return;
        }
        this.initialized = true;
        // Every package except one specific host package name counts as injected, and this flag
        // also decides whether the config asset is decrypted.
        this.injected = !context.getPackageName().equals("com.garsadex.ssl.safeapp");
        this.injectConfig = loadInjectConfig(context, this.injected);
        this.versionInfo = readVersionInfo(context);
        if (this.injected) {
            // Set before the metadata lookup, so it stays set even when the metadata is missing or
            // the lookup throws.
            this.authActivity = new ComponentName(context, EasyappUtil.class);
            try {
                ApplicationInfo applicationInfo =
                        context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo == null || applicationInfo.metaData == null) {
                    Log.warn("InjectManager", "meta data is null");
                    return;
                }
                Bundle bundle = applicationInfo.metaData;
                this.applicationName = bundle.getString("com.garsadex.easyapp.application");
                String string = bundle.getString("com.garsadex.easyapp.launcher");
                // The solution is read, defaulting to 2, only when the application name or the
                // launcher is non-empty. For example, a set application name with an empty
                // launcher gives the metadata value or 2 and leaves launcher null; if both are
                // empty, the constructor's 0 remains.
                if (!(TextUtils.isEmpty(this.applicationName) && TextUtils.isEmpty(string))) {
                    this.solution = bundle.getInt("com.garsadex.easyapp.inject.solution", 2);
                    if (!TextUtils.isEmpty(string)) {
                        this.launcher = new ComponentName(context, string);
                    }
                }
                // Read whenever metadata exists, whatever the outcome of the check above.
                this.injectTime = bundle.getString("com.garsadex.easyapp.inject.time");
                this.componentType = bundle.getInt("GarsadexComponentType", 0);
                return;
            } catch (PackageManager.NameNotFoundException e) {
                Log.warn("InjectManager", "", e);
                return;
            }
        }
        Log.info("InjectManager", "not injected");
    }

    private static InjectConfig loadInjectConfig(Context context, boolean decrypt) {
        String str = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("vpn_info.xml");
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            // the config asset is stored encrypted in injected apps
            if (decrypt) {
                data = ConfigCipher.decrypt(data, ConfigKeyProvider.getKey(context));
            }
            if (data != null) {
                str = new String(data, "UTF-8");
            }
        } catch (IOException e) {
            Log.error("InjectManager", "loadInjectConfig failed", e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        // On an IOException, or when data ends up null, str stays null and is still passed to
        // InjectConfig rather than aborting init.
        return new InjectConfig(context, str);
    }

    private static String readVersionInfo(Context context) {
        InputStream inputStream = null;
        String str = null;
        try {
            // Reads this asset as UTF-8 text. Any exception is swallowed and the method returns
            // null, which dump then prints as "null".
            inputStream = context.getAssets().open("garsadex_version.png");
            str = StreamUtils.readString(inputStream, "UTF-8");
        } catch (Exception e) {
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return str;
    }

    public boolean isInjected() {
        return this.injected;
    }

    public int getSolution() {
        return this.solution;
    }

    public String getApplicationName() {
        return this.applicationName;
    }

    public ComponentName getLauncher() {
        return this.launcher;
    }

    public ComponentName getAuthActivity() {
        return this.authActivity;
    }

    public String getInjectTime() {
        return this.injectTime;
    }

    public int getComponentType() {
        return this.componentType;
    }

    public InjectConfig getInjectConfig() {
        return this.injectConfig;
    }

    public void dump(Printer pw, String prefix) {
        // The solution and the component type are shown by name through the lookup helpers, which
        // fall back to the raw number for unknown values.
        pw.println(prefix + "injected=" + this.injected + " solution=" + solutionName(this.solution));
        if (this.injected) {
            pw.println(prefix + "application=" + this.applicationName);
            pw.println(prefix + "launcher=" + this.launcher);
            pw.println(prefix + "authActivity=" + this.authActivity);
            pw.println(prefix + "injectTime=" + this.injectTime);
            pw.println(prefix + "componentType=" + componentTypeName(this.componentType));
        }
        // injectConfig is null before init has run, and the nested settings are indented by four
        // extra spaces.
        if (this.injectConfig != null) {
            this.injectConfig.dump(pw, prefix + "    ");
        }
        pw.println(prefix + "version=\n" + this.versionInfo);
    }

    private static String solutionName(int solution) {
        switch (solution) {
            case 0:
                return "SOLUTION_SMALI_MIX";
            case 1:
                return "SOLUTION_MULTIDEX_MERGE";
            case 2:
                return "SOLUTION_MULTIDEX_SPLIT";
            default:
                return Integer.toString(solution);
        }
    }

    private static String componentTypeName(int type) {
        switch (type) {
            case 0:
                return "TYPE_SAPP";
            case 1:
                return "TYPE_H5APP";
            case 2:
                return "TYPE_EC_COMPONENT";
            case 3:
                return "TYPE_SECURE_BROWSER";
            case 4:
                return "TYPE_SECURE_MAIL";
            case 5:
                return "TYPE_SECURE_OFFICE";
            case 6:
                return "TYPE_SECURE_DOWNLOADS";
            case 7:
                return "TYPE_SECURE_CAMERA";
        }
        return Integer.toString(type);
    }
}
