package t3.utils.gui;

import java.util.List;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search box with a "match case" option, a search button and the list of results. The searcher
 * gets the text and the option and returns the matches.
 */
public class SearchPanel extends Composite {

    /**
     * The maximum number of results added by one search call.
     */
    private static final int PAGE_SIZE = 100;

    final Text searchBox;
    final Button selector;
    private final org.eclipse.swt.widgets.List results;
    private final BiFunction<String, Boolean, List<String>> searcher;

    public SearchPanel(Composite parent, BiFunction<String, Boolean, List<String>> searcher) {
        super(parent, SWT.NONE);
        this.searcher = searcher;
        setLayout(new GridLayout(3, false));
        searchBox = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH);
        searchBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        searchBox.addSelectionListener(new SearchSelectionAdapter(this));
        selector = new Button(this, SWT.CHECK);
        selector.setText("Match case");
        Button searchButton = new Button(this, SWT.PUSH);
        searchButton.setText("Search");
        searchButton.addSelectionListener(new SearchSelectionAdapter(this));
        results = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        // Spans all three columns, below the search row.
        results.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    }

    /** Opens the panel for a new search: focus in the search box, its text selected. */
    public void activate() {
        setVisible(true);
        searchBox.setFocus();
        // The old query is selected so that typing replaces it.
        searchBox.selectAll();
    }

    /** Activates the panel whenever the button is pressed. */
    public void bindActivation(Button button) {
        button.addSelectionListener(new ActionSelectionAdapter(this));
    }

    public void clearResults() {
        results.removeAll();
    }

    /** Shows the matches from the start index on, at most one page of them. */
    public void search(String text, int start, boolean matchCase) {
        // A null or empty query does nothing, and earlier results stay.
        if (text == null || text.isEmpty()) {
            return;
        }
        // The searcher returns every match each time; the page is cut here. Example: start 100
        // adds matches 100 to 199. Results are appended, so call clearResults first for a new
        // search. start must not be negative.
        List<String> matches = searcher.apply(text, matchCase);
        for (int i = start; i < matches.size() && i < start + PAGE_SIZE; i++) {
            results.add(matches.get(i));
        }
    }
}
