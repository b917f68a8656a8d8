/*
 * Builds the authentication tab and the read-preference tab of a connection editor, and moves
 * their values to and from a MongoConnection through load and save. Tag sets are kept in
 * listItems, which the list viewer shows directly. A set is built in the tag editor, appended with
 * "Add tag set", and can be moved up or removed with the list buttons.
 */
package app.utils.connman;

import com.mongodb.TagSet;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.credentials.store.registry.CredentialRegistryProvider;
import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The parts of the connection editor that hold the login and the read preference: the
 * authentication panel, the read preference mode and its tag sets.
 */
class AuthAndReadPreferenceEditor {

    final RefreshOnToggleWidget authPanel;
    final ReadPreferenceSection optionsSection;
    final RefreshOnToggleComposite tagSets;
    final ListViewer listViewer;
    final List<TagSet> listItems = new ArrayList<>();
    final NamedItemsEditor tagEditor;

    AuthAndReadPreferenceEditor(Composite authTab, Composite readPreferenceTab) {
        // When no credential registry is available, null is passed as the registry.
        authPanel = new RefreshOnToggleWidget(this, authTab, CredentialRegistryProvider.getRegistry().orElse(null),
                IconLoader::getImage, "Use authentication");
        optionsSection = new ReadPreferenceSection(this, readPreferenceTab);
        tagSets = new RefreshOnToggleComposite(this, readPreferenceTab);
        tagSets.setText("Use tag sets (the first set that matches a server is used)");
        tagSets.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setSpan(2, 1).build());
        Composite content = tagSets.getContent();
        listViewer = new ListViewer(content, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        listViewer.getList().setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(-1, 60).build());
        listViewer.setContentProvider(ArrayContentProvider.getInstance());
        listViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // A set with the tags dc=east and rack=1 shows as "dc=east, rack=1".
                return StreamSupport.stream(((TagSet) element).spliterator(), false)
                        .map(t -> t.getName() + "=" + t.getValue()).collect(Collectors.joining(", "));
            }
        });
        // The viewer is given listItems itself, so any change to that list needs a refresh before
        // the display follows, as in load and "Add tag set".
        listViewer.setInput(listItems);
        Composite listButtons = new Composite(content, SWT.NONE);
        listButtons.setLayout(LayoutBuilder.create().margins(0, 0).build());
        button(listButtons, "Move up").addSelectionListener(new MoveUpListener(this, listViewer, listItems));
        button(listButtons, "Remove").addSelectionListener(new RemoveSelectionListener(this));
        tagEditor = new NamedItemsEditor(content);
        Composite tagButtons = new Composite(content, SWT.NONE);
        tagButtons.setLayout(LayoutBuilder.create().margins(0, 0).build());
        button(tagButtons, "Add tag").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> tagEditor.addItem()));
        button(tagButtons, "Add tag set").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            // A null from takeTagSet means there is nothing to add, and the list stays as it was.
            TagSet set = tagEditor.takeTagSet();
            if (set != null) {
                listItems.add(set);
                listViewer.refresh();
            }
        }));
    }

    private static Button button(Composite parent, String text) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(GridDataBuilder.createFilled().build());
        return button;
    }

    void load(MongoConnection connection) {
        authPanel.load(connection);
        // Clearing first keeps the tag sets of a previously loaded connection out of the list.
        listItems.clear();
        listItems.addAll(connection.getSettings().getTagSets());
        listViewer.refresh();
        // The tag-set section starts checked only when the connection has at least one set.
        tagSets.setSelected(!listItems.isEmpty());
        optionsSection.updateState(connection.getSettings().getReadPreference());
    }

    void save(MongoConnection connection) {
        authPanel.save(connection);
        String mode = optionsSection.getState();
        // The "primary" mode is stored as null, so only a non-primary mode is written to the
        // settings.
        connection.getSettings().setReadPreference("primary".equals(mode) ? null : mode);
        // Tag sets are saved only when the section is checked and the mode is not primary;
        // otherwise an empty list replaces any stored sets.
        connection.getSettings().setTagSets(tagSets.isSelected() && !"primary".equals(mode) ? listItems : List.of());
    }
}
