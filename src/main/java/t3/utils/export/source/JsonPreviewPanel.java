/*
 * Shows a list of text messages one at a time in a JSON editor widget. Above it sits a header with
 * a title, an optional preview-size combo, previous and next buttons around a 1-based counter, an
 * optional indeterminate progress bar and an optional area filled by the caller. setMessages and
 * setErrorMessage replace the list, switch the editor between JSON highlighting and plain text,
 * and redisplay. The page buttons only move currentIndex; refreshPage wraps it into range and
 * shows that message. getPreviewSize reads the combo and falls back to the default size for blank
 * or non-numeric text.
 */
package t3.utils.export.source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.utils.Platform;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public final class JsonPreviewPanel
		extends Composite {
	
	private final Composite previewArea;
	private final ProgressBar progressBar;
	private final Label pageLabel;
	private final Label titleLabel;
	
	/**
	 * Null unless built with withSizeCombo true; addSizeChangeListener and getPreviewSize use it
	 * without a check, so they need that variant.
	 */
	Combo sizeCombo;
	
	/**
	 * Can stray outside the list's range between calls; refreshPage brings it back with floorMod
	 * before reading.
	 */
	private int currentIndex = 0;
	private final JsonEditorWidget sourceViewer;
	private List<String> messages = new ArrayList<>();
	
	public JsonPreviewPanel(Composite parent, int style) {
		this(parent, style, false, null);
	}
	
	public JsonPreviewPanel(Composite parent, int style, boolean withProgress, boolean withSizeCombo) {
		this(parent, style, withProgress, withSizeCombo, null);
	}
	
	public JsonPreviewPanel(Composite parent, int style, boolean withProgress, Consumer initializer) {
		this(parent, style, withProgress, false, initializer);
	}
	
	/**
	 * headerArea has 3 columns with the size combo, else 2, and children wrap in creation order:
	 * with combo, progress bar and initializer, row one is title, size area and preview controls,
	 * and row two is the progress bar and the initializer area.
	 */
	public JsonPreviewPanel(Composite parent, int style, boolean withProgress, boolean withSizeCombo,
	                        Consumer initializer) {
		super(parent, style);
		
		setLayout(LayoutBuilder.create().build());
		
		Composite headerArea = new Composite(this, SWT.NONE);
		headerArea.setLayoutData(GridDataBuilder.createFilled()
		                         .grab(true, false)
		                         .build());
		headerArea.setLayout(LayoutBuilder.createCompact()
		                     .margins(5, 5)
		                     .numColumns(withSizeCombo ? 3 : 2)
		                     .build());
		
		titleLabel = new Label(headerArea, SWT.NONE);
		titleLabel.setText("JSON output preview");
		titleLabel.setLayoutData(GridDataBuilder.createFilled()
		                         .setAlignment(SWT.BEGINNING, SWT.CENTER)
		                         .grab(true, false)
		                         .build());
		
		if (withSizeCombo) {
			final Composite sizeArea = new Composite(headerArea, SWT.NONE);
			sizeArea.setLayoutData(GridDataBuilder.createFilled()
			                       .setAlignment(SWT.RIGHT, SWT.CENTER)
			                       .grab(true, false)
			                       .build());
			sizeArea.setLayout(LayoutBuilder.createCompact()
			                   .numColumns(2)
			                   .build());
			
			Label sizeLabel = new Label(sizeArea, SWT.NONE);
			sizeLabel.setText("Preview size: ");
			sizeCombo = (Combo) WidgetFactory.COMBO.create(sizeArea);
			sizeCombo.setLayoutData(GridDataBuilder.createFilled()
			                        .setAlignment(SWT.FILL, SWT.CENTER)
			                        .setHint(3 * sizeCombo.getTextHeight(), SWT.DEFAULT)
			                        .build());
			sizeCombo.addVerifyListener(new SizeVerifyListener(this));
			sizeCombo.addFocusListener(new SizeFocusListener(this));
			// initialize with values
			sizeCombo.setItems(EnumSet.allOf(PreviewSize.class)
			                          .stream()
			                          .map(PreviewSize::getSizeAsString)
			                          .toArray(String[]::new));
			// select the default size
			sizeCombo.select(PreviewSize.getDefaultSize()
			                              .getIndex());
		}
		
		previewArea = new Composite(headerArea, SWT.NONE);
		previewArea.setLayoutData(GridDataBuilder.createFilled().build());
		previewArea.setLayout(LayoutBuilder.createCompact()
		                      .numColumns(4)
		                      .build());
		
		Label pageLabel0 = new Label(previewArea, SWT.NONE);
		pageLabel0.setText("Document number: ");
		pageLabel0.setLayoutData(GridDataBuilder.createFilled()
		                         .setAlignment(SWT.CENTER, SWT.CENTER)
		                         .grab(true, false)
		                         .build());
		
		addPageButton(previewArea, true, this::previousPage);
		
		pageLabel = new Label(previewArea, SWT.NONE);
		pageLabel.setText("-");
		Point labelSize = pageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The counter is given room for several times the width of "-" (6 times on Linux, 4
		// elsewhere), so multi-digit numbers fit in the reserved width.
		int factor = Platform.isLinux() ? 6 : 4;
		pageLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.CENTER)
		                                      .setHint(factor * labelSize.x, SWT.DEFAULT)
		                                      .build());
		pageLabel.setAlignment(SWT.CENTER);
		
		addPageButton(previewArea, false, this::nextPage);
		
		// The bar starts hidden; setProgressVisible toggles it and does nothing when the panel was
		// built without one.
		if (withProgress) {
			this.progressBar = new ProgressBar(headerArea, SWT.INDETERMINATE);
			progressBar.setVisible(false);
		} else {
			this.progressBar = null;
		}
		
		if (initializer != null) {
			Composite initArea = new Composite(headerArea, SWT.NONE);
			initArea.setLayoutData(GridDataBuilder.createFilled()
			                       .setAlignment(SWT.END, SWT.CENTER)
			                       .grab(true, false)
			                       .build());
			initArea.setLayout(LayoutBuilder.createCompact()
			                   .build());
			
			initializer.accept(initArea);
		}
		
		WidgetUtils.applyTheme(this);
		
		sourceViewer = new JsonEditorWidget(this, SWT.NONE, EditorLanguage.NO_LANGUAGE, 1029);
		
		showJson();
		
		sourceViewer.setLayoutData(GridDataBuilder.createFilled()
		                           .grab(true, true)
		                           .build());
	}
	
	private void showJson() {
		configureViewer(EditorLanguage.JAVA_JSON);
	}
	
	private void showPlainText() {
		configureViewer(EditorLanguage.NO_LANGUAGE);
	}
	
	/**
	 * A fresh partitioner for the new language is connected to the document and installed. The
	 * viewer is then unconfigured and configured again with a new configuration, so highlighting
	 * follows the language.
	 */
	private void configureViewer(EditorLanguage language) {
		sourceViewer.setLanguage(language);
		IDocumentPartitioner partitioner = sourceViewer.createPartitioner();
		partitioner.connect(sourceViewer.getDocument());
		sourceViewer.getDocument()
		            .setDocumentPartitioner(partitioner);
		
		SourceViewerConfiguration configuration = sourceViewer.createConfiguration(4);
		sourceViewer.getViewer()
		            .unconfigure();
		sourceViewer.getViewer()
		            .configure(configuration);
	}
	
	/**
	 * Stores the caller's list itself and keeps currentIndex, which refreshPage wraps: index 5
	 * with a new 3-item list shows item floorMod(5, 3) = 2 with counter 3.
	 */
	public void setMessages(List messages) {
		this.messages = messages;
		showJson();
		refreshPage();
	}
	
	/**
	 * A single-item list shown as plain text; paging stays on it because floorMod of any index by
	 * 1 is 0.
	 */
	public void setErrorMessage(String errorMessage) {
		messages = Collections.singletonList(errorMessage);
		showPlainText();
		refreshPage();
	}
	
	/**
	 * With an empty list refreshPage shows "-" and an empty editor.
	 */
	public void clear() {
		setMessages(Collections.emptyList());
	}
	
	public void setProgressVisible(boolean visible) {
		if (!WidgetUtils.isNullOrDisposed(progressBar)) {
			progressBar.setVisible(visible);
		}
	}
	
	/**
	 * A modify listener fires on every text change, whether typed or picked from the list.
	 */
	public void addSizeChangeListener(Runnable runnable) {
		sizeCombo.addModifyListener(e -> runnable.run());
	}
	
	/**
	 * The read runs through WidgetUtils.syncExec on sizeCombo, and the one-element array carries
	 * the value out of the lambda. Blank text gives the default; text like 12a fails parsing, is
	 * logged and also gives the default.
	 */
	public int getPreviewSize() {
		final int[] result = new int[1];
		
		WidgetUtils.syncExec(sizeCombo, (Runnable)(() -> {
			try {
				String text = sizeCombo.getText();
				if (StringUtils.isBlank(text)) {
					result[0] = PreviewSize.getDefaultSizeAsInt();
				}  else {
					result[0] = Integer.parseInt(text);
				}
			} catch(Exception e) {
				Logger.error(e);
				result[0] = PreviewSize.getDefaultSizeAsInt();
			}
		}));
		return result[0];
	}
	
	private void nextPage() {
		// On the last of 3 messages the index becomes 3, which refreshPage wraps to 0; with no
		// messages the index is left alone.
		if (!messages.isEmpty()) {
			currentIndex++;
		}
		refreshPage();
	}
	
	private void previousPage() {
		// From index 0 with 3 messages the index becomes -1, which floorMod wraps to 2 where plain
		// % would give -1.
		if (!messages.isEmpty()) {
			currentIndex--;
		}
		refreshPage();
	}
	
	private void refreshPage() {
		// Returns without change when any of the three widgets is disposed.
		if (WidgetUtils.anyDisposed(pageLabel, sourceViewer, previewArea)) {
			return;
		}
		if (messages.isEmpty()) {
			pageLabel.setText("-");
			sourceViewer.setText("");
		} else {
			currentIndex = Math.floorMod(currentIndex, messages.size());
			sourceViewer.setText(messages.get(currentIndex));
			pageLabel.setText("" + (currentIndex + 1));
		}
		previewArea.layout(true, true);
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	/**
	 * Each button gets its own ToolBar, so it fills one cell of previewArea; up picks the
	 * previous-page icon, and handler goes to PageButtonAdapter.
	 */
	private static void addPageButton(Composite parent, boolean up, Runnable handler) {
		ToolBar bar = (ToolBar) WidgetFactory.TOOLBAR.create(parent);
		bar.setLayoutData(GridDataBuilder.createFilled().build());
		
		ToolItem itemPrevPage = new ToolItem(bar, SWT.PUSH);
		if (up) {
			itemPrevPage.setImage(IconLoader.getImage(IconName.PrevPage));
		} else {
			itemPrevPage.setImage(IconLoader.getImage(IconName.NextPage));
		}
		itemPrevPage.addSelectionListener(new PageButtonAdapter(handler));
	}
}
