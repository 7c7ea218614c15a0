/*
 * Pairs a numeric version code with its display name; the code is what comparisons use, the name
 * is for showing.
 */
package com.fenvalix.common.version;

public class ApplicationVersionInfo {

    private final Integer versionCode;
    private final String versionName;

    public ApplicationVersionInfo(Integer versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        // Code 4 and name 1.4 give "1.4 (4)"; a null part prints as the word null.
        return versionName + " (" + versionCode + ")";
    }
}
