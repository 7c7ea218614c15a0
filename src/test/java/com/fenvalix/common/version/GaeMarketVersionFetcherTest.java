/*
 * Checks that GaeMarketVersionFetcher reads the record whose scope is version- plus the given name
 * from the stub server, and gives null when the login is refused or the scope has no record.
 */
package com.fenvalix.common.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvalix.common.VersionServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaeMarketVersionFetcherTest {

    @Test
    public void fetchesTheNewestRecordOfTheApplication() throws Exception {
        // Two records share scope version-app and the stub keeps the later one, code 5; the
        // version-other record with code 9 must be ignored.
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD,
                "version-app", "4", "1.4", "version-app", "5", "1.5", "version-other", "9", "9.0")) {
            ApplicationVersionInfo version = new GaeMarketVersionFetcher("app").getLatestMarketVersionString();
            assertEquals(Integer.valueOf(5), version.getVersionCode());
            assertEquals("1.5", version.getVersionName());
        }
    }

    @Test
    public void refusedLoginOrNoRecordGivesNull() throws Exception {
        // The stub expects a password other than the one the fetcher sends, so every request,
        // login included, is refused.
        try (VersionServerStub server = new VersionServerStub("another password", "version-app", "4", "1.4")) {
            assertNull(new GaeMarketVersionFetcher("app").getLatestMarketVersionString());
        }
        // Only another application's scope exists, so the stub answers none for version-app.
        try (VersionServerStub server = new VersionServerStub(VersionServerStub.PASSWORD, "version-other", "9", "9.0")) {
            assertNull(new GaeMarketVersionFetcher("app").getLatestMarketVersionString());
        }
    }
}
