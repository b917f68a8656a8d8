/*
 * Menu action labelled "Paste whole query" that has no icon, since getIcon returns null; execute
 * only runs the Runnable given at construction, which does the actual work.
 */
package t3.utils.editor.actions;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class PasteWholeQueryAction implements EditorAction {
  private Runnable runnable;

  public PasteWholeQueryAction(Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public String getDescription() {
    return "Paste whole query";
  }

  @Override
  public IconName getIcon() {
    return null;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.COLLECTION_PASTE_WHOLE_QUERY;
  }

  @Override
  public void execute() {
    runnable.run();
  }

}
