/*
 * Shows one comparison in a tab and drives its runs. start builds a ComparisonRun, registers this
 * view as its listener and runs it on a background thread; the listener callbacks then post table
 * and count updates back to the UI thread. The run field doubles as the running flag: start sets
 * it, and finish clears it, reached either by a finished notification or by a failure. While a run
 * is live, the Run button reads Stop and cancels it, and Configure is disabled.
 */
package t3.compare.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.compare.ComparisonConfig;
import app.compare.ComparisonResult;
import app.compare.ui.CompareDialog;
import app.utils.connman.Connection;
import t3.compare.ComparisonRun;
import t3.data.model.result.DocPairResult;
import t3.progress.ProgressListener;
import t3.utils.NamedThread;
import t3.utils.document.DiffStatus;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The tab of one comparison: its settings, a run with progress, the identical / differing /
 * source-only / target-only counts, the compared pairs and the differences of the selected pair.
 * A run starts when the view is made; Configure edits the settings and runs again.
 */
public class ComparisonView extends Composite implements ProgressListener
{
	private final ComparisonConfig config;
	private final Connection source;
	private final Connection target;
	private final ComparisonHandler handler;
	private final Label summary;
	private final Label counts;
	private final Button configureButton;
	private final Button runButton;
	private final TableViewer pairs;
	private final StyledText differences;
	/**
	 * Non-null only while a run is live; it is read on the run's thread in notifyItemChanged and
	 * written on the UI thread.
	 */
	private volatile ComparisonRun run;
	/**
	 * The last finished result; a failed run leaves the previous one in place.
	 */
	private ComparisonResult result;

	private ComparisonView(Composite parent, ComparisonConfig config, Connection source, Connection target, ComparisonHandler handler)
	{
		super(parent, SWT.NONE);
		this.config = config;
		this.source = source;
		this.target = target;
		this.handler = handler;
		setLayout(LayoutBuilder.create().setMargins(5, 5).setSpacing(5, 5).build());

		Composite top = new Composite(this, SWT.NONE);
		top.setLayout(LayoutBuilder.create().setNumColumns(3).setMargins(0, 0).build());
		top.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		summary = new Label(top, SWT.WRAP);
		summary.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		configureButton = new Button(top, SWT.PUSH);
		configureButton.setText("Configure...");
		configureButton.addListener(SWT.Selection, e -> configure());
		runButton = new Button(top, SWT.PUSH);
		runButton.setText("Run");
		// One button serves both ways: it cancels a live run, and otherwise starts one.
		runButton.addListener(SWT.Selection, e -> {
			if (isRunning()) run.cancel();
			else start();
		});
		counts = new Label(this, SWT.NONE);
		counts.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		SashForm sash = new SashForm(this, SWT.VERTICAL);
		sash.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		pairs = new TableViewer(sash, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		pairs.getTable().setHeaderVisible(true);
		column("Status", 120, r -> describe(r.getStatus()));
		// A side whose status is one of the placeholder statuses passed here shows an empty id
		// cell, as does a missing side or a null _id.
		column("Source _id", 200, r -> idOf(r.getSource(), DiffStatus.SOURCE_ONLY_TARGET_SIDE, DiffStatus.TARGET_ONLY_SOURCE_SIDE));
		column("Target _id", 200, r -> idOf(r.getTarget(), DiffStatus.SOURCE_ONLY_TARGET_SIDE, DiffStatus.TARGET_ONLY_SOURCE_SIDE));
		column("Differences", 100, r -> String.valueOf(r.getDiffs().size()));
		pairs.setContentProvider(ArrayContentProvider.getInstance());
		pairs.addSelectionChangedListener(e -> showDifferences());
		differences = new StyledText(sash, SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		// The pair table gets three fifths of the height and the differences text two fifths.
		sash.setWeights(3, 2);
		showSummary();
	}

	/**
	 * Makes the view of a comparison in the tab container and starts its first run.
	 */
	public static ComparisonView create(Composite container, ComparisonConfig config, String title, Connection source,
		Connection target, ComparisonHandler handler)
	{
		ComparisonView view = new ComparisonView(container, config, source, target, handler);
		view.setData("title", title);
		// The first run starts as soon as the view exists, before the caller gets it back.
		view.start();
		return view;
	}

	private interface Text
	{
		String of(DocPairResult pair);
	}

	private void column(String title, int width, Text text)
	{
		TableViewerColumn column = new TableViewerColumn(pairs, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element)
			{
				return text.of((DocPairResult) element);
			}
		});
	}

	private static String describe(DiffStatus status)
	{
		if (status == null) return "";
		switch (status)
		{
			case IDENTICAL: return "Identical";
			case DIFFERING: return "Differing";
			case SOURCE_ONLY_SOURCE_SIDE: case SOURCE_ONLY_TARGET_SIDE: return "Only in source";
			default: return "Only in target";
		}
	}

