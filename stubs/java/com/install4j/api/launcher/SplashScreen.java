/*
 * Stand-in for the install4j launcher runtime: the program is never started by an install4j launcher
 * here, so there is no splash screen to connect to.
 */
package com.install4j.api.launcher;

public final class SplashScreen {

    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }

    private SplashScreen() {
    }

    public static void hide() throws ConnectionException {
        throw new ConnectionException("no splash screen");
    }
}
