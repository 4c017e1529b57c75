/*
 * Supplies a process-wide holder of screen metrics and of the signature board's images, so views
 * can size themselves and share decoded assets. initialize creates the single instance and
 * refreshes metrics, and getInstance later hands back that same instance. refreshMetrics reads the
 * default display, sorts it into a size level from its diagonal, and rebuilds the density fields
 * and decode options. Loaders read images either as plain asset files or as entries of a ZIP
 * asset. The decoded drawables are kept in soft-reference maps keyed by file name, so the system
 * can reclaim them under memory pressure and later calls decode them again.
 */
package cn.veltanix.sign.android.api.display;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Manages display-related resources including bitmaps, drawables, and
 * metrics. Follows the singleton pattern for efficient resource sharing
 * across the library. Handles density conversion and provides cached
 * access to UI assets loaded from the assets folder and from a ZIP
 * resource pack.
 */
public final class DisplayResources {

    /* ---- Instance management ---- */

    private static DisplayResources instance;
    /**
     * The context is stored before refreshMetrics because that method reads it. The caches are
     * created afterwards, so a loader called during construction would find them unset.
     */
    private DisplayResources(Context ctx) {
        this.context = ctx;
        this.refreshMetrics();
        this.drawableCache = new HashMap<>();
        this.bitmapCache = new HashMap<>();
    }

	/* ---- Activity registration ---- */

    private static String[] activityNames = new String[]{
    };

	/* ---- Required permissions ---- */

    private static String[] requiredPermissions = {
            "android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
    };
	/* ---- Resource file names ---- */

    private BitmapFactory.Options decodeOptions;
    /**
     * Holds the context stored by saveContext until restoreContext swaps it back in.
     */
    private Context savedContext;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by restoreContext so that the next getInstance or refreshIfNeeded call recomputes the
     * metrics for the restored context.
     */
    private boolean needsRefresh = false;
    /**
     * Screen size level set by refreshMetrics: 0 below 6 inches diagonal, 1 from 6 to 7.5 inches,
     * and 2 above 7.5 inches.
     */
    private int densityLevel = 2;
    /**
     * Although the name ends in .png, readZipEntry opens this asset as a ZIP archive and reads the
     * named images out of it.
     */
    private static final String resourcePackName = "TrustRes.png";
    private static final String viewBgName = "signboard_view_bg.png";
    private static final String bottomBgName = "signboard_bottom_bg.png";
    private static final String okStateListName = "state_list_btn_ok";
    private static final String btnOkName = "signboard_btn_ok.png";
    private static final String btnOkPressedName = "signboard_btn_ok_pressed.png";

    /**
     * Subtracted by getContentHeight. While it keeps its initial -1, that method returns one pixel
     * more than the screen height.
     */
    int contentOffset = -1;

