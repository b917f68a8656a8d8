package t3.utils.shortcuts;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;

/**
 * The key strokes of the commands.
 */
public final class Shortcuts {

    private static final Map<CommandId, Integer> KEYS = new EnumMap<>(CommandId.class);

    static {
        // In SWT, MOD1 is Ctrl on most platforms and Command on macOS.
        KEYS.put(CommandId.CODE_EDITORS_COPY, SWT.MOD1 | 'c');
        KEYS.put(CommandId.CODE_EDITORS_CUT, SWT.MOD1 | 'x');
        KEYS.put(CommandId.CODE_EDITORS_PASTE, SWT.MOD1 | 'v');
        KEYS.put(CommandId.GENERAL_UNDO, SWT.MOD1 | 'z');
        KEYS.put(CommandId.GENERAL_REDO, SWT.MOD1 | 'y');
        KEYS.put(CommandId.GENERAL_SELECT_ALL, SWT.MOD1 | 'a');
        // The cast is needed because SWT.DEL is a char and the map stores Integer.
        KEYS.put(CommandId.GENERAL_REMOVE_ITEM, (int) SWT.DEL);
        // These bindings have no modifier, so they fire whenever the character is typed in the
        // control.
        KEYS.put(CommandId.GENERAL_EXPAND, (int) '+');
        KEYS.put(CommandId.GENERAL_COLLAPSE, (int) '-');
        KEYS.put(CommandId.GENERAL_EXPAND_RECURSIVELY, (int) '*');
        KEYS.put(CommandId.GENERAL_COLLAPSE_RECURSIVELY, (int) '/');
        KEYS.put(CommandId.GENERAL_EXPAND_ALL, SWT.MOD1 | '+');
        KEYS.put(CommandId.GENERAL_COLLAPSE_ALL, SWT.MOD1 | '-');
        KEYS.put(CommandId.MAIN_MENU_VIEW_REFRESH_VIEW, SWT.F5);
    }

    /**
     * @return the key stroke of the command, or 0 when it has none
     */
    public static int keyOf(CommandId command) {
        // 0 marks a command without a stroke, and assign skips it.
        return KEYS.getOrDefault(command, 0);
    }

    /** Enter opens the selected item. */
    public static int openShortcut() {
        return SWT.CR;
    }

    /** Insert adds (includes) the selected items. */
    public static int addItemStroke() {
        return SWT.INSERT;
    }

    /**
     * Shows the command's key stroke on the menu item.
     */
    public static void assign(MenuItem item, CommandId command) {
        int key = keyOf(command);
        // With no stroke, the item's accelerator and label are left as they are.
        if (key != 0) {
            item.setAccelerator(key);
            // Only ActionMenuItem has its label refreshed after the accelerator is set.
            if (item instanceof ActionMenuItem action) {
                action.refreshLabel();
            }
        }
    }

    private Shortcuts() {}
}
