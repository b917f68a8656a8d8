package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A text field that shows its default text as a grey hint while empty and reports every change to
 * its filter actions. With SWT.SEARCH in the style it gets the platform's search look and a clear
 * button.
 */
public class FilterTextBox extends Composite {

    final Text searchText;
    private final String defaultText;
    private final List<FilterAction> actions = new ArrayList<>();

    public FilterTextBox(Composite parent, String defaultText) {
        this(parent, defaultText, SWT.BORDER | SWT.SINGLE);
    }

    public FilterTextBox(Composite parent, String defaultText, int style) {
        super(parent, SWT.NONE);
        // A null default becomes empty, so getDefaultText and the hint never see null.
        this.defaultText = defaultText == null ? "" : defaultText;
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        searchText = new Text(this, style);
        searchText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        searchText.setMessage(this.defaultText);
        // Runs on every change, including ones made by setText, so the filter actions also fire
        // for text set in code. The actions run in the order they were added.
        searchText.addModifyListener(e -> actions.forEach(FilterAction::onFilterAction));
        addFocusListener(new FocusRestorer(this));
    }

    public void addFilterAction(FilterAction action) {
        actions.add(action);
    }

    /** The text typed in, or empty when the field is empty. */
    public Optional<String> getEnteredText() {
        String text = searchText.getText();
        return text.isEmpty() ? Optional.empty() : Optional.of(text);
    }

    /** The text given when the box was made; shown as a hint while the field is empty. */
    public String getDefaultText() {
        return defaultText;
    }

    public Text getTextControl() {
        return searchText;
    }

    public void setText(String text) {
        // Null is turned into empty because SWT rejects a null string.
        searchText.setText(text == null ? "" : text);
    }

    /** Takes the focus away from the field, to the window. */
    public void blur() {
        // Only acts while the field has the focus, so focus held elsewhere is left alone.
        if (searchText.isFocusControl()) {
            getShell().forceFocus();
        }
    }

    public void addVerifyListener(VerifyListener listener) {
        searchText.addVerifyListener(listener);
    }

    @Override
    public void addKeyListener(KeyListener listener) {
        // Key events reach the inner field, not this composite, so listeners are registered there.
        searchText.addKeyListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field is a separate control, so it is enabled or disabled along with the composite.
        searchText.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        searchText.setToolTipText(text);
    }

    @Override
    public boolean setFocus() {
        // Focus goes to the field so typing lands in it. Returns whether the field took it.
        return searchText.setFocus();
    }
}
