package com.fenvalix.common;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs stubs/VersionServer.java for user market, and points versions.example at it through the
 * JVM's HTTP proxy setting until closed.
 */
public class VersionServerStub implements Closeable {

    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    private final Process process;

    /**
     * @param records scope, version code and version name, repeated
     */
    public VersionServerStub(String password, String... records) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "stubs/VersionServer.java", "0", "market", password));
        command.addAll(Arrays.asList(records));
        process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String port = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @Override
    public void close() {
        process.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