    /**
     * Soft references let the garbage collector drop decoded drawables, and a cleared entry is
     * then decoded again on the next request.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache;

    private int getContentOffset() {
        return contentOffset;
    }

    private Context context;
    /**
     * On API level 12 and below, the status bar height is taken off the reported screen height; on
     * newer levels, the full height is returned.
     */
    private int getUsableHeight() {
        if (Build.VERSION.SDK_INT <= 12) {
            return this.screenHeight - getStatusBarHeight();
        } else {
            return this.screenHeight;
        }
    }
    /**
     * Divides value by the pixel size of one TypedValue unit 3 (COMPLEX_UNIT_PT) on this display.
     * For example, if one such unit is 4 px, 20 becomes 5.
     */
    public final float dimensionToDp(float value) {
        return 1.0F / TypedValue.applyDimension(3, 1.0F, context.getResources()
                .getDisplayMetrics()) * value;
    }
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;
    /**
     * Same API split as getUsableHeight, with contentOffset also removed. For example, at 1920 px
     * on a newer API with an offset of 120, the result is 1800.
     */
    private int getContentHeight() {
        if (Build.VERSION.SDK_INT <= 12) {
            return this.screenHeight - getStatusBarHeight()
                    - this.contentOffset;
        } else {
            return this.screenHeight - this.contentOffset;
        }
    }
    /**
     * Baseline dpi at which density is 1.0. It is also the inDensity value that decoded images are
     * assumed to have.
     */
    private static final int baseDensity = 160;
    private float getDensity() {
        return this.density;
    }
    /**
     * Square root of density, used by scaleForDensity to grow sizes more gently on dense small
     * screens. At 320 dpi (density 2.0), it is about 1.414.
     */
    private double sqrtDensity = 1.0;
    private int getDensityDpi () {
        return this.densityDpi;
    }
    private int getDensityLevel() {
        return this.densityLevel;
    }
    /**
     * Returns the cached StateListDrawable for name. If there is none, it caches a new empty one
     * that the caller must fill with states.
     */
    private StateListDrawable loadStateDrawable(String name) {
        SoftReference<Drawable> ref = drawableCache.get(name);
        StateListDrawable drawable = null;
        if (ref != null) {
            drawable = (StateListDrawable) ref.get();
            if (drawable != null) {
                return drawable;
            }
        }
        drawable = new StateListDrawable();
        drawableCache.put(name, new SoftReference<>(drawable));
        return drawable;
    }
    /**
     * Re-reads metrics only when restoreContext has flagged it. Otherwise the values from the last
     * refresh are returned unchanged.
     */
    public static DisplayResources getInstance() {
        if (instance.needsRefresh) {
            instance.refreshMetrics();
        }
        return instance;
    }
    private static final String brushName = "signboard_brush.png";
    private static final String fpenName = "signboard_fpen.png";
    /**
     * The instance is created only on the first call. Later calls replace its context only when a
     * non-null one is passed, and every call re-reads the metrics.
     */
    public static DisplayResources initialize(Context context) {
        if (instance == null) {
            instance = new DisplayResources(context);
        }
        if (context != null) {
            instance.context = context;
        }
        instance.refreshMetrics();
        return instance;
    }

    private static int instanceCount;
    /* ---- Density tracking ---- */

