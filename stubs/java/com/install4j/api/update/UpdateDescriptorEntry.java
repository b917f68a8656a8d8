/* Stand-in for the install4j runtime: one entry of an updates descriptor. */
package com.install4j.api.update;

public class UpdateDescriptorEntry {
    private final String newVersion;
    private final boolean archive;
    private final boolean singleBundle;

    UpdateDescriptorEntry(String newVersion, boolean archive, boolean singleBundle) {
        this.newVersion = newVersion;
        this.archive = archive;
        this.singleBundle = singleBundle;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isSingleBundle() {
        return singleBundle;
    }

    /** Nothing is downloaded ahead of time here. */
    public boolean isDownloaded() {
        return false;
    }
}
