/*
 * Plain holder for the whole tab bar layout. Colours, font and icon font path come in as strings,
 * stored as given and not checked. The tabs are BarInfo objects in barButtons.
 */
package gov.rentedex.cmp.plugins.apps.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar, as the tab-bar app's m3TabConfig.json describes it: colours, title
 * font, the icon font file, and the tabs.
 */
public class TabSetting {
    /**
     * Colours are kept as the text read; no format is checked here.
     */
    private String iconNormalColor;
    private String iconSelectedColor;
    private String titleColor;
    private String titleSelectedColor;
    private String titleFontName;
    private String titleFontSize;
    private String classType;
    private String ttfPath;
    /**
     * Final and created empty. getBarButtons hands out this same list rather than a copy, so
     * callers add tabs by changing it directly. A new TabSetting therefore has no tabs, never
     * null.
     */
    private final List<BarInfo> barButtons = new ArrayList<>();

    public String getIconNormalColor() {
        return iconNormalColor;
    }

    public void setIconNormalColor(String iconNormalColor) {
        this.iconNormalColor = iconNormalColor;
    }

    public String getIconSelectedColor() {
        return iconSelectedColor;
    }

    public void setIconSelectedColor(String iconSelectedColor) {
        this.iconSelectedColor = iconSelectedColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public void setTitleSelectedColor(String titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    public void setTitleFontName(String titleFontName) {
        this.titleFontName = titleFontName;
    }

    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getTtfPath() {
        return ttfPath;
    }

    public void setTtfPath(String ttfPath) {
        this.ttfPath = ttfPath;
    }

    public List<BarInfo> getBarButtons() {
        return barButtons;
    }
}
