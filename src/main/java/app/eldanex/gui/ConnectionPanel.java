/*
 * Fills the breadcrumb header from ConnectionHeader with one plain label per row: host, database,
 * collection and query text. Each create...Composite override makes a child composite holding one
 * label and keeps that label in a field. The constructor then gives the panel one layout column
 * per child, so the rows sit on one line, and refreshContent copies the header's current values
 * into the labels. updateConnection stores the new connection and refreshes the name, the icon and
 * the labels.
 */
package app.eldanex.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.connman.Connection;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The breadcrumb header with a plain name label in each row: server host, database, collection and
 * the query text.
 */
public class ConnectionPanel extends ConnectionHeader {

    /**
     * Set by the create...Composite overrides; setText skips a label that is still null, so
     * refreshContent leaves missing rows alone.
     */
    private Label serverLabel;
    private Label databaseLabel;
    private Label typeLabel;
    private Label indexLabel;

    public ConnectionPanel(Composite parent, Connection connection, String database, String collection,
            ContainerKind viewType, Optional<String> queryText) {
        super(parent, SWT.NONE, connection, database, collection, queryText);
        // The column count below is read from the children that exist once this call returns.
        initialize(viewType);
        // One column per child: the rows sit side by side on one line.
        setLayout(LayoutBuilder.create().setNumColumns(getChildren().length).setMargins(0, 0).build());
        // The labels are filled only after the layout is set; refreshContent also lays the panel
        // out again.
        refreshContent();
    }

    /** Builds the header for the connection, database and collection inside the parent. */
    public static ConnectionPanel populate(Composite parent, Connection connection, String database,
            String collection, ContainerKind viewType, Optional<String> queryText) {
        ConnectionPanel panel = new ConnectionPanel(parent, connection, database, collection, viewType, queryText);
        panel.setLayoutData(GridDataBuilder.createFilled().build());
        // Lays out the parent and all its descendants so the new header gets its size at once.
        parent.layout(true, true);
        return panel;
    }

    private Label createRowLabel(Composite composite) {
        // Each row composite gets a zero-margin layout and fills its cell, and its label fills the
        // composite.
        composite.setLayout(LayoutBuilder.create().setMargins(0, 0).build());
        composite.setLayoutData(GridDataBuilder.createFilled().build());
        Label label = new Label(composite, SWT.NONE);
        label.setLayoutData(GridDataBuilder.createFilled().build());
        return label;
    }

    @Override
    protected Composite createServerComposite() {
        Composite composite = new Composite(this, SWT.NONE);
        serverLabel = createRowLabel(composite);
        return composite;
    }

    @Override
    protected Composite createDatabaseComposite() {
        Composite composite = new Composite(this, SWT.NONE);
        databaseLabel = createRowLabel(composite);
        return composite;
    }

    @Override
    protected Composite createTypeComposite(ContainerKind viewType) {
        Composite composite = new Composite(this, SWT.NONE);
        typeLabel = createRowLabel(composite);
        return composite;
    }

    @Override
    protected Composite createIndexComposite() {
        Composite composite = new Composite(this, SWT.NONE);
        indexLabel = createRowLabel(composite);
        return composite;
    }

    @Override
    public void refreshContent() {
        if (isDisposed()) {
            return;
        }
        setText(serverLabel, getHostName());
        setText(databaseLabel, getDatabase());
        setText(typeLabel, getCollection());
        // Any null value, such as a missing query text, becomes empty text in setText.
        setText(indexLabel, getQueryText());
        layout(true, true);
    }

    private static void setText(Label label, String text) {
        // Skips labels that were not made yet or are already disposed.
        if (label != null && !label.isDisposed()) {
            label.setText(text == null ? "" : text);
        }
    }

    @Override
    public void updateConnection(Connection connection) {
        // The connection is stored first, so the name, icon and labels below are read from the new
        // one.
        setConnection(connection);
        refreshName();
        updateServerIcon();
        refreshContent();
    }
}
