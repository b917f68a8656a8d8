/*
 * Cut command for a StyledText editor: it supplies a label, icon and command id for menus and
 * shortcuts, and execute runs the widget's built-in cut action on the current selection.
 */
package t3.utils.editor.actions;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class CutAction implements EditorAction {
  private StyledText editor;

  public CutAction(StyledText editor) {
    this.editor = editor;
  }

  @Override
  public String getDescription() {
    return "Cut";
  }

  @Override
  public IconName getIcon() {
    return IconName.Cut;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.CODE_EDITORS_CUT;
  }

  @Override
  public void execute() {
    editor.invokeAction(ST.CUT);
  }
}
