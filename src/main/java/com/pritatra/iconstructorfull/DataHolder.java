/*
 * Keeps process-wide data in static fields shared by every caller, including BuildApkService. The
 * launch-info map, color map, installed-apps list and icon-pack filters are built through Utils on
 * first request and then reused until a setter replaces them; passing null to such a setter makes
 * the next get rebuild. The style list, current style and reverse launch info are never built here
 * and stay null until set.
 */
package com.pritatra.iconstructorfull;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataHolder {
    private static List<Style> styleList;
    private static Map<String, String> appColorsXml;
    private static Map<String, Map<String, String>> iconPackAppfilters;
    private static Map<String, String> appLaunchInfo;
    private static Style currentStyle;
    private static List<ResolveInfo> pkgAppsList;
    private static Map<String, List<String>> reverseAppLaunchInfo;

    /**
     * Only the first call uses res; later calls return the cached map even if res differs.
     */
    public static Map<String, String> getAppLaunchInfo(Resources res) {
        if (appLaunchInfo == null) {
            setAppLaunchInfo(Utils.makeAppLaunchInfo(res));
        }
        return appLaunchInfo;
    }

    public static void setAppLaunchInfo(Map<String, String> appLaunchInfo) {
        DataHolder.appLaunchInfo = appLaunchInfo;
    }

    public static Map<String, String> getAppColorsXml(Resources res) {
        if (appColorsXml == null) {
            setAppColorsXml(Utils.makeAppColorsMap(res));
        }
        return appColorsXml;
    }

    public static void setAppColorsXml(Map<String, String> appColorsXml) {
        DataHolder.appColorsXml = appColorsXml;
    }

    public static List<Style> getStyleList() {
        return styleList;
    }

    public static void setStyleList(List<Style> styleList) {
        DataHolder.styleList = styleList;
    }

    public static void setCurrentStyle(Style style) {
        currentStyle = style;
    }

    public static Style getCurrentStyle() {
        return currentStyle;
    }

    public static List<ResolveInfo> getPkgAppsList(PackageManager pm) {

        if (pkgAppsList == null) {
            setPkgAppsList(Utils.makeAppsList(pm));
        }
        return pkgAppsList;
    }

    public static void setPkgAppsList(List<ResolveInfo> pkgAppsList) {
        DataHolder.pkgAppsList = pkgAppsList;
    }

    /**
     * Returns null until setReverseAppLaunchInfo is called.
     */
    public static Map<String, List<String>> getReverseAppLaunchInfo() {
        return reverseAppLaunchInfo;
    }

    public static void setReverseAppLaunchInfo(Map<String, List<String>> reverseAppLaunchInfo) {
        DataHolder.reverseAppLaunchInfo = reverseAppLaunchInfo;
    }

    /**
     * Each icon-pack package name gets its own entry, built once; the whole outer map is returned,
     * so callers pick the entry by package name. If Utils returns null for a package, the next
     * call tries again.
     */
    public static Map<String, Map<String, String>> getIconPackAppfilters(Resources res, String iconPackPackageName) {
        if (iconPackAppfilters == null) {
            iconPackAppfilters = new HashMap<>();
        }
        if (iconPackAppfilters.get(iconPackPackageName) == null) {
            iconPackAppfilters.put(iconPackPackageName, Utils.makeAppsResourceMapFromIconPack(res, iconPackPackageName));
        }
        return iconPackAppfilters;
    }

    public static void setIconPackAppfilters(Map<String, Map<String, String>> iconPackAppfilters) {
        DataHolder.iconPackAppfilters = iconPackAppfilters;
    }
}
