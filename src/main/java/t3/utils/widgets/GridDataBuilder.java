/*
 * Fluent builder over one mutable GridData: each setter writes fields and returns the builder, and
 * build hands out a scaled copy. Sizes, indents and minimums are given in the units that
 * WidgetUtils.toPixelsX and toPixelsY take, and they are converted only inside build. The
 * builder's own data therefore stays unscaled and can be built any number of times. The short
 * aliases forward to the long setters, and copy forks a separate builder from the current state.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class GridDataBuilder {

	/**
	 * Holds raw, unscaled values; only the copies made in build are scaled, and applyTo builds a
	 * fresh one on each call.
	 */
	private GridData gridData;

	private GridDataBuilder(GridData data) {
		this.gridData = data;
	}

	public static GridDataBuilder create() {
		return new GridDataBuilder(new GridData());
	}

	public static GridDataBuilder createFilled() {
		GridData result = new GridData();
		// Minimums of 1 with FILL in both directions; build scales these minimums like any others.
		result.minimumWidth = 1;
		result.minimumHeight = 1;
		result.horizontalAlignment = SWT.FILL;
		result.verticalAlignment = SWT.FILL;
		return new GridDataBuilder(result);
	}

	/**
	 * Se debe llamar como
	 * GridDataBuilder.create()
	 * .setSpan(1, 1)
	 * .build();
	 */
	public GridDataBuilder setSpan(int horizontal, int vertical) {
		// Spans count grid cells, not sizes, so build leaves them unscaled.
		this.gridData.horizontalSpan = horizontal;
		this.gridData.verticalSpan = vertical;
		return this;
	}

	public GridDataBuilder setSpan(Point span) {
		this.gridData.horizontalSpan = span.x;
		this.gridData.verticalSpan = span.y;
		return this;
	}

	/**
	 * Se debe llamar como
	 * GridDataBuilder.create()
	 * .setHint(600, 360)
	 * .build();
	 */
	public GridDataBuilder setHint(int horizontal, int vertical) {
		this.gridData.widthHint = horizontal;
		this.gridData.heightHint = vertical;
		return this;
	}

	public GridDataBuilder setHint(Point hint) {
		this.gridData.widthHint = hint.x;
		this.gridData.heightHint = hint.y;
		return this;
	}

	/**
	 * Se debe llamar como
	 * GridDataBuilder.create()
	 * .setAlignment(SWT.LEFT, SWT.FILL)
	 * .build();
	 */
	public GridDataBuilder setAlignment(int horizontal, int vertical) {
		// Both values are checked before either field is written, so a rejected pair leaves the
		// builder unchanged; e.g. align(SWT.LEFT, SWT.TOP) passes, while align(SWT.TOP, SWT.LEFT)
		// throws IllegalArgumentException because TOP is accepted only vertically and LEFT only
		// horizontally.
		switch (horizontal) {
		case SWT.BEGINNING:
		case SWT.CENTER:
		case GridData.CENTER:
		case SWT.END:
		case GridData.END:
		case SWT.FILL:
		case SWT.LEFT:
		case SWT.RIGHT:
			break;
		default:
			throw new IllegalArgumentException();
		}
		switch (vertical) {
		case SWT.BEGINNING:
		case SWT.CENTER:
		case GridData.CENTER:
		case SWT.END:
		case GridData.END:
		case SWT.FILL:
		case SWT.TOP:
		case SWT.BOTTOM:
			break;
		default:
			throw new IllegalArgumentException();
		}
		this.gridData.horizontalAlignment = horizontal;
		this.gridData.verticalAlignment = vertical;
		return this;
	}

	/**
	 * Se debe llamar como
	 * GridDataBuilder.create()
	 * .setIndent(1, 1)
	 * .build();
	 */
	public GridDataBuilder setIndent(int horizontal, int vertical) {
		this.gridData.horizontalIndent = horizontal;
		this.gridData.verticalIndent = vertical;
		return this;
	}

	public GridDataBuilder setIndent(Point span) {
		this.gridData.horizontalIndent = span.x;
		this.gridData.verticalIndent = span.y;
		return this;
	}
	
	/**
	 * Se debe llamar como
	 * GridDataBuilder.create()
	 * .setGrab(true, true)
	 * .build();
	 */
	public GridDataBuilder setGrab(boolean horizontal, boolean vertical) {
		this.gridData.grabExcessHorizontalSpace = horizontal;
		this.gridData.grabExcessVerticalSpace = vertical;
		return this;
	}

	/**
	 * Se debe llamar como
	 * GridDataBuilder.create()
	 * .setMinimumSize(100, 100)
	 * .build();
	 */
	public GridDataBuilder setMinimumSize(int width, int height) {
		this.gridData.minimumWidth = width;
		this.gridData.minimumHeight = height;
		return this;
	}

	public GridDataBuilder setMinimumSize(Point size) {
		this.gridData.minimumWidth = size.x;
		this.gridData.minimumHeight = size.y;
		return this;
	}

	/**
	 * GridLayout skips an excluded control when it sizes and places controls.
	 */
	public GridDataBuilder setExcluded(boolean excluded) {
		this.gridData.exclude = excluded;
		return this;
	}

	/** Short name of createFilled(). */
	public static GridDataBuilder fill() {
		return createFilled();
	}

	/** Short name of setAlignment(int, int). */
	public GridDataBuilder align(int horizontal, int vertical) {
		return setAlignment(horizontal, vertical);
	}

	/** Short name of setGrab(boolean, boolean). */
	public GridDataBuilder grab(boolean horizontal, boolean vertical) {
		return setGrab(horizontal, vertical);
	}

	/** Short name of setSpan(int, int). */
	public GridDataBuilder span(int horizontal, int vertical) {
		return setSpan(horizontal, vertical);
	}

	/** Short name of setHint(int, int). */
	public GridDataBuilder hint(int horizontal, int vertical) {
		return setHint(horizontal, vertical);
	}

	/** Short name of setIndent(int, int). */
	public GridDataBuilder indent(int horizontal, int vertical) {
		return setIndent(horizontal, vertical);
	}

	/**
	 * Scales a copy, not the held data, so calling build twice gives equal results instead of
	 * scaling twice.
	 */
	public GridData build() {
		return this.scaleHints(copyData(this.gridData));
	}

	/**
	 * Forks a builder over a new GridData, so later setters on either builder do not reach the
	 * other.
	 */
	public GridDataBuilder copy() {
		return new GridDataBuilder(copyData(gridData));
	}

	public static GridData copyData(GridData data) {
		// The constructor covers alignment, grab and span; the remaining fields are copied one by
		// one below.
		GridData result = new GridData(data.horizontalAlignment, data.verticalAlignment, data.grabExcessHorizontalSpace,
				data.grabExcessVerticalSpace, data.horizontalSpan, data.verticalSpan);
		result.exclude = data.exclude;
		result.heightHint = data.heightHint;
		result.horizontalIndent = data.horizontalIndent;
		result.minimumHeight = data.minimumHeight;
		result.minimumWidth = data.minimumWidth;
		result.verticalIndent = data.verticalIndent;
		result.widthHint = data.widthHint;
		return result;
	}

	public void applyTo(Control control) {
		control.setLayoutData(this.build());
	}

	/**
	 * Hints, indents and minimums are converted; span, alignment, grab and exclude are left as
	 * they are.
	 */
	private GridData scaleHints(GridData data) {
		data.widthHint = scaleHorizontal(data.widthHint);
		data.heightHint = scaleVertical(data.heightHint);
		data.horizontalIndent = scaleHorizontal(data.horizontalIndent);
		data.verticalIndent = scaleVertical(data.verticalIndent);
		data.minimumWidth = scaleHorizontal(data.minimumWidth);
		data.minimumHeight = scaleVertical(data.minimumHeight);
		return data;
	}

	private int scaleHorizontal(int hint) {
		// SWT.DEFAULT means no hint and must pass through unconverted; e.g. setHint(600,
		// SWT.DEFAULT) converts only the 600 width.
		if (hint == SWT.DEFAULT) {
			return SWT.DEFAULT;
		}
		return WidgetUtils.toPixelsX(hint);
	}

	private int scaleVertical(int hint) {
		if (hint == SWT.DEFAULT) {
			return SWT.DEFAULT;
		}
		return WidgetUtils.toPixelsY(hint);
	}

}
