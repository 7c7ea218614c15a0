/*
 * Bridges UpdateChecker to INewVersionCallback: the check runs in doInBackground, any
 * RuntimeException becomes a logged warning and a null result, and onPostExecute on the main
 * thread picks the one callback for null, true or false.
 */
package com.fenvalix.common.version;

import android.os.AsyncTask;

import com.fenvalix.common.logging.Logger;

/**
 * Runs the check in the background; the result is null when the check failed.
 */
public class VersionCheckingAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final UpdateChecker updateChecker;
    private final INewVersionCallback callback;

    public VersionCheckingAsyncTask(UpdateChecker updateChecker, INewVersionCallback callback) {
        this.updateChecker = updateChecker;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return updateChecker.isNewVersionAvailable();
        } catch (RuntimeException e) {
            Logger.logWarning("Update check failed.", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean newVersionAvailable) {
        // Null must be tested first; unboxing it in the next condition would throw
        // NullPointerException.
        if (newVersionAvailable == null) {
            callback.failedToCheckNewVersion();
        } else if (newVersionAvailable) {
            callback.newVersionAvailable();
        } else {
            callback.noNewVersionAvailable();
        }
    }
}
