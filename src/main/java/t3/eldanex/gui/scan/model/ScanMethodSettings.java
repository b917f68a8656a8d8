/*
 * Unchanging holder for what the scan method dialog shows: a title, whether the dialog is
 * read-only, whether the source permits full and sample scans, and its own copy of the scan
 * settings.
 */
package t3.eldanex.gui.scan.model;

import t3.utils.export.ScanSettings;

/**
 * What the scan method dialog edits: a copy of the scan settings and which methods the source
 * allows.
 */
public class ScanMethodSettings {
    private final String title;
    private final boolean readOnly;
    private final boolean fullScanAllowed;
    private final boolean sampleScanAllowed;
    private final ScanSettings scanSettings;

    public ScanMethodSettings(String title, boolean readOnly, boolean fullScanAllowed, boolean sampleScanAllowed, ScanSettings scanSettings) {
        this.title = title;
        this.readOnly = readOnly;
        this.fullScanAllowed = fullScanAllowed;
        this.sampleScanAllowed = sampleScanAllowed;
        // Copied so edits made through getScanSettings go to this copy rather than the caller's
        // object; a null settings argument throws.
        this.scanSettings = scanSettings.copy();
    }

    public String getTitle() {
        return title;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isFullScanAllowed() {
        return fullScanAllowed;
    }

    public boolean isSampleScanAllowed() {
        return sampleScanAllowed;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }
}
