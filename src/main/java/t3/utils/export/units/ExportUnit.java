package t3.utils.export.units;

import java.io.File;

import t3.eldanex.gui.datamasking.MaskingSupport;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingModel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree;
import t3.utils.export.ScanSettings;
import t3.utils.export.source.ConnectionSource;
import t3.utils.sqlexport.model.DocumentTree;

/**
 * One export: the source it reads, the file it writes, and the options of its format.
 */
public abstract class ExportUnit {
    private ConnectionSource source;
    private String targetPath;
    private ScanSettings scanSettings = new ScanSettings();
    private DocumentTree documentTree;
    private final MaskingModel maskingModel = new MaskingModel();
    private boolean maskingOpened;
    private final UpdateOptions updateOptions = new UpdateOptions();

    protected ExportUnit(ConnectionSource source, String targetPath) {
        // Goes through setSource so the masking model is registered for the first source too.
        setSource(source);
        this.targetPath = targetPath;
    }

    public ConnectionSource getSource() {
        return source;
    }

    public void setSource(ConnectionSource source) {
        this.source = source;
        // Every new source is registered with the same masking model.
        MaskingSupport.register(source, maskingModel);
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * The file name the source suggests: "collection.ext", or "database.collection.ext" when the
     * update options ask for the database name.
     */
    public String suggestFileName() {
        // For example collection "orders" and extension "csv" give "orders.csv", or
        // "shop.orders.csv" under the first option.
        String name = source.getCollectionName() + "." + getFileExtension();
        return updateOptions.firstOption ? source.getDatabaseName() + "." + name : name;
    }

    /**
     * Points the target at the source's file name in the same folder, when the update options
     * are enabled. With the second option an existing file is kept by numbering the new one.
     */
    public void updateTargetPath() {
        if (!updateOptions.enabled) {
            return;
        }
        // Without a target yet the home folder is used; otherwise the parent folder of the
        // absolute target path.
        File folder = targetPath == null ? new File(System.getProperty("user.home")) : new File(targetPath).getAbsoluteFile().getParentFile();
        File target = new File(folder, suggestFileName());
        // Numbering goes before the last extension: "orders.csv" becomes "orders (1).csv", then
        // "orders (2).csv", until no file of that name exists. Without the second option an
        // existing name is used as it is.
        for (int i = 1; updateOptions.secondOption && target.exists(); i++) {
            target = new File(folder, suggestFileName().replaceFirst("(\\.[^.]*)$", " (" + i + ")$1"));
        }
        targetPath = target.getPath();
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public void setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
    }

    public DocumentTree getDocumentTree() {
        return documentTree;
    }

    public void setDocumentTree(DocumentTree documentTree) {
        this.documentTree = documentTree;
        // The masking rules are chosen over the unit's fields (the CSV panel opens the masking dialog on this tree).
        if (maskingModel.getMaskingTree() == null && documentTree != null) {
            maskingModel.setMaskingTree(new MaskingTree(documentTree));
        }
    }

    public MaskingModel getMaskingModel() {
        return maskingModel;
    }

    public boolean isMaskingOpened() {
        return maskingOpened;
    }

    public void setMaskingOpened(boolean maskingOpened) {
        this.maskingOpened = maskingOpened;
    }

    public UpdateOptions getUpdateOptions() {
        return updateOptions;
    }

    /**
     * The field documents are read in order of, or null for natural order.
     */
    public String getSortField() {
        // Natural order unless a subclass overrides this.
        return null;
    }

    public abstract String getFileExtension();
}
