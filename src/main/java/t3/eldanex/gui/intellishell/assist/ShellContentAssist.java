package t3.eldanex.gui.intellishell.assist;

import java.util.function.Supplier;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

import t3.utils.HelpEntry;
import t3.utils.completion.NameSegment;
import t3.utils.gui.dialogs.MarkupViewerDialog;
import t3.utils.connman.version.ServerVersion;

/**
 * Joins {@link ShellCompletion} to a shell text field: the proposals pop up after a dot or on
 * Ctrl+Space, each with its help text, and the chosen one completes the name at the caret; F1 shows
 * the help of the name at the caret.
 */
public final class ShellContentAssist {

    private ShellContentAssist() {
    }

    public static ContentProposalAdapter attach(Text text, Supplier<ServerVersion> server) {
        // Proposals open on Ctrl+Space or when a dot is typed. The server version is asked for on
        // each request, so a connection made later counts.
        ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(),
                (contents, position) -> proposals(contents, position, server.get()),
                KeyStroke.getInstance(SWT.CTRL, ' '), new char[] {'.'});
        // Insert style adds the proposal's content at the caret without replacing anything. That
        // is why each proposal carries only the untyped rest of its name.
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
        text.addListener(SWT.KeyDown, e -> {
            if (e.keyCode == SWT.F1)
                showHelp(text, server.get());
        });
        return adapter;
    }

    /** F1: the help of the name at the caret in the markup viewer, or null when the name has none. */
    public static MarkupViewerDialog showHelp(Text text, ServerVersion server) {
        String contents = text.getText();
        int end = text.getCaretPosition();
        // Only the caret's line is read, as in proposals. On the first line lastIndexOf gives -1,
        // so the line starts at 0.
        int line = contents.lastIndexOf('\n', end - 1) + 1;
        contents = contents.substring(line);
        end -= line;
        // The caret may stand inside a name. Extending to its end makes the whole name the one
        // looked up.
        while (end < contents.length() && Character.isJavaIdentifierPart(contents.charAt(end)))
            end++;
        NameSegment leaf = NameSegment.parseDotted(contents.substring(0, end), "", end);
        if (leaf == null)
            return null;
        // The whole name as prefix can also match longer names, so only an exact match is shown.
        for (HelpEntry entry : ShellCompletion.complete(contents, end, server)) {
            if (entry.getName().equals(leaf.getName())) {
                MarkupViewerDialog dialog = new MarkupViewerDialog(text.getShell(), "Help: " + entry.getName(), ShellCompletion.helpMarkup(entry));
                dialog.open();
                return dialog;
            }
        }
        return null;
    }

    /** The proposals at the caret; each inserts the rest of its name. */
    public static IContentProposal[] proposals(String contents, int position, ServerVersion server) {
        // Only the caret's line is read: the name parser skips whitespace, so a name at the end of
        // the line above would join the one at the caret.
        int line = contents.lastIndexOf('\n', position - 1) + 1;
        contents = contents.substring(line);
        position -= line;
        NameSegment leaf = NameSegment.parseDotted(contents.substring(0, position), "", position);
        // Length of the name part already typed, which is cut from each proposal's content.
        int typed = leaf == null ? 0 : leaf.getName().length();
        return ShellCompletion.complete(contents, position, server).stream()
                .map(entry -> proposal(entry, typed))
                .toArray(IContentProposal[]::new);
    }

    private static IContentProposal proposal(HelpEntry entry, int typed) {
        String label = entry.getSignature() == null || entry.getSignature().isEmpty() ? entry.getName() : entry.getSignature();
        // Every entry from complete starts with the typed name, so dropping typed characters
        // leaves the part to insert.
        return new ContentProposal(entry.getName().substring(typed), label, ShellCompletion.helpText(entry));
    }
}
