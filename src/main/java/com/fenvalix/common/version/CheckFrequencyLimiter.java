/*
 * Limits an action to at most once per interval by keeping the last check time, in epoch
 * milliseconds, in the default shared preferences. shouldCheckNow both answers and, when it
 * answers yes, records the current time, so a later call within the interval returns false.
 */
package com.fenvalix.common.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CheckFrequencyLimiter {

    public static final String LAST_CHECK_TIME_PROPERTY = "market_private_last_check_time";

    private final Context context;
    private final long recheckMillisInterval;


    public CheckFrequencyLimiter(Context context, long recheckSecondsInterval) {
        this.context = context;
        // Seconds become milliseconds here; 86400 becomes 86400000.
        this.recheckMillisInterval = recheckSecondsInterval * 1000;
    }

    public boolean shouldCheckNow() {
        long lastUpdateCheckTime = getLastCheckTime();
        long now = System.currentTimeMillis();
        // The test is strictly greater than. With no time stored, the stored value reads as 0, so
        // the first call passes.
        if (now > lastUpdateCheckTime + recheckMillisInterval) {
            saveLastCheckTime(now);
            return true;
        }
        return false;
    }

    private synchronized void saveLastCheckTime(long time) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(LAST_CHECK_TIME_PROPERTY, time);
        // commit writes synchronously, so the time is stored before true is returned.
        edit.commit();
    }

    private synchronized long getLastCheckTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(LAST_CHECK_TIME_PROPERTY, 0L);
    }
}
