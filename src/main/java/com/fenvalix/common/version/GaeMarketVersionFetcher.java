/*
 * Fetches the newest published version of an application from a remote data store. If the store is
 * not authenticated, it logs in once with a fixed account. It then reads the last record of the
 * "version-" plus application name collection and maps its version_name and version_code fields
 * into an ApplicationVersionInfo. Failed login, a missing record, wrong field types and server
 * errors are all logged and return null instead of throwing. The fetch is synchronized, so
 * concurrent callers cannot interleave login and read on the shared store.
 */
package com.fenvalix.common.version;

import com.fenvalix.common.datastore.GaeDataStore;
import com.fenvalix.common.datastore.GaeDataStoreConfiguration;
import com.fenvalix.common.datastore.IDataStore;
import com.fenvalix.common.datastore.InvalidLoginPasswordException;
import com.fenvalix.common.datastore.Record;
import com.fenvalix.common.datastore.UnexpectedResponseException;
import com.fenvalix.common.logging.Logger;
import com.fenvalix.common.server.ServerApi;

public class GaeMarketVersionFetcher implements IMarketVersionFetcher {
	private final IDataStore dataStore;
    private final String VERSION_NAME_FIELD = "version_name";
    private final String VERSION_CODE_FIELD = "version_code";
    private final String uniqueApplicationName;

    public GaeMarketVersionFetcher(GaeDataStoreConfiguration gaeDataStoreConfiguration, String uniqueApplicationName) {
        this.dataStore = new GaeDataStore(new ServerApi(), gaeDataStoreConfiguration.getUrl());
        this.uniqueApplicationName = uniqueApplicationName;
    }

    public GaeMarketVersionFetcher(String uniqueApplicationName) {
        // Uses a default data store configuration for the given application name.
        this(new GaeDataStoreConfiguration("versions.example"), uniqueApplicationName);
	}

	@Override
	public synchronized ApplicationVersionInfo getLatestMarketVersionString() {

        if (login() == false) {
            return null;
        }

        ApplicationVersionInfo applicationVersionInfo = null;

        try {
            // The collection name comes from the application name; a package a.b reads the
            // collection "version-a.b".
            Record record = dataStore.getLastRecord("version-"+uniqueApplicationName);

            if (record != null) {
                try {
                    String version_name = (String) record.getValues().get(VERSION_NAME_FIELD);
                    // If a field holds another type, the cast throws; the inner catch logs it and
                    // the result stays null.
                    Integer version_code = (Integer) record.getValues().get(VERSION_CODE_FIELD);
                    applicationVersionInfo = new ApplicationVersionInfo(version_code, version_name);
                } catch (Exception e) {
                    Logger.logWarning("Failed to parse version from gae.", e);
                }
            } else {
                Logger.logDebug("No record fetched from data store.");
            }
        } catch (UnexpectedResponseException e) {
            Logger.logWarning("Unexpected response for version fetch.", e);
        } catch(Exception e) {
            Logger.logSevere("Failed to parse version fetch response.", e);
        }
        // Logged for success and failure alike; on failure it prints null.
        Logger.logInfo("Fetched application version: "+applicationVersionInfo + " For application: "+uniqueApplicationName);
        return applicationVersionInfo;
	}

    /**
     * Returns true when already authenticated or when authenticate returns without throwing. A
     * rejected password and any other exception both return false, logged at debug and warning
     * level.
     */
    private boolean login() {
        if (dataStore.isAuthenticated()== false) {
            try {
                dataStore.authenticate("market", "PASSWORD_PLACEHOLDER");
            } catch (InvalidLoginPasswordException e) {
                Logger.logDebug("Login for user market has failed. Cannot perform market check!");
                return false;
            } catch (Exception e) {
                Logger.logWarning("Login for user market has failed. Cannot perform market check!", e);
                return false;
            }
        }
        return true;
    }
}
