package com.talnovel.ramadan;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Starts the local stand-in for the app's outside hosts (stubs/server/start.sh) once per JVM.
 * Tests that reach those hosts call {@link #ensureStarted()} in @BeforeClass, before the first
 * https call, since the script also writes the trust store named by javax.net.ssl.trustStore.
 */
public final class StubServer {

    private static boolean started;

    private StubServer() {
    }

    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        ProcessBuilder builder = trustStore == null
                ? new ProcessBuilder("bash", "stubs/server/start.sh")
                : new ProcessBuilder("bash", "stubs/server/start.sh", new File(trustStore).getParent());
        try {
            Process process = builder.redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IllegalStateException("stubs/server/start.sh failed:\n" + output);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        started = true;
    }
}
