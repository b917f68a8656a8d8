package t3.utils.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Text access for a text-like control (Text, Combo...), so that helpers such as TypeAheadSearch
 * work on any of them.
 */
public interface TextOps {

    String getText(Control control);

    /** The selection of the control: x is the caret (start), y the end. */
    Point getCaret(Control control);

    void setText(Control control, String text);

    /**
     * start and end are character offsets, the same kind as getCaret's x and y.
     */
    void select(Control control, int start, int end);
}