    private float scaleFloat(float value) {
        return (float) (density * value);
    }
    /**
     * Creates the map lazily, so it also works after the field has been set to null.
     */
    private void cacheBitmap(String name, Bitmap bmp) {
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        bitmapCache.put(name, new SoftReference<>(bmp));
    }
    /**
     * Reads the whole asset into memory and parses it as a properties file. It then returns the
     * entry whose key is the asset path itself, decoded by GbkProperties from ISO8859-1 bytes into
     * gb2312 text. It returns null when the key is absent or the read fails.
     */
    private String readAssetProperty(String path) {
        String ret = null;
        try {
            InputStream input = context.getAssets().open(path);
            byte[] buf = new byte[1024];
            int len = -1;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while ((len = input.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            byte[] data = os.toByteArray();
            if (data != null) {
                GbkProperties p = new GbkProperties();
                p.load(new ByteArrayInputStream(data));
                ret = (String) p.getProperty(path);
                if (ret == null) {
                    ret = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return ret;
    }

    /**
     * Converts pixels to density units and then adds one. For example, 300 px at density 2.0 gives
     * 151.
     */
    private float pixelsToDp(int pixels) {
        float dp = (float) pixels / this.density;
        return (float) (dp + 1.0F);
    }
    /**
     * Decodes a plain asset file with default options, so no density scaling is applied, and
     * returns null if it cannot be opened.
     */
    private Bitmap loadBitmap(String name) {
        Bitmap bitmap = null;
        try {
            InputStream input = this.context.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }
    /**
     * Unlike the drawable loaders, this decodes without decodeOptions, so the bitmap keeps its
     * stored pixel size.
     */
    private Bitmap decodeZipBitmap(String name) {
        Bitmap bitmap = null;
        try {
            byte[] data = this.readZipEntry(name);
            // readZipEntry returns null when the pack has no such entry, and the bitmap then
            // stays null.
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    /**
     * Apply a new screen density and rebuild the bitmap decode options.
     */

    private void applyDensity(int newDpi) {
        this.densityDpi = newDpi;
        this.density = (float) newDpi / (float) baseDensity;
        this.sqrtDensity = Math.pow((double) this.density, 0.5D);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = baseDensity;
        opts.inScreenDensity = newDpi;
        opts.inTargetDensity = newDpi;
        this.decodeOptions = opts;
    }
    /**
     * Drawables come from the ZIP pack and are cached by name. On small and medium screens (level
     * 1 or less), images are decoded at their stored size. On large screens, decodeOptions scales
     * them from 160 dpi to the display dpi, so at 320 dpi a 100 px wide image becomes 200 px.
     */
    private Drawable loadNinePatchDrawable(String name) {
        Drawable drawable = null;

        try {
            SoftReference<Drawable> ref = this.drawableCache.get(name);

            if (ref != null) {
                drawable = ref.get();
                if (drawable != null) {
                    return drawable;
                }
            }

            byte[] data = this.readZipEntry(name);
            ByteArrayInputStream input = null;
            if (data != null) {
                input = new ByteArrayInputStream(data);
            }

            if (input != null) {
                if (this.context != null) {
                    if (this.densityLevel <= DisplayResources.densityLevelMedium) {
                        drawable = NinePatchDrawable.createFromResourceStream(
                                this.context.getResources(), (TypedValue) null, (InputStream) input, (String) null,
                                (BitmapFactory.Options) null);
                    } else {
                        drawable = NinePatchDrawable.createFromResourceStream(
                                this.context.getResources(), (TypedValue) null, (InputStream) input, (String) null,
                                this.decodeOptions);
                    }
                } else {
                    // Without a context, no Resources are available for density handling, so the
                    // stream is decoded with the plain stream factory.
                    drawable = NinePatchDrawable.createFromStream(
                            (InputStream) input, (String) null);
                }

                this.drawableCache.put(name, new SoftReference<>(drawable));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    private void setDensityLevel(int level) {
        this.densityLevel = level;
    }

    /**
     * Same caching and level rule as loadNinePatchDrawable, but the file is read directly from
     * assets and wrapped as a BitmapDrawable. The Resources-based constructor is used when a
     * context exists.
     */
    private Drawable loadAssetDrawable(String name) {
        Drawable drawable = null;

        try {
            SoftReference<Drawable> ref = this.drawableCache.get(name);
            byte[] data;
            if (ref != null) {
                drawable = (Drawable) ref.get();
                if (drawable != null) {
                    return drawable;
                }
            }

            InputStream input = this.context.getAssets().open(name);
            byte[] buf = new byte[1024];
            int len = -1;
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            while ((len = input.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }

            os.flush();
            data = os.toByteArray();

            if (data != null) {
                BitmapFactory.Options opts = this.decodeOptions;
                if (this.context != null) {
                    if (this.densityLevel <= DisplayResources.densityLevelMedium) {
                        drawable = new BitmapDrawable(context.getResources(),
                                BitmapFactory.decodeByteArray(data, 0, data.length,
                                        (BitmapFactory.Options) null));
                    } else {
                        drawable = new BitmapDrawable(context.getResources(),
                                BitmapFactory.decodeByteArray(data, 0, data.length, opts));
                    }
                } else {
                    if (this.densityLevel <= DisplayResources.densityLevelMedium) {
                        drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(
                                data, 0, data.length, (BitmapFactory.Options) null));
                    } else {
                        drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(
                                data, 0, data.length, opts));
                    }
                }
                this.drawableCache.put(name, new SoftReference<>(drawable));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    private static int densityLevelHigh = 2;
    /**
     * Unwraps the soft reference for name, and gives null if the collector has cleared it.
     */
    private Bitmap getCachedBitmap(String name) {
        if (bitmapCache != null) {
            return bitmapCache.get(name).get();
        }
        return null;
    }

    /* ---- Asset reading helpers ---- */

    private byte[] readZipEntry(String name) throws IOException {
        byte[] data = null;
        InputStream input
                = this.context.getAssets().open(DisplayResources.resourcePackName);
        ZipInputStream zin = new ZipInputStream(input);

        ZipEntry entry;
        byte[] buf = new byte[1024];
        int len = -1;
        while ((entry = zin.getNextEntry()) != null) {
            if (entry.getName().equals(name)) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                while ((len = zin.read(buf, 0, buf.length)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
                data = os.toByteArray();
                break;
            }
        }
        // Closing the ZIP stream also closes the asset stream it wraps.
        zin.close();
        return data;
    }

    /* ---- Context management ---- */

    private void saveContext() {
        savedContext = this.context;
    }

    /**
     * Only swaps the context back and flags a refresh. The metrics are recomputed lazily by the
     * next getInstance or refreshIfNeeded call.
     */
    private void restoreContext() {
        this.context = savedContext;
        this.needsRefresh = true;
    }

    /* ---- Screen size and density ---- */

    private void refreshMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        // Classify the screen by its diagonal size in inches
        double diagInches = Math.sqrt(
                Math.pow(metrics.widthPixels / metrics.xdpi, 2.0D) +
                        Math.pow(metrics.heightPixels / metrics.ydpi, 2.0D));

        if (diagInches > 7.5D) {
            this.densityLevel = 2;
        } else if (diagInches < 6.0D) {
            this.densityLevel = 0;
        } else {
            this.densityLevel = 1;
        }

        int dpi = metrics.densityDpi;
        this.densityDpi = dpi;
        this.density = (float) dpi / (float) DisplayResources.baseDensity;
        this.sqrtDensity = Math.pow((double) this.density, 0.5D);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = DisplayResources.baseDensity;
        opts.inScreenDensity = dpi;
        opts.inTargetDensity = dpi;
        this.decodeOptions = opts;

        // This step runs only for an Activity. The instance and its window are passed to a
        // ViewportUpdater, queued with View.post on the content view.
        if (this.context instanceof Activity) {
            Window window = ((Activity) this.context).getWindow();
            View decor = window.findViewById(android.R.id.content);
            decor.post(new ViewportUpdater(this, window));
        }

        this.needsRefresh = false;
    }

    private float density = 1.0F;

    /**
     * Re-reads the metrics and then drops every cached drawable and bitmap. Assets are therefore
     * decoded again at the new density.
     */
    private void resetCaches() {
        this.refreshMetrics();
        this.drawableCache = new HashMap<>();
        this.bitmapCache = new HashMap<>();
    }

    /* ---- Drawable loading ---- */
    private StateListDrawable getOkButtonDrawable() {
        SoftReference<Drawable> ref = this.drawableCache.get(okStateListName);
        StateListDrawable drawable = null;

        if (ref != null) {
            drawable = (StateListDrawable) ref.get();
            if (drawable == null) {
                drawable = new StateListDrawable();
                this.drawableCache.put(okStateListName, new SoftReference<>(drawable));
            }
        } else {
            drawable = new StateListDrawable();
            this.drawableCache.put(okStateListName, new SoftReference<>(drawable));
        }

        if (drawable.getCurrent() == null) {
            drawable.addState(new int[]{-android.R.attr.state_pressed}, loadAssetDrawable(btnOkName));
            drawable.addState(new int[]{android.R.attr.state_pressed}, loadAssetDrawable(btnOkPressedName));
            drawable.addState(new int[]{android.R.attr.state_focused}, loadAssetDrawable(btnOkPressedName));
            drawable.addState(StateSet.WILD_CARD, loadAssetDrawable(btnOkName));
        }
        return drawable;
    }
    private static final String btnCancelName = "signboard_btn_cancel.png";
    private static final String btnCancelPressedName = "signboard_btn_cancel_pressed.png";
    private static final String btnClearName = "signboard_btn_clear.png";
    private static final String btnClearPressedName = "signboard_btn_clear_pressed.png";

    /* ---- Activity checks ---- */

    private ArrayList<String> findMissingActivities() {
        ArrayList<String> missing = new ArrayList<>();
        try {
            ActivityInfo[] activities = this.context
                    .getPackageManager().getPackageInfo(
                            this.context.getPackageName(),
                            PackageManager.GET_ACTIVITIES).activities;
            for (int i = 0; i < activityNames.length; ++i) {
                boolean found = false;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        if (info.name.equals(activityNames[i])) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    missing.add(activityNames[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return missing;
    }
    /**
     * Compares the screen's pixel area, width times height, with a fixed threshold.
     */
    private boolean isLargeScreen() {
        return this.screenWidth * this.screenHeight >= 2073600;
    }
    private int densityDpi = 0;
    /**
     * True for size levels 0 and 1, the same test that turns off density scaling in the loaders.
     */
    private boolean isLowDensity() {
        return this.densityLevel <= DisplayResources.densityLevelMedium;
    }

    /* ---- Utility methods ---- */

    public final int toPixels(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 7 dp at density
        // 1.5 is 10.5 and becomes 11.
        return (int) (dp * this.density + 0.5f);
    }
    /**
     * This applies only on size levels 0 and 1. From 160 up to but not including 240 dpi, the
     * value is returned unchanged. Below 160 dpi, it uses normal dp conversion. At 240 dpi and
     * above, it is multiplied by sqrtDensity, so 100 at 320 dpi becomes 141. Size level 2 always
     * uses toPixels.
     */
    public final int scaleForDensity(int value) {
        int dpi = this.densityDpi;
        if (this.densityLevel <= DisplayResources.densityLevelMedium) {
            if (DisplayResources.baseDensity <= dpi && dpi < 240) {
                return value;
            }
            if (dpi <= DisplayResources.baseDensity) {
                return this.toPixels(value);
            }
            return (int) (this.sqrtDensity * value);
        }
        return this.toPixels(value);
    }

    public final void refreshIfNeeded() {
        if (this.needsRefresh) {
            this.refreshMetrics();
        }
    }

    /**
     * Replaces the context and re-reads the metrics at once. Unlike initialize, it stores even a
     * null context.
     */
    public final void setContext(Context appContext) {
        this.context = appContext;
        this.refreshMetrics();
    }

    private static final float baseScale = 0.45F;

    /* ---- Resource accessors ---- */

    public final Drawable getViewBackground() {
        return this.loadNinePatchDrawable(viewBgName);
    }

    public final Drawable getBottomBackground() {
        return this.loadNinePatchDrawable(bottomBgName);
    }

    public final Drawable getOkButton() {
        return this.loadNinePatchDrawable(btnOkName);
    }

    public final Drawable getOkButtonPressed() {
        return this.loadNinePatchDrawable(btnOkPressedName);
    }
    /**
     * Upper size level for which images are decoded without density scaling.
     */
    private static int densityLevelMedium = 1;

    public final Drawable getClearButton() {
        return this.loadNinePatchDrawable(btnClearName);
    }

    public final Drawable getClearButtonPressed() {
        return this.loadNinePatchDrawable(btnClearPressedName);
    }

    public final Drawable getCancelButton() {
        return this.loadNinePatchDrawable(btnCancelName);
    }

    public final Drawable getCancelButtonPressed() {
        return this.loadNinePatchDrawable(btnCancelPressedName);
    }
    public final Bitmap getBrushBitmap() {
        return this.decodeZipBitmap(brushName);
    }

    public final Bitmap getFpenBitmap() {
        return this.decodeZipBitmap(fpenName);
    }

    /* ---- Permission checks ---- */

    public final ArrayList<String> findMissingPermissions() {
        // Checks only the permissions that are requested in the manifest, not whether they have
        // been granted at runtime. Each required permission that is not found is returned, in the
        // order of requiredPermissions.
        ArrayList<String> missing = new ArrayList<>();
        try {
            String[] perms = this.context
                    .getPackageManager().getPackageInfo(
                            this.context.getPackageName(),
                            PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            for (int i = 0; i < requiredPermissions.length; ++i) {
                boolean found = false;
                if (perms != null) {
                    for (String p : perms) {
                        if (p.equals(requiredPermissions[i])) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    missing.add(requiredPermissions[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return missing;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * Get the height of the status bar in pixels. Retrieves the
     * framework resource dimension when available, falls back to
     * a DP conversion otherwise.
     */
    public final int getStatusBarHeight() {
        if (this.context != null) {
            try {
                Resources res = this.context.getResources();
                int id = res.getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the dimension does not exist, which leads to the
                // fallback.
                if (id > 0) {
                    return res.getDimensionPixelSize(id);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // Fallback when the framework dimension is unavailable
        return this.toPixels(48);
    }

    /* ---- Lifecycle ---- */

    /**
     * Purge all cached resources to free memory. Does not release
     * the singleton instance itself.
     */
    public final void clearCaches() {
        // The null checks allow this to run even if a cache field was never set. Cleared entries
        // are decoded again on the next request.
        if (this.drawableCache != null) {
            this.drawableCache.clear();
        }
        if (this.bitmapCache != null) {
            this.bitmapCache.clear();
        }
    }

    /**
     * Purge all cached resources and drop the held contexts.
     */
    public final void release() {
        // After this, initialize or setContext must supply a context before metrics or assets are
        // read again.
        this.clearCaches();
        this.context = null;
        this.savedContext = null;
    }

}
