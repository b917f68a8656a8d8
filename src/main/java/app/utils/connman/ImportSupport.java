/*
 * Static helpers for the import dialog: URI-file filters listed before all-files, and grid data
 * that grabs space both ways with a 700 by 400 size hint.
 */
package app.utils.connman;

import t3.utils.FileExtensions;
import t3.utils.widgets.GridDataBuilder;

/**
 * Layout and file filters of the import dialog.
 */
final class ImportSupport {

    static final FileExtensions[] uriFileFilters = { FileExtensions.URI_FILES, FileExtensions.ALL_FILES };

    static GridDataBuilder fillGridData() {
        return GridDataBuilder.createFilled().setGrab(true, true).setHint(700, 400);
    }

    private ImportSupport() {}
}
