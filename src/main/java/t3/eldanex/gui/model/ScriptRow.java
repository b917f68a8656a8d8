package t3.eldanex.gui.model;

import org.eclipse.jface.viewers.StyledString;

/**
 * Represents a row in the jobs table view
 */
public interface ScriptRow {

    /**
     * Text used to describe the row's source.
     */
    String getDisplayName();

    String getTargetPathText();
    String getTooltipText();
    StyledString getStyledText();
}
