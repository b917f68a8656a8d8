package t3.utils.gui.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;

/**
 * Base of a preferences page. The preferences dialog builds the page (create), shows and hides it
 * (activate, deactivate), checks it (validate) and saves it on OK (save). Pages register the text
 * of their labelled controls, so the dialog can find a page by what it says.
 */
public abstract class AccountPanelBase
{
    /** The page's own control, as built by createContent or createControls. */
    protected Composite root;
    /**
     * getControl prefers root and uses rootComposite only while root is null.
     */
    protected Composite rootComposite;
    /** The composite the page is built in. */
    protected Composite parentComposite;

    private final List<Pair<String, Control>> labeled = new ArrayList<>();

    protected AccountPanelBase(Composite parent)
    {
        this.parentComposite = parent;
    }

    /** Builds the page in its parent, unless it built itself already, and gives its control. */
    public Control create()
    {
        // A page is built once. Once it has a control, create returns that control unchanged.
        if (getControl() == null)
        {
            createContent(parentComposite);
            // createControls runs only when createContent set no control, so a subclass overrides
            // one of the two.
            if (getControl() == null) createControls(parentComposite);
        }
        return getControl();
    }

    public Control getControl()
    {
        return root != null ? root : rootComposite;
    }

    protected void createContent(Composite parent)
    {
    }

    protected void createControls(Composite parent)
    {
    }

    /** The page is shown. */
    public void activate()
    {
    }

    /** The page is left or the dialog cancelled: unsaved edits are dropped. */
    protected void deactivate()
    {
    }

    /**
     * Cancelling only deactivates the page, so unsaved edits are dropped.
     */
    public void cancel()
    {
        deactivate();
    }

    /** The first problem in the page's input, or null when it may be saved. */
    public ValidationFailure validate()
    {
        return null;
    }

    /** Writes the page's values to the settings. */
    public void save()
    {
        // An invalid page saves nothing. Otherwise applyChanges runs before applyToolbarChanges.
        if (validate() != null) return;
        applyChanges();
        applyToolbarChanges();
    }

    protected boolean hasChanges()
    {
        return false;
    }

    /** Whether saving the page changes something the open windows must redraw for. */
    public boolean needsRefresh()
    {
        // With the default hasChanges (false), a page never asks for a redraw.
        return hasChanges();
    }

    protected void applyChanges()
    {
    }

    protected void applyToolbarChanges()
    {
    }

    protected void loadValues()
    {
    }

    public void restoreDefaults()
    {
    }

    /** Builds a labelled control and remembers its text for the page search. */
    protected void registerText(Supplier<Pair<String, Control>> builder)
    {
        Pair<String, Control> pair = builder.get();
        // A null result is ignored. An equal pair (same text and control) is added only once.
        if (pair != null && !labeled.contains(pair)) labeled.add(pair);
    }

    protected void registerLabeled(Supplier<Pair<String, Control>> builder)
    {
        registerText(builder);
    }

    protected void addLabeledControl(Supplier<? extends Pair<String, ? extends Control>> builder)
    {
        register(builder);
    }

    /** As registerText, also for a panel that builds its controls into the page (any control type). */
    public void register(Supplier<? extends Pair<String, ? extends Control>> builder)
    {
        Pair<String, ? extends Control> pair = builder.get();
        // The pair is copied into a Pair<String, Control> so it fits the list; a wildcard pair
        // can't be added directly.
        registerText(() -> pair == null ? null : new Pair<>(pair.getFirst(), pair.getSecond()));
    }

    protected void unregisterLabeled(Supplier<Pair<String, Control>> builder)
    {
        // Removes the first equal pair, and nothing when none matches.
        labeled.remove(builder.get());
    }

    /** Forgets the control of the supplied pair; pairs are matched by their text and control. */
    protected void removeLabeledControl(Supplier<? extends Pair<String, ? extends Control>> builder)
    {
        Pair<String, ? extends Control> pair = builder.get();
        // The pair is rebuilt with the list's types, and Pair equality compares text and control,
        // so it matches the stored pair.
        if (pair != null) labeled.remove(new Pair<String, Control>(pair.getFirst(), pair.getSecond()));
    }

    /** Whether any registered text of the page holds the search text (ignoring case). */
    public boolean matches(String search)
    {
        // A null, empty or blank search matches every page.
        if (search == null || search.isBlank()) return true;
        // Locale.ROOT keeps case folding the same in every locale. e.g. " Proxy " finds "Network
        // proxy server".
        String s = search.trim().toLowerCase(Locale.ROOT);
        for (Pair<String, Control> pair : labeled)
        {
            // Pairs with null text never match.
            if (pair.getFirst() != null && pair.getFirst().toLowerCase(Locale.ROOT).contains(s)) return true;
        }
        return false;
    }

    protected void createSeparator(Composite parent)
    {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    }

    /** A note beside the theme choice: a new theme shows fully once the program restarts. */
    protected void createThemeNote(Composite parent)
    {
        Label note = new Label(parent, SWT.NONE);
        note.setText("(a theme change applies fully after a restart)");
        note.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
    }

    protected void buildHeader(Object parent)
    {
    }
}
