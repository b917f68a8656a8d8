package t3.utils.export.units;

/**
 * The "update" settings of an export unit: whether the target file follows the source and, when
 * it does, whether the database name goes into the file name and whether an existing file is kept
 * by numbering the new one.
 */
public class UpdateOptions {
    /**
     * The file follows the source by default; both options start off.
     */
    public boolean enabled = true;
    public boolean firstOption;
    public boolean secondOption;
}
