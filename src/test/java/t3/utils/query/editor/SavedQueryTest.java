/*
 * Checks saved queries. The repository skips an entry it cannot read, editing a query through its
 * dialog saves the new content and timestamps, and the rename dialog rejects a taken or overlong
 * name. setUp points the home folder at a temporary directory and makes a fresh parent shell,
 * which is disposed after each test. Queries are built by one helper from the same stored text.
 * Dialogs are opened without blocking and driven by finding widgets in their tree and firing
 * events on them.
 */
package t3.utils.query.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.sharing.items.folders.FolderItem;
import t3.utils.query.saved.manage.SaveStatus;
import t3.utils.querymodel.StandardQuery;

class SavedQueryTest {

    @TempDir Path home;
    Shell shell;

    @BeforeEach
    void setUp() {
        System.setProperty("eldanex.home", home.toString());
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void tearDown() {
        shell.dispose();
    }

    private static StandardQuery query(String name) {
        // The stored text holds limit 10 and creation timestamp 1700000000000 ms. The edit test
        // finds the limit field by the text "10" and checks that this timestamp survives the edit.
        StandardQuery query = new StandardQuery("{query: '{age: {$gt: 30}}', projection: '', sort: '', skip: 0, limit: 10, timestamp: 1700000000000}");
        query.setName(name);
        query.setTarget("shop", "people");
        return query;
    }

    /**
     * Adds every control of the given type and, unlike a walk that stops at a match, still
     * descends into a matching composite's children.
     */
    private static void collect(Control control, Class<?> type, List<Control> found) {
        if (type.isInstance(control))
            found.add(control);
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                collect(child, type, found);
    }

    /**
     * collect adds only instances of type, so the cast cannot fail.
     */
    private static <T extends Control> List<T> find(Shell shell, Class<T> type) {
        List<Control> found = new ArrayList<>();
        collect(shell, type, found);
        return found.stream().map(type::cast).toList();
    }

    @Test
    void anEntryThatCannotBeReadLeavesTheOthers() throws Exception {
        Path file = home.resolve("queries.json");
        // The first entry has a kind the repository does not know; the test expects it to be
        // skipped, so the folder becomes item 0.
        java.nio.file.Files.writeString(file, "{items: [{kind: 'NEW_KIND', id: '" + java.util.UUID.randomUUID()
                + "'}, {kind: 'FOLDER', id: '" + java.util.UUID.randomUUID() + "', name: 'Team'}]}");
        assertEquals("Team", new ItemRepository(file).getItems().get(0).getName());
    }

    @Test
    void editingSavesTheNewContentAndRenamingRefusesATakenName() {
        ItemRepository repository = ItemRepository.getInstance();
        repository.add(query("Adults"));
        // A second query, so the rename check has a name that is already taken.
        repository.add(query("Seniors"));
        QueryItem adults = repository.find("Adults", null);

        EditQueryDialog edit = new EditQueryDialog(shell, adults);
        edit.setBlockOnOpen(false);
        edit.open();
        // The limit field is found by its current text "10", which comes from the stored query
        // text.
        Text limit = find(edit.getShell(), Text.class).stream().filter(t -> t.getText().equals("10")).findFirst().get();
        limit.setText("25");
        // The button text keeps the mnemonic ampersand, so the match must include it.
        Button save = find(edit.getShell(), Button.class).stream().filter(b -> b.getText().equals("&Save")).findFirst().get();
        save.notifyListeners(SWT.Selection, new Event());
        // Drains pending events, so that work queued by the Save handler runs before the result is
        // checked.
        while (Display.getDefault().readAndDispatch()) {
        }
        assertEquals(SaveStatus.BOOKMARK_UPDATED, edit.getResult());
        assertEquals(25, ((StandardQuery) repository.find("Adults", null)).getLimit());
        // Still two items: saving the edit replaces the query rather than adding a copy.
        assertEquals(2, repository.getItems().size());
        // the edit keeps "Created on" and changes "Last modified on", also once read back
        repository.reload();
        FolderItem edited = new FolderItem(repository.find("Adults", null));
        assertEquals(Instant.ofEpochMilli(1700000000000L), edited.getResource().getCreatedOn());
        // Last modified must be later than the creation time kept in the stored text.
        assertTrue(edited.getAccessInfo().getDate().isAfter(Instant.ofEpochMilli(1700000000000L)));

        // The anonymous subclass adds check so the test can call the name validator directly. The
        // validator returns null for an accepted name and a message otherwise.
        var rename = new RenameQueryDialog(shell, repository.find("Adults", null)) {
            String check(String name) {
                return getValidator().isValid(name);
            }
        };
        assertEquals("Given query name already exists.", rename.check("Seniors"));
        // A 126-character name is rejected even though no other query uses it.
        assertNotNull(rename.check("x".repeat(126)));
        assertNull(rename.check("Grown-ups"));
    }
}
