package t3.utils.connman;

import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

import t3.tree.PathNode;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Marks rows of the connection manager that cannot be connected to from where it was opened: they
 * are greyed, show a message, and connecting to them shows the message instead.
 */
public interface RowFilter {

    boolean matches(PathNode node);

    String getMessage(PathNode node);

    void showMessage(Shell shell, PathNode node);

    /**
     * @param messages gives the message of a row that is refused, null for the others; null for no
     *        filter
     */
    static List<RowFilter> of(Function messages) {
        // A null function gives an empty list, so no row is refused.
        if (messages == null) {
            return List.of();
        }
        return List.of(new RowFilter() {
            @Override
            public boolean matches(PathNode node) {
                // A row is refused exactly when the function gives it a message. Any non-null
                // result counts and is turned into text with toString.
                return getMessage(node) != null;
            }

            @Override
            public String getMessage(PathNode node) {
                Object message = messages.apply(node);
                return message == null ? null : message.toString();
            }

            @Override
            public void showMessage(Shell shell, PathNode node) {
                // The dialog shows the same text the row shows, because both come from getMessage.
                MessageDialogs.showInformation(shell, "Connect", getMessage(node));
            }
        });
    }
}
