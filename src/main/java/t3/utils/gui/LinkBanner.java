/*
 * Builds a banner of an icon and a wrapping Link in a two-column grid with 5-pixel margins and
 * spacing. The style passed in goes to the banner composite itself, for example SWT.BORDER, and
 * not to its children.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A banner of an icon and a text whose &lt;a&gt; links are handed to the given action.
 */
public class LinkBanner extends Composite {

    public LinkBanner(Composite parent, String markup, IconName icon, Consumer<SelectionEvent> onLink, int style) {
        super(parent, style);
        setLayout(LayoutBuilder.create().margins(5, 5).numColumns(2).spacing(5, 5).build());
        setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        Label image = new Label(this, SWT.NONE);
        image.setImage(IconLoader.getImage(icon));
        // The icon keeps its natural size and sits at the top left, so it stays beside the first
        // line when the text wraps onto several lines.
        image.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.BEGINNING, SWT.BEGINNING).setGrab(false, false).build());
        Link link = new Link(this, SWT.WRAP);
        link.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        link.setText(markup);
        // Raw Selection events are wrapped in a SelectionEvent before they reach the consumer.
        link.addListener(SWT.Selection, e -> onLink.accept(new SelectionEvent(e)));
    }
}
