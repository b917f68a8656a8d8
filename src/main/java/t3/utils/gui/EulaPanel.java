/*
 * Builds a read-only, wrapped, justified text area that shows license text. The text is a fixed
 * italic title followed by the bundled EULA resource, read as UTF-8 with its first three lines
 * left out. Callers get the one lazily created instance and call populate with the composite that
 * should hold the text area.
 */
package t3.utils.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.widgets.GridDataBuilder;

/**
 * Builds the EULA panel as styled text
 */
public class EulaPanel {
  private static EulaPanel instance;

  private EulaPanel() {
  }

  public static EulaPanel getInstance() {
    if (instance == null) {
      instance = new EulaPanel();
    }

    return instance;
  }

  public void populate(Composite parent) {
    StyledText eulaLabel = new StyledText(parent, SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
    // The margins are left, top, right and bottom, which leaves space above the text and to its
    // right.
    eulaLabel.setMargins(0, 10, 20, 0);
    eulaLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

    eulaLabel.setEditable(false);

    String title = "Acme Works Co. \n\n";
    StringBuilder sb = new StringBuilder(title);
    // If the resource is missing, requireNonNull throws a NullPointerException. The catch handles
    // it like a read error: it is logged and only the title is shown.
    try (
        BufferedReader br = new BufferedReader(
            new InputStreamReader(Objects.requireNonNull(getClass().getResourceAsStream("/t3/utils/gui/3T-EULA.txt")), StandardCharsets.UTF_8))
    ) {

      //skip the first three lines
      br.readLine();
      br.readLine();
      br.readLine();

      String line;
      // Each line gets a '\n' again because readLine strips line endings. A file of three lines or
      // fewer adds nothing to the title.
      while ((line = br.readLine()) != null) {
        sb.append(line).append('\n');
      }

    } catch (IOException | NullPointerException e) {
      Logger.error(e, "Unable to read Acme EULA file.");
    }

    eulaLabel.setText(sb.toString());

    StyleRange range = new StyleRange();
    range.start = 0;
    // The italic range covers the whole title, including its two trailing newlines, so none of the
    // license body is italic.
    range.length = title.length();
    range.fontStyle = SWT.ITALIC;
    eulaLabel.setStyleRange(range);

    eulaLabel.setJustify(true);
  }
}
