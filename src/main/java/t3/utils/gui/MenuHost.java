/*
 * Collects MenuItemModels in order and turns them into SWT menu items in fill; a header adds no
 * item of its own, only a separator before its group when the menu already has items. Selecting an
 * item runs its model's callable if one is set, logging any exception it throws, and otherwise
 * runs its action.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.pmw.tinylog.Logger;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.shortcuts.CommandId;

/**
 * A menu described by MenuItemModels: headers start a new group (shown as a separator) and items
 * run their action, or their callable when one is set.
 */
public class MenuHost {

    private final List<MenuItemModel> models = new ArrayList<>();

    /** Starts a new group of items. */
    public MenuItemModel addHeader() {
        MenuItemModel header = new MenuItemModel(this);
        models.add(header);
        return header;
    }

    public MenuItemModel addItem(String text, IconName icon, CommandId commandId, Runnable action) {
        MenuItemModel item = new MenuItemModel(this, text, icon, commandId, action);
        models.add(item);
        return item;
    }

    public List<MenuItemModel> getItems() {
        // A read-only view: callers see later additions but cannot change the list through it.
        return Collections.unmodifiableList(models);
    }

    /** Adds the items to the menu. */
    public void fill(Menu menu) {
        for (MenuItemModel model : models) {
            if (model.header) {
                // Skipping the separator on an empty menu keeps a leading header from drawing a
                // line at the top; two headers in a row still give two separators.
                if (menu.getItemCount() > 0) {
                    new MenuItem(menu, SWT.SEPARATOR);
                }
                continue;
            }
            ActionMenuItem item = new ActionMenuItem(menu, SWT.PUSH);
            item.setText(model.text);
            item.setImage(IconLoader.getImage(model.icon));
            item.applyDefaultStyle();
            // The command id is stored as the item's data.
            item.setData(model.commandId);
            item.addListener(SWT.Selection, e -> run(model));
        }
    }

    private static void run(MenuItemModel model) {
        // The callable takes precedence over the action; any exception from the callable is caught
        // and logged, while an exception from the action propagates to the caller.
        if (model.callable != null) {
            try {
                model.callable.call();
            } catch (Exception e) {
                Logger.error(e, "Menu action \"{}\" failed", model.text);
            }
        } else if (model.action != null) {
            model.action.run();
        }
    }
}
