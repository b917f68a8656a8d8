/*
 * Contract for editor commands: a label, an icon, a command id and the action to run.
 */
package t3.utils.editor.actions;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public interface EditorAction {
  String getDescription();
  IconName getIcon();
  CommandId getCommandId();
  void execute();
}