	private static String idOf(RootDocument side, DiffStatus... placeholders)
	{
		if (side == null) return "";
		for (DiffStatus p : placeholders) if (side.getStatus() == p) return "";
		Object id = side.getId();
		return id == null ? "" : String.valueOf(id);
	}

	private void showSummary()
	{
		// Builds two lines: first the source and target database and collection with an arrow
		// between them, then the match and comparison fields, with any &amp; in the comparison
		// text shown as a plain &.
		summary.setText(Connection.describe(source, config.getSourceConfig().getDatabaseName(), config.getSourceConfig().getCollectionName())
			+ " \u2192 " + Connection.describe(target, config.getTargetConfig().getDatabaseName(), config.getTargetConfig().getCollectionName())
			+ "\nMatch on: " + config.describeMatchFields() + "    Compare: " + config.describeComparisonFields().replace("&amp;", "&"));
		layout(true, true);
	}

	private void configure()
	{
		// The dialog gets this view's config. After OK, the summary is rebuilt from that config,
		// and a new run starts only when none is live.
		CompareDialog dialog = new CompareDialog(getShell(), config, source.getSettings(), target.getSettings());
		if (dialog.open() == CompareDialog.OK)
		{
			showSummary();
			if (!isRunning()) start();
		}
	}

	public boolean isRunning()
	{
		return run != null;
	}

	/** Runs the comparison in the background. */
	public void start()
	{
		// The run gets config.copy(), not the config itself. The listener is added and run is set
		// before the thread starts, so the first notification already finds a live run.
		ComparisonRun next = new ComparisonRun(config.copy(), source, target);
		next.addListener(this);
		run = next;
		runButton.setText("Stop");
		configureButton.setEnabled(false);
		counts.setText("Comparing...");
		pairs.setInput(new ArrayList<>());
		differences.setText("");
		new NamedThread(() -> {
			try
			{
				next.run();
			}
			catch (Exception e)
			{
				Logger.error(e, "Comparison failed");
				// Any exception from run, such as a filter's QueryParseException, ends the run on
				// the UI thread with the failure text in place of counts.
				WidgetUtils.runOnUiThread(this, () -> finish(null, "Comparison failed: " + e.getMessage()));
			}
		}, "comparison").start();
	}

	private void finish(ComparisonResult done, String text)
	{
		if (isDisposed()) return;
		run = null;
		runButton.setText("Run");
		configureButton.setEnabled(true);
		if (done != null) result = done;
		counts.setText(text);
		layout(true, true);
	}

	public ComparisonResult getResult()
	{
		return result;
	}

	private void showDifferences()
	{
		DocPairResult pair = (DocPairResult) ((IStructuredSelection) pairs.getSelection()).getFirstElement();
		StringBuilder text = new StringBuilder();
		if (pair != null)
		{
			// Writes one line per difference node: its dotted path; source when the node belongs
			// to the pair's source document, target otherwise; its match mode in lower case; and
			// its value, or {...} when the node has children.
			for (DocumentNode node : pair.getDiffs())
			{
				String side = node.getDocument() == pair.getSource() ? "source" : "target";
				text.append(node.getDottedPath()).append(" (").append(side).append(", ").append(describe(node.getMatchMode()).toLowerCase())
					.append("): ").append(node.getChildren().isEmpty() ? String.valueOf(node.getValue()) : "{...}").append('\n');
			}
		}
		differences.setText(text.toString());
	}

	@Override
	public void notifyStarted()
	{
	}

	@Override
	public void notifyItemChanged(ComparisonResult item, boolean finished)
	{
		// Called on the run's thread, and ignored once finish has cleared the run. The rows are
		// copied here so the UI thread gets its own list, and the table keeps its rows when the
		// result holds no results list.
		ComparisonRun current = run;
		if (current == null) return;
		String text = current.describe() + (finished ? "" : " (so far)");
		List<Object> rows = item.getResults() == null ? null : new ArrayList<>(item.getResults());
		WidgetUtils.runOnUiThread(this, () -> {
			if (isDisposed()) return;
			if (rows != null) pairs.setInput(rows);
			// The finished call is what ends a successful or cancelled run, through finish with
			// the final counts.
			if (finished) finish(item, text);
			else counts.setText(text);
		});
	}

	@Override
	public void notifyMessage(String message)
	{
		Logger.debug(message);
	}

	@Override
	public void notifyProgress(long current, long max)
	{
		WidgetUtils.runOnUiThread(this, () -> {
			// Ignored once the run has ended or when there are no pairs, so a late progress update
			// never overwrites the final counts; a typical text is "Compared 200 of 250 pairs...".
			if (!isDisposed() && isRunning() && max > 0) counts.setText("Compared " + current + " of " + max + " pairs...");
		});
	}

	/** The handler's close ends the window this view belongs to. */
	public void closeWindow()
	{
		// Leaves the closing of the window to the handler.
		handler.close();
	}
}
