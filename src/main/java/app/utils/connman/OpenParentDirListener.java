/*
 * Opens the folder that contains the file path typed in a text field, using the system's default
 * program.
 */
package app.utils.connman;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Text;

class OpenParentDirListener extends SelectionAdapter {

  final Text pathText;
  final FileSettingsPanel owner;

  OpenParentDirListener(FileSettingsPanel owner, Text pathText) {
    this.owner = owner;
    this.pathText = pathText;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    String value = pathText.getText();
    // Empty text does nothing; a bare name such as "out.csv" has no parent, so nothing launches,
    // while "/tmp/out/out.csv" launches "/tmp/out".
    if (!Strings.isNullOrEmpty(value)) {
      Path dir = Paths.get(value).getParent();
      if (null != dir) {
        Program.launch(dir.toString());
      }
    }
  }
}
