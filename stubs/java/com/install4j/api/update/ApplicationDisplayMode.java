/* Stand-in for the install4j runtime: how an update check shows itself. */
package com.install4j.api.update;

public enum ApplicationDisplayMode {
    GUI,
    UNATTENDED
}
