/*
 * Shows a single-line summary of one database's dbStats result, with a Refresh button beside it.
 * The constructor takes its parent composite and connection from the settings map and lays out the
 * label and button in two columns. It then registers itself as a view part and fills the label at
 * once; each button click runs dbStats again. Missing or non-numeric stats fields count as zero. A
 * failed command is logged, and its message is shown in the label instead.
 */
package app.eldanex.gui;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import com.mongodb.MongoException;

import app.utils.connman.Connection;
import t3.utils.SizeFormatter;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * One line above a tab that tells the size of its database, from the server's dbStats: the number
 * of collections and documents, data, storage and index sizes. The element holds the database's
 * name; the settings give the parent and the connection.
 */
public class DatabaseInfoBar extends Composite implements ViewPart {
    /**
     * DATABASE is the key read from the element; PARENT and CONNECTION are keys into the settings
     * map passed to the constructor.
     */
    public static final String DATABASE = "database";
    public static final String PARENT = "parent";
    public static final String CONNECTION = "connection";

    private final DatabaseInfoBarElement element;
    private final Connection connection;
    private final Label text;

    public DatabaseInfoBar(DatabaseInfoBarElement element, SettingsMap data) {
        super((Composite) data.get(PARENT), SWT.NONE);
        this.element = element;
        this.connection = (Connection) data.get(CONNECTION);
        setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        text = new Label(this, SWT.NONE);
        text.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        Button refresh = new Button(this, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addListener(SWT.Selection, e -> refresh());
        ViewPart.super.register();
        refresh();
    }

    public String getDatabaseName() {
        return (String) element.get(DATABASE);
    }

    /** Reads the database's stats again and shows them. */
    public void refresh() {
        String database = getDatabaseName();
        try {
            // The database comes from the element on every call; a failing command throws
            // MongoException, caught below so the bar still shows a line.
            Document stats = connection.getDatabase(database).runCommand(new Document("dbStats", 1));
            long indexes = number(stats, "indexes");
            // The index word is chosen here, not by pluralize: 1 gives "1 index (…)", 3 gives "3
            // indexes (…)".
            text.setText("Database " + database + ": " + count(stats, "collections", "collection") + ", "
                    + count(stats, "objects", "document") + ", data " + SizeFormatter.formatSize(number(stats, "dataSize"))
                    + ", storage " + SizeFormatter.formatSize(number(stats, "storageSize")) + ", "
                    + indexes + (indexes == 1 ? " index (" : " indexes (") + SizeFormatter.formatSize(number(stats, "indexSize")) + ")");
        } catch (MongoException e) {
            Logger.warn(e, "dbStats of " + database + " failed");
            text.setText("Database " + database + ": no statistics (" + e.getMessage() + ")");
        }
    }

    private static long number(Document stats, String name) {
        Object value = stats.get(name);
        // Any Number type is read as a long, so a fractional size such as 12.7 becomes 12; an
        // absent field or one of another type gives 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static String count(Document stats, String name, String word) {
        long count = number(stats, name);
        // The count is narrowed to int only for choosing the word form; the number printed is the
        // full long.
        return count + " " + SizeFormatter.pluralize(word, (int) count);
    }

    @Override
    public DatabaseInfoBarElement getState() {
        // Returns the same element given to the constructor, whose DATABASE entry names the
        // database shown.
        return element;
    }
}
