/*
 * Holds what a MenuHost needs to render one menu entry. An entry is either an item with text,
 * icon, command id and Runnable, or a header made by the one-argument constructor, which leaves
 * those fields null.
 */
package t3.utils.gui;

import java.util.concurrent.Callable;

import t3.utils.shortcuts.CommandId;
import t3.utils.gui.icons.IconName;

public class MenuItemModel {
  String text;
  IconName icon;
  Runnable action;
  Callable callable;
  CommandId commandId;
  boolean header;

  final MenuHost menu;

  MenuItemModel(MenuHost menu, String text, IconName icon, CommandId commandId, Runnable action) {
    this.menu = menu;
    this.header = false;
    this.text = text;
    this.icon = icon;
    this.action = action;
    this.commandId = commandId;
  }

  MenuItemModel(MenuHost menu) {
    this.menu = menu;
    this.header = false;
    this.header = true;
  }

  /**
   * The Callable is set separately after construction and may stay null.
   */
  public void setCallable(Callable callable) {
    this.callable = callable;
  }
}
