/*
 * Undo command for a StyledText editor. execute passes the editor to TextHistory.undo, so the undo
 * history is kept in TextHistory and not in this action.
 */
package t3.utils.editor.actions;

import org.eclipse.swt.custom.StyledText;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.TextHistory;
import t3.utils.gui.icons.IconName;

public class UndoAction implements EditorAction {
  private StyledText editor;

  public UndoAction(StyledText editor) {

    this.editor = editor;
  }

  @Override
  public String getDescription() {
    return "Undo";
  }

  @Override
  public IconName getIcon() {
    return IconName.Undo;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.GENERAL_UNDO;
  }

  @Override
  public void execute() {
    TextHistory.undo(editor);
  }
}
