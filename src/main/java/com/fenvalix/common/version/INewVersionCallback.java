package com.fenvalix.common.version;

/**
 * Told on the main thread how a background check ended; exactly one method is called.
 */
public interface INewVersionCallback {

    void failedToCheckNewVersion();

    void newVersionAvailable();

    void noNewVersionAvailable();
}
