/*
 * Menu action labelled "Copy whole query" that has no icon, since getIcon returns null; execute
 * only runs the Runnable given at construction, which does the actual work.
 */
package t3.utils.editor.actions;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class CopyWholeQueryAction implements EditorAction {
  private Runnable runnable;

  public CopyWholeQueryAction(Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public String getDescription() {
    return "Copy whole query";
  }

  @Override
  public IconName getIcon() {
    return null;
  }

  @Override
  public CommandId getCommandId() {
    return CommandId.COLLECTION_COPY_WHOLE_QUERY;
  }

  @Override
  public void execute() {
    runnable.run();
  }
}
