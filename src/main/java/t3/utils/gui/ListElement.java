package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/** One entry of a list that {@link ListRenderer} draws. */
public interface ListElement {

    /** Makes the entry's control in the list's second column. */
    void render(Composite parent);
}
