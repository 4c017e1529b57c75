/*
 * Plain holder for one tab bar button. All its values come in through setters. getLocatTitle picks
 * one of the three titles from the device locale on every call, so a language change shows up the
 * next time the title is read. The image fields and the image URL fields are kept apart, and each
 * kind has its own getter.
 */
package gov.rentedex.cmp.plugins.apps.entity;

import java.util.Locale;

/**
 * One tab of the main screen's tab bar, as the tab-bar app's m3TabConfig.json describes it: its
 * app, titles in three languages, font glyphs or images for its icon, and the page it opens.
 */
public class BarInfo {
    private String appId;
    private String chHansTitle;
    private String chTitle;
    private String enTitle;
    private String version;
    private String classType;
    private String normalImage;
    private String selectedImage;
    private String normalImageUrl;
    private String selectedImageUrl;
    private String url;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChHansTitle(String chHansTitle) {
        this.chHansTitle = chHansTitle;
    }

    public void setChTitle(String chTitle) {
        this.chTitle = chTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    /**
     * The title in the device's language: simplified Chinese, traditional Chinese, else English.
     */
    public String getLocatTitle() {
        // Read on each call, not cached, so the title follows the locale in effect at that moment.
        Locale locale = Locale.getDefault();
        // Any non-Chinese language, including an empty one, falls through to enTitle.
        if ("zh".equals(locale.getLanguage())) {
            // Traditional is chosen by script or by region: zh-Hant-TW, zh_TW and zh_HK give
            // chTitle, while zh_CN or zh with no region gives chHansTitle. A title that was never
            // set comes back as null.
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(locale.getCountry())
                    || "HK".equals(locale.getCountry());
            return traditional ? chTitle : chHansTitle;
        }
        return enTitle;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public String getNormalImageUrl() {
        return normalImageUrl;
    }

    public void setNormalImageUrl(String normalImageUrl) {
        this.normalImageUrl = normalImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
