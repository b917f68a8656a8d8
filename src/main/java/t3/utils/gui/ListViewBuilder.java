/*
 * Collects options for a ListViewer and then creates it. The parent, consumer and supplier are
 * fixed at construction. The sortable, filterable, selectable and grouped flags all start false
 * and are switched by chainable setters. build passes the current flags to a new ListViewer each
 * time, so one builder can create further viewers with the same settings.
 */
package t3.utils.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

public class ListViewBuilder {
  private final Composite parent;
  private final Consumer consumer;
  private final Supplier supplier;

  private boolean sortable;
  private boolean filterable;
  private boolean selectable;
  private boolean grouped;

  ListViewBuilder(Composite parent, Consumer consumer, Supplier supplier) {
    this.sortable = false;
    this.filterable = false;
    this.selectable = false;
    this.grouped = false;
    this.parent = parent;
    this.consumer = consumer;
    this.supplier = supplier;
  }

  public ListViewBuilder setSortable(boolean sortable) {
    this.sortable = sortable;
    return this;
  }

  public ListViewBuilder setFilterable(boolean filterable) {
    this.filterable = filterable;
    return this;
  }

  public ListViewBuilder setSelectable(boolean selectable) {
    this.selectable = selectable;
    return this;
  }

  public ListViewBuilder setGrouped(boolean grouped) {
    this.grouped = grouped;
    return this;
  }

  public ListViewer build() {
    return new ListViewer(parent, consumer, supplier, sortable, filterable, selectable, grouped);
  }
}
