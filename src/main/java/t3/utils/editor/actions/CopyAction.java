/*
 * Copy command for a StyledText editor: it supplies a label, icon and command id for menus and
 * shortcuts, and execute runs the widget's built-in copy action on the current selection.
 */
package t3.utils.editor.actions;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class CopyAction implements EditorAction {
  private StyledText editor;

  public CopyAction(StyledText editor) {
    this.editor = editor;
  }

  @Override
  public String getDescription() {
    return "Copy";
  }

  @Override
  public IconName getIcon() {
    return IconName.Copy;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.CODE_EDITORS_COPY;
  }

  @Override
  public void execute() {
    editor.invokeAction(ST.COPY);
  }
}
