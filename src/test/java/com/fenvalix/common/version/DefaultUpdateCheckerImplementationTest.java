/*
 * Checks that a synchronous update check asks the stub server each time and compares its version
 * code with the installed one, and that once checks are turned off a new checker returns false
 * without asking any server.
 */
package com.fenvalix.common.version;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fenvalix.common.VersionServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultUpdateCheckerImplementationTest {

    private static final String SCOPE = "version-com.fenvalix.common";

    @Test
    public void synchronousCheckAsksTheServerEachCallUnlessChecksAreOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With installed code 3, server code 4 counts as newer and server code 3 does not.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 3;
        DefaultUpdateCheckerImplementation checker = new DefaultUpdateCheckerImplementation(context);
        // Each stub server runs only inside its try block; the second call gets false only if the
        // first answer was not cached.
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD, SCOPE, "4", "1.4")) {
            assertTrue(checker.synchronousUpdateCheck());
        }
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD, SCOPE, "3", "1.3")) {
            assertFalse(checker.synchronousUpdateCheck());
        }

        // A fresh checker built after this still sees checks as off, so the setting must be
        // stored, not held in this instance.
        checker.setUpdateCheckingEnabled(false);

        // No server runs now: asking one would throw.
        assertFalse(new DefaultUpdateCheckerImplementation(context).synchronousUpdateCheck());
    }
}
