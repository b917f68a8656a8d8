/*
 * Stand-in for the install4j launcher runtime (not served by any reachable registry): only the members
 * that t3.utils.install4j calls. No install4j application (such as the updater) is installed here, so
 * launching one fails the way the runtime does for an unknown application id.
 */
package com.install4j.api.launcher;

import java.io.IOException;

public final class ApplicationLauncher {

    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }

    private ApplicationLauncher() {
    }

    public static void launchApplication(String applicationId, String[] args, boolean blocking, Callback callback)
            throws IOException {
        throw new IOException("install4j application " + applicationId + " is not installed");
    }
}
