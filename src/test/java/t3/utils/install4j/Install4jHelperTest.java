/*
 * Checks that the update lookup returns the newest descriptor entry above the installed version,
 * and returns null when no entry is newer. Each test writes a small update descriptor into a
 * temporary folder and passes its file URI as the descriptor location.
 */
package t3.utils.install4j;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class Install4jHelperTest {

  @TempDir Path dir;

  /**
   * Writes one entry element per version and returns the file URI; every call overwrites the same
   * updates.xml.
   */
  private String descriptor(String... versions) throws Exception {
    StringBuilder xml = new StringBuilder("<updateDescriptor>");
    for (String version : versions) {
      xml.append("<entry newVersion=\"").append(version).append("\" singleBundle=\"true\"/>");
    }
    Path file = dir.resolve("updates.xml");
    Files.writeString(file, xml.append("</updateDescriptor>").toString());
    return file.toUri().toString();
  }

  @Test
  void newestEntryAboveTheInstalledVersionIsOffered() throws Exception {
    // "1.10.1" must win over "1.2.0", so versions are compared part by part as numbers; a text
    // comparison would rank "1.2.0" higher.
    UpdateDescriptorEntry entry = Install4jHelper.getPossibleUpdateEntry(descriptor("0.9.0", "1.2.0", "1.10.1"));
    assertEquals("1.10.1", entry.getNewVersion());
  }

  @Test
  void noEntryWhenUpToDate() throws Exception {
    // Neither entry is newer than the installed version, so null is expected.
    assertNull(Install4jHelper.getPossibleUpdateEntry(descriptor("0.9.0", "1.0.0")));
  }
}
