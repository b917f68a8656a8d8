/*
 * Tests shell code completion and help: the names proposed after collection and cursor calls,
 * filtering by server version, content proposals that insert only the missing rest of a name, and
 * the F1 help dialog for the name under the caret.
 */
package t3.eldanex.gui.intellishell.assist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.jupiter.api.Test;

import t3.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;

class ShellCompletionTest {

    private static List<String> names(String text, ServerVersion server) {
        // Completes with the caret at the end of the text and keeps only the entry names.
        return ShellCompletion.complete(text, text.length(), server).stream().map(HelpEntry::getName).collect(Collectors.toList());
    }

    @Test
    void afterACollectionTheCollectionMethodsAreProposedWithHelp() {
        List<String> names = names("db.users.", null);
        assertTrue(names.containsAll(List.of("find", "aggregate", "insertOne")), names.toString());
        // Caret 11 is the end of "db.users.fi", so the proposal for find carries only the missing
        // "nd" along with a non-empty description.
        IContentProposal[] proposals = ShellContentAssist.proposals("db.users.fi", 11, null);
        IContentProposal find = java.util.Arrays.stream(proposals).filter(p -> p.getContent().equals("nd")).findFirst().orElseThrow();
        assertFalse(find.getDescription().isEmpty());
        // a name ending the line above does not join the one at the caret
        assertTrue(java.util.Arrays.stream(ShellContentAssist.proposals("use shop\ndb.users.fi", 20, null))
                .anyMatch(p -> p.getContent().equals("nd")));
    }

    @Test
    void chainedCallsTakeTheResultTypeOfTheCall() {
        // After a find call the cursor type applies, so "li" leaves limit as the only proposal.
        List<String> names = names("db.users.find({a: 1}).li", null);
        assertEquals(List.of("limit"), names);
        assertTrue(names("x = db.users.aggregate([]).", null).contains("toArray"));
    }

    @Test
    void entriesOutsideTheServerVersionAreLeftOut() {
        // NumberDecimal is proposed for a 3.4 server and left out for a 3.2 server.
        assertTrue(names("NumberDec", ServerVersion.of(3, 4)).contains("NumberDecimal"));
        assertFalse(names("NumberDec", ServerVersion.of(3, 2)).contains("NumberDecimal"));
    }

    @Test
    void f1ShowsTheHelpOfTheNameAtTheCaretInTheMarkupViewer() {
        org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell(org.eclipse.swt.widgets.Display.getDefault());
        try {
            org.eclipse.swt.widgets.Text text = new org.eclipse.swt.widgets.Text(shell, 0);
            text.setText("db.users.find({})");
            // Caret 11 sits inside "find", so the help dialog is for find.
            text.setSelection(11);
            t3.utils.gui.dialogs.MarkupViewerDialog help = ShellContentAssist.showHelp(text, null);
            assertEquals("Help: find", help.getShell().getText());
            // each example shows as a code block of its own lines
            text.setText("db.getCollectionNames()");
            // Caret 5 falls inside getCollectionNames.
            text.setSelection(5);
            org.eclipse.swt.widgets.Shell examples = ShellContentAssist.showHelp(text, null).getShell();
            org.eclipse.swt.custom.StyledText fallback = t3.testing.UiDriver.find(examples, org.eclipse.swt.custom.StyledText.class);
            // The help shows in a StyledText when that is what the dialog built and in a Browser
            // otherwise, so the test accepts either form of the example block.
            if (fallback != null)
                assertTrue(fallback.getText().contains("database:\n\nuse records\ndb.getCollectionNames()\n\nDocumentation"), fallback.getText());
            else {
                org.eclipse.swt.browser.Browser browser = t3.testing.UiDriver.find(examples, org.eclipse.swt.browser.Browser.class);
                long end = System.currentTimeMillis() + 10000;
                // The browser fills in its text later, so events are pumped for up to 10 seconds
                // while the text is still empty.
                while (browser.getText().isEmpty() && System.currentTimeMillis() < end)
                    shell.getDisplay().readAndDispatch();
                assertTrue(browser.getText().contains("<pre><code>use records\ndb.getCollectionNames()\n</code></pre>"), browser.getText());
            }
            text.setText("nothing.here");
            // No help entry matches the name at caret 3, so showHelp returns null.
            text.setSelection(3);
            assertEquals(null, ShellContentAssist.showHelp(text, null));
        } finally {
            shell.dispose();
        }
    }
}
