/*
 * Answers browser questions by resolving one probe intent through the package manager: a VIEW of a
 * bare http URL in the BROWSABLE category. resolveActivity gives the default handler, and
 * queryIntentActivities gives the lists. The list methods append into a caller-owned list and skip
 * packages already in it, so several calls can build one list without duplicates. Instances keep
 * no fields and are reached through a lazily created static instance.
 */
package com.zenrifen.flashback.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds the installed browsers: the apps that open web links.
 */
public class GetSystemInstallBrowser {
    private static GetSystemInstallBrowser browserInstance;

    /**
     * Created on first use and reused afterwards.
     */
    public static GetSystemInstallBrowser getInStance() {
        if (browserInstance == null) {
            synchronized (GetSystemInstallBrowser.class) {
                browserInstance = new GetSystemInstallBrowser();
            }
        }
        return browserInstance;
    }

    /**
     * The package of the default browser, or "" when the user has chosen none.
     */
    public String getSystemDefaultBrowser(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(browserIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // the system's chooser ("android") answers when no browser is the default
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    /**
     * Adds the browsers that can be the default for web links.
     */
    public void getSystemDefaultAllBrowser(Context context, List<String> browsers) {
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones the
        // system can use as the default handler.
        addBrowsers(context, PackageManager.MATCH_DEFAULT_ONLY, browsers);
    }

    /**
     * Adds every app that can open web links.
     */
    public void getSystemAllBrowser(Context context, List<String> browsers) {
        addBrowsers(context, PackageManager.MATCH_ALL, browsers);
    }

    private void addBrowsers(Context context, int flags, List<String> browsers) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(browserIntent(), flags)) {
            // A linear contains check keeps each package once, in order of first appearance. For
            // example, a list [a] plus results [b, a] becomes [a, b].
            if (!browsers.contains(info.activityInfo.packageName)) {
                browsers.add(info.activityInfo.packageName);
            }
        }
    }

    private Intent browserIntent() {
        // The URI has only a scheme, so any activity with an http VIEW filter in the BROWSABLE
        // category matches.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE);
    }
}
