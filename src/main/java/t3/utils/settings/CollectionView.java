package t3.utils.settings;

import t3.utils.Feature;

/**
 * How a collection tab shows its documents at first.
 */
public enum CollectionView {
  TABLE("Table View", Feature.TABLE_VIEW),
  TREE("Tree View", Feature.TREE_VIEW),
  JSON("JSON View", Feature.JSON_VIEW);

  private final String label;
  private final Feature appFeature;

  CollectionView(String label, Feature appFeature) {
    this.label = label;
    this.appFeature = appFeature;
  }

  /** The licence feature that makes this view available. */
  public Feature getAppFeature() {
    return appFeature;
  }

  /** The view with the given label (see toString), or TREE when none has it. */
  public static CollectionView fromString(String label) {
    // Matches the display label, not the constant name. A null or unknown label gives TREE.
    // LicenseStore stores name(), so this method cannot read that setting.
    for (CollectionView view : values()) {
      if (view.label.equals(label)) {
        return view;
      }
    }
    return TREE;
  }

  @Override
  public String toString() {
    return label;
  }
}
