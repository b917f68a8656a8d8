/*
 * Wraps an install4j update descriptor entry and forwards four queries to it: archive, single
 * bundle, downloaded state and new version, so callers can read it without the install4j type.
 */
package t3.utils.install4j;

import t3.utils.DialogResult;

public class UpdateDescriptorEntry implements DialogResult {
  private com.install4j.api.update.UpdateDescriptorEntry entry;

  public UpdateDescriptorEntry(final com.install4j.api.update.UpdateDescriptorEntry entry) {
    this.entry = entry;
  }

  public boolean isArchive() {
    return entry.isArchive();
  }

  public boolean isSingleBundle() {
    return entry.isSingleBundle();
  }

  public boolean isDownloaded() {
    return entry.isDownloaded();
  }

  public String getNewVersion() {
    return entry.getNewVersion();
  }
}
