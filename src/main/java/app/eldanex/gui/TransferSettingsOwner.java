package app.eldanex.gui;

/**
 * The list or table that holds {@link TransferSettings} rows; each row keeps its owner.
 */
public interface TransferSettingsOwner {
}
