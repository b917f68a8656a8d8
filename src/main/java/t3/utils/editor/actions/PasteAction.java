/*
 * Paste command for a StyledText editor: it supplies a label, icon and command id for menus and
 * shortcuts, and execute runs the widget's built-in paste action, which inserts the clipboard
 * content.
 */
package t3.utils.editor.actions;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class PasteAction implements EditorAction {
  private StyledText editor;

  public PasteAction(StyledText editor) {

    this.editor = editor;
  }

  @Override
  public String getDescription() {
    return "Paste";
  }

  @Override
  public IconName getIcon() {
    return IconName.Paste;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.CODE_EDITORS_PASTE;
  }

  @Override
  public void execute() {
    editor.invokeAction(ST.PASTE);
  }
}
