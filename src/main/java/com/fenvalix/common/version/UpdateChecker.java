package com.fenvalix.common.version;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateChecker {

    private final Context context;
    private final IMarketVersionFetcher marketVersionFetcher;

    public UpdateChecker(Context context, IMarketVersionFetcher marketVersionFetcher) {
        this.context = context;
        this.marketVersionFetcher = marketVersionFetcher;
    }

    /**
     * True only when the published version code is above the installed one. A failed fetch throws
     * IllegalStateException, so that callers can tell it from "no new version".
     */
    public boolean isNewVersionAvailable() {
        ApplicationVersionInfo latestVersion = marketVersionFetcher.getLatestMarketVersionString();
        if (latestVersion == null) {
            throw new IllegalStateException("Latest version could not be fetched.");
        }
        try {
            int installedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return latestVersion.getVersionCode() > installedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
