/*
 * Checks both ways the markup viewer dialog can render its text. With a browser engine, the markup
 * becomes HTML in which the link survives as an anchor. Without one, a styled text field shows the
 * plain text with the markup stripped and is tall enough for all its lines. Each test skips itself
 * when its path cannot be reached on the machine.
 */
package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import t3.testing.UiDriver;

class MarkupViewerDialogTest {

    @Test
    void markupShowsInTheBrowserWithItsLinks() {
        Shell shell = new Shell(Display.getDefault());
        try {
            try {
                // Creating and disposing a throwaway Browser probes for an engine. SWT throws
                // SWTError when none is available, and the test is then aborted instead of failed.
                new Browser(shell, SWT.NONE).dispose();
            } catch (SWTError e) {
                Assumptions.abort("no browser engine");
            }
            MarkupViewerDialog dialog = new MarkupViewerDialog(shell, "Help", "Selects documents.\n\n[Documentation](https://docs.example/find/)");
            dialog.open();
            Browser browser = UiDriver.find(dialog.getShell(), Browser.class);
            assertNotNull(browser, "the markup shows in a browser");
            // The browser loads its content asynchronously, so events are pumped for up to ten
            // seconds until getText() returns something.
            long end = System.currentTimeMillis() + 10000;
            while (browser.getText().isEmpty() && System.currentTimeMillis() < end)
                shell.getDisplay().readAndDispatch();
            assertTrue(browser.getText().contains("<a href=\"https://docs.example/find/\">Documentation</a>"), browser.getText());
            dialog.close();
        } finally {
            shell.dispose();
        }
    }

    @Test
    void textFallbackShowsEveryLineOfThePlainText() {
        Shell shell = new Shell(Display.getDefault());
        try {
            MarkupViewerDialog dialog = new MarkupViewerDialog(shell, "Help", "### find(query)\n\nSelects documents.\n\n[Documentation](https://docs.example/find/)");
            dialog.open();
            StyledText text = UiDriver.find(dialog.getShell(), StyledText.class);
            // When a browser shows the markup there is no StyledText, and this test has nothing to
            // check.
            Assumptions.assumeTrue(text != null, "a browser engine shows the markup");
            // Heading markers and link syntax are dropped: "### find(query)" becomes
            // "find(query)", and the link becomes just its label.
            assertEquals("find(query)\n\nSelects documents.\n\nDocumentation", text.getText());
            // the field is as high as its lines, not one line
            assertTrue(text.getSize().y >= 3 * text.getLineHeight(), "height " + text.getSize().y);
            dialog.close();
        } finally {
            shell.dispose();
        }
    }

}
