package com.fenvalix.common.version;

public interface IMarketVersionFetcher {

    /**
     * Returns the latest published version, or null when it can't be fetched.
     */
    ApplicationVersionInfo getLatestMarketVersionString();
}
