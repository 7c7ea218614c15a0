/*
 * Checks that CheckFrequencyLimiter allows a check on its first call, then refuses until the
 * stored last-check time is older than the interval, using the default shared preferences under
 * Robolectric.
 */
package com.fenvalix.common.version;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckFrequencyLimiterTest {

    @Test
    public void checksOnFirstCallThenOnlyOnceTheIntervalHasPassed() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The asserts below need the interval to fall between 30 and 61 seconds, which fits 60
        // seconds.
        CheckFrequencyLimiter limiter = new CheckFrequencyLimiter(context, 60);

        assertTrue(limiter.shouldCheckNow());
        // The first call must have stored a last-check time, since an immediate second call is
        // refused.
        assertFalse(limiter.shouldCheckNow());

        long now = System.currentTimeMillis();
        // Writing the preference directly moves the last check back 30 s, still too recent; 61 s
        // back passes the interval.
        preferences.edit().putLong(CheckFrequencyLimiter.LAST_CHECK_TIME_PROPERTY, now - 30000).commit();
        assertFalse(limiter.shouldCheckNow());
        preferences.edit().putLong(CheckFrequencyLimiter.LAST_CHECK_TIME_PROPERTY, now - 61000).commit();
        assertTrue(limiter.shouldCheckNow());
    }
}
