package t3.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Label provider whose texts are HTML-escaped markup: a cell shows the text the markup stands for.
 */
public abstract class DocumentLabelBase extends ColumnLabelProvider {

    @Override
    public void update(ViewerCell cell) {
        super.update(cell);
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        cell.setText(cell.getText().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&"));
    }
}
