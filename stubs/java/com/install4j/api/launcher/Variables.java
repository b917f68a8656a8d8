/*
 * Stand-in for the install4j launcher runtime: compiler variables are read from the resource
 * install4j/variables.properties (stubs/resources), as install4j embeds them in the launcher.
 */
package com.install4j.api.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Variables {

    private Variables() {
    }

    public static String getCompilerVariable(String name) throws IOException {
        Properties variables = new Properties();
        try (InputStream in = Variables.class.getResourceAsStream("/install4j/variables.properties")) {
            if (in == null) {
                throw new IOException("no compiler variables");
            }
            variables.load(in);
        }
        String value = variables.getProperty(name);
        if (value == null) {
            throw new IOException("unknown compiler variable " + name);
        }
        return value;
    }
}
