/*
 * Stand-in for the install4j runtime: an updates descriptor (updates.xml) read from the update URL.
 * The possible update entry is the newest entry whose version is newer than the installed one
 * (the compiler variable sys.version).
 */
package com.install4j.api.update;

import com.install4j.api.launcher.Variables;

import java.io.IOException;
import java.util.List;

public class UpdateDescriptor {
    private final List<UpdateDescriptorEntry> entries;

    UpdateDescriptor(List<UpdateDescriptorEntry> entries) {
        this.entries = entries;
    }

    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        String installed;
        try {
            installed = Variables.getCompilerVariable("sys.version");
        } catch (IOException e) {
            return null;
        }
        UpdateDescriptorEntry best = null;
        for (UpdateDescriptorEntry entry : entries) {
            if (compare(entry.getNewVersion(), installed) > 0
                    && (best == null || compare(entry.getNewVersion(), best.getNewVersion()) > 0)) {
                best = entry;
            }
        }
        return best;
    }

    static int compare(String a, String b) {
        String[] x = a.split("[.\\-_]");
        String[] y = b.split("[.\\-_]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
