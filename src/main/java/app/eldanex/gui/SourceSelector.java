/*
 * A bordered two-column row: a read-only single-line styled text that shows the current source,
 * and a Choose link. A mouse-down on the link runs the choose callback, and
 * HighlightDropTargetAdapter passes dropped items to the chosen consumer. setSource stores a
 * Describable, and reload repaints the text from it.
 */
package app.eldanex.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.utils.export.Describable;

/**
 * Source selector: shows the chosen source, a link to choose another one, and accepts items
 * dropped from the connection tree.
 */
public class SourceSelector extends Composite
{
	final HostMode mode;
	private final Function<String, StyledString> styler;
	private final StyledText sourceText;
	final Link linkLabel;
	boolean dropHighlighted;
	private Describable source;

	/**
	 * The consumer parameter is raw, so passing it on raises an unchecked warning, which this
	 * suppresses.
	 */
	@SuppressWarnings("unchecked")
	public SourceSelector(Composite parent, HostMode mode, Function<String, StyledString> styler, Runnable choose, Consumer chosen)
	{
		super(parent, SWT.BORDER);
		this.mode = mode;
		this.styler = styler;
		setLayout(new GridLayout(2, false));
		sourceText = new StyledText(this, SWT.READ_ONLY | SWT.SINGLE);
		sourceText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		linkLabel = new Link(this, SWT.NONE);
		linkLabel.setText("<a>Choose...</a>");
		linkLabel.addMouseListener(new RunOnMouseDownListener(this, choose));
		new HighlightDropTargetAdapter(this, this, chosen);
		// Fills the text before any source is set, so the placeholder shows from the start.
		reload();
	}

	public void setSource(Describable source)
	{
		this.source = source;
		reload();
	}

	/**
	 * Shows the current source again (its description may have changed).
	 */
	public void reload()
	{
		// With no source, the placeholder goes through the styler; otherwise the source describes
		// itself. The text and the style ranges come from the same StyledString, so the ranges
		// line up with the characters.
		StyledString text = source == null ? styler.apply("Drop collections here or choose them") : source.describeStyled();
		sourceText.setText(text.getString());
		sourceText.setStyleRanges(text.getStyleRanges());
	}
}
