/*
 * Connects an UpdateChecker, backed by GaeMarketVersionFetcher, to a once-a-day
 * CheckFrequencyLimiter. Both check paths depend on a preference that defaults to enabled. The
 * synchronous path skips the frequency limit and blocks on the checker. The asynchronous path
 * first asks the limiter, which records the attempt time, then hands the checker and callback to a
 * VersionCheckingAsyncTask.
 */
package com.fenvalix.common.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultUpdateCheckerImplementation {
    /**
     * The value is in seconds; the limiter multiplies it by 1000.
     */
    private static final int CHECK_FREQUENCY = 60 * 60 * 24;  // 24h
    private final Context context;
    private final UpdateChecker updateChecker;
    private CheckFrequencyLimiter checkFrequencyLimiter;
    public static final String CHECKING_ENABLED_PREFERENCE = "market_update_checks";
    /**
     * Stays null until first read; after that it holds the preference value read once.
     */
    private Boolean updateCheckingEnabled;

    public DefaultUpdateCheckerImplementation(Context context) {
        this.context = context;
        updateChecker = new UpdateChecker(context, new GaeMarketVersionFetcher(context.getPackageName()));
        checkFrequencyLimiter = new CheckFrequencyLimiter(context, CHECK_FREQUENCY);
    }

    public boolean synchronousUpdateCheck() {
        if (isUpdateCheckingEnabled() == false) {
            return false;
        }
        return updateChecker.isNewVersionAvailable();
    }

    public boolean asynchronousUpdateCheck(INewVersionCallback callback) {
        if (isUpdateCheckingEnabled() == false) {
            return false;
        }

        if (checkFrequencyLimiter.shouldCheckNow() == false) {
            return false;
        }

        VersionCheckingAsyncTask task = new VersionCheckingAsyncTask(updateChecker, callback);
        task.execute();
        // Returns true only when a task was started; on every false path no task is created.
        return true;
    }

    /**
     * Writes to the same preference key that isUpdateCheckingEnabled reads.
     */
    public synchronized void setUpdateCheckingEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(CHECKING_ENABLED_PREFERENCE, enabled);
        edit.commit();
    }

    /**
     * Reads the preference on the first call, giving true when it was never set, and returns the
     * cached value after that.
     */
    private synchronized boolean isUpdateCheckingEnabled() {
        if (updateCheckingEnabled == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            updateCheckingEnabled = sharedPreferences.getBoolean(CHECKING_ENABLED_PREFERENCE, true);

        }
        return updateCheckingEnabled;
    }



}
