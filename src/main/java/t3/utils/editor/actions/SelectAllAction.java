/*
 * Select-all command for a StyledText editor: it supplies a label, icon and command id for menus
 * and shortcuts, and execute runs the widget's built-in select-all action on the whole text.
 */
package t3.utils.editor.actions;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class SelectAllAction implements EditorAction {
  private StyledText editor;

  public SelectAllAction(StyledText editor) {
    this.editor = editor;
  }

  @Override
  public String getDescription() {
    return "Select all";
  }

  @Override
  public IconName getIcon() {
    return IconName.SelectAll;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.GENERAL_SELECT_ALL;
  }

  @Override
  public void execute() {
    editor.invokeAction(ST.SELECT_ALL);
  }
}
