/*
 * Inflates UpdateCheckingView from a test layout inside a Robolectric activity and checks what it
 * shows after a newer, equal or failed check, and the long-press dialog that turns checks off.
 * Each check reaches a stub server through the proxy settings VersionServerStub sets, and the
 * tests idle the main looper to deliver the check's result to the view. Preferences persist within
 * a test, so a check done by one inflation changes what the next one does.
 */
package com.fenvalix.common.version;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvalix.common.R;
import com.fenvalix.common.VersionServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckingViewTest {

    private static final String SCOPE = "version-com.fenvalix.common";

    private Activity activity;

    @Before
    public void setUp() {
        // The check runs at once; its result waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed code 3 makes server code 4 newer and server code 3 not newer.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 3;
    }

    private UpdateCheckingView inflate() {
        // Inflating with a null parent returns the layout's root, which must be an
        // UpdateCheckingView; inflation alone starts the check, as no test calls anything else
        // before idling.
        return (UpdateCheckingView) LayoutInflater.from(activity).inflate(R.layout.update_checking_test, null);
    }

    @Test
    public void newerVersionShowsTextAndButtonThatOpensTheMarket() throws Exception {
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD, SCOPE, "4", "1.4")) {
            UpdateCheckingView view = inflate();
            TextView text = (TextView) view.getChildAt(0);
            // Before the looper runs, the view still shows its initial text.
            assertEquals(activity.getString(R.string.update_checking_text), text.getText().toString());

            shadowOf(getMainLooper()).idle();

            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(activity.getString(R.string.update_checking_new_version_text), text.getText().toString());
            // Child 1 becomes visible only for a newer version; clicking it must start a view
            // intent on the market page of this package.
            assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
            view.getChildAt(1).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.fenvalix.common", intent.getDataString());
        }
    }

    @Test
    public void sameVersionHidesViewAndNoCheckStartsAgainWithinADay() throws Exception {
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD, SCOPE, "3", "1.3")) {
            UpdateCheckingView view = inflate();
            shadowOf(getMainLooper()).idle();
            assertEquals(View.GONE, view.getVisibility());
        }
        // No looper idle follows, so GONE here means this view hid itself at inflation without
        // starting a check, since the first view's check was recorded moments ago.
        assertEquals(View.GONE, inflate().getVisibility());
    }

    @Test
    public void failedCheckHidesView() throws Exception {
        // No records are given, so the stub answers none, the fetcher gives null, UpdateChecker
        // throws and the task reports a failure.
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD)) {
            UpdateCheckingView view = inflate();
            shadowOf(getMainLooper()).idle();
            assertEquals(View.GONE, view.getVisibility());
        }
    }

    @Test
    public void longPressOffersToTurnChecksOff() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A check marked as just done keeps inflation from starting one, so this test needs no
        // server.
        preferences.edit().putLong(CheckFrequencyLimiter.LAST_CHECK_TIME_PROPERTY, System.currentTimeMillis()).commit();
        UpdateCheckingView view = inflate();

        view.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.disable_update_checks_title), shadowOf(dialog).getTitle().toString());
        // The negative button must leave the enabled preference unset rather than write true.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(preferences.contains(DefaultUpdateCheckerImplementation.CHECKING_ENABLED_PREFERENCE));

        view.performLongClick();
        // The positive button must store false under CHECKING_ENABLED_PREFERENCE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(preferences.getBoolean(DefaultUpdateCheckerImplementation.CHECKING_ENABLED_PREFERENCE, true));

        // With the last-check time cleared the limiter alone would allow a check, so a hidden view
        // and no new last-check time show that disabled checks are skipped before the limiter
        // records anything.
        preferences.edit().remove(CheckFrequencyLimiter.LAST_CHECK_TIME_PROPERTY).commit();
        assertEquals(View.GONE, inflate().getVisibility());
        assertFalse(preferences.contains(CheckFrequencyLimiter.LAST_CHECK_TIME_PROPERTY));
    }
}
