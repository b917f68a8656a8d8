/*
 * Redo command for a StyledText editor. execute passes the editor to TextHistory.redo, so the redo
 * history is kept in TextHistory and not in this action.
 */
package t3.utils.editor.actions;

import org.eclipse.swt.custom.StyledText;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.TextHistory;
import t3.utils.gui.icons.IconName;

public class RedoAction implements EditorAction {
  private StyledText editor;

  public RedoAction(StyledText editor) {

    this.editor = editor;
  }

  @Override
  public String getDescription() {
    return "Redo";
  }

  @Override
  public IconName getIcon() {
    return IconName.Redo;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.GENERAL_REDO;
  }

  @Override
  public void execute() {
    TextHistory.redo(editor);
  }
}
