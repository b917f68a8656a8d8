/*
 * Hosts an AI chat panel that turns questions about the selected collections into prompts. Scans
 * of those collections fill shared per-collection maps of dotted field paths to their dominant
 * types, plus maxFieldDepth. Prompt building reads those maps, listing each collection's fields
 * and cutting field depth when the estimated size is too large. askQuestion and
 * previewPromptWhenReady first wait for any missing scans, because sending needs a field map for
 * every source. The request runs on a worker thread, and results return through syncExec.
 * saveState and the AiHelpState constructor carry the question, the chat and the sources across
 * sessions.
 */
package t3.eldanex.gui.aihelper;

import com.azure.ai.openai.models.ChatCompletions;
import com.azure.ai.openai.models.ChatRequestSystemMessage;
import com.azure.ai.openai.models.ChatRequestUserMessage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.aihelper.AiHelpUtils;
import t3.eldanex.gui.aihelper.ReviewColors;
import t3.eldanex.gui.aihelper.chat.ChatItem;
import t3.eldanex.gui.ai.AiChatClient;
import t3.eldanex.gui.scan.ScanContext;
import t3.utils.AppConfig;
import t3.utils.NamedThread;
import t3.utils.Feature;
import app.utils.connman.Connection;
import t3.utils.connman.ai.AiProvider;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.export.SqlColumnMapping;
import t3.utils.export.source.CollectionRef;
import t3.utils.export.source.DocumentScanner;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.settings.SettingsLauncher;
import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.settings.LicenseStore;
import t3.utils.schema.scan.context.SchemaScanTarget;
import t3.utils.tabs.OptionsMap;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;
import t3.utils.usage.UsageLogger;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.StyleRangeUtils;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class AiHelpComposite extends Composite implements ViewPart {
    /**
     * Compared against estimateTokens only when the question panel's limit-field-names option is
     * on.
     */
    private static final int MAX_TOKENS = 128000;
    private static final String TITLE = "AI Helper";
	private Connection connection = null;

	private final AiHelperPanel chatPanel;
	final SourcePanel collectionsPanel; 
	private final AiHelpPanel questionPanel; 
	protected final Cursor handCursor = new Cursor(Display.getDefault(), SWT.CURSOR_HAND);
    private final Composite bodyComposite;
	private ToolBar toolBar;
	private Label titleLabel;
	private ToolItem popButton;
	private ToolItem closeButton;

	/**
	 * Connection id for the sources; it comes from saved state or setSource, or from the first
	 * scanned connection while still null, and it is saved only when non-null.
	 */
	UUID uuid = null;
    /**
     * Keyed by collection name alone, mapping dotted field paths to types; a key's presence is
     * what counts as "scanned" for hasUnscannedCollections and checkCollectionsScanned.
     */
    Map<String, Map<String, FieldType>> fieldTypesByCollection = new HashMap<>();
    /**
     * Holds "name(TYPE)" strings of top-level fields, built only by keepTopLevelFieldsOnly and
     * shrunk by trimLargestCollection once the prompt is still too long at depth zero.
     */
    Map<String, List<String>> topLevelFieldsByCollection = new HashMap<>();
    /**
     * Largest number of dotted path segments recorded by any scan; it is reset to -1 at the start
     * of each scan round, and -1 makes appendFieldsUpToDepth report that there are no fields.
     */
    private int maxFieldDepth = -1;
    /**
     * Raw content of the first choice of the latest completion; the worker thread writes it before
     * formatting it on the UI thread.
     */
    String lastAnswer;

    /**
     * Setting keys whose change rebuilds the AI client and resets the panels in the license
     * listener.
     */
    private static final List<String> SETTINGS_KEYS = Arrays.asList("aiHelperEnabled", "aiHelperModel",
            "aiHelperTemperature", "openAiSettings", "azureAiSettings", "useDifferentProxyConfigForLicenseManager",
            "proxyConfigForLicenseManager", "proxyProtocol", "proxyHost", "proxyPort",
            "proxyEnabled");
	private final Object caller;
    /**
     * The callback goes to the chat panel; onClose runs from the close button and from both
     * pop-out handlers.
     */
    Consumer callback;
    Runnable onClose;
    private UnDockedWindow popOutWindow;
    private boolean poppedOut = false;
    AiChatClient helper;
	private static final String THREAD_NAME = "AiHelpComposite";

    /**
     * Looks up an already registered instance by these settings, and only when none is found
     * creates and registers a new one, so repeated calls with equal settings share one panel.
     */
    public static AiHelpComposite getOrCreate(Composite parent, Consumer callback, Runnable onClose, Object caller) {
        var settings = new SettingsMap("parent", parent, "callback", callback, "onClose", onClose, "caller", caller);
        var i = (AiHelpComposite) ViewPart.find(AiHelpComposite.class, settings);
        if (i == null) {
            i = new AiHelpComposite(parent, callback, onClose, caller);
            i.register();
        }
        return i;
    }

    /**
     * Rebuilds the widgets through the main constructor first, then restores what saveState wrote;
     * the state must hold "limitTokens", because unboxing a missing value throws.
     */
    AiHelpComposite(AiHelpState state, SettingsMap settings) {
		this((Composite) settings.get("parent"), (Consumer) settings.get("callback"), (Runnable) settings.get("onClose"), settings.get("caller"));
		boolean booleanValue = (Boolean) state.get("limitTokens");
		questionPanel.setLimitFieldNames(booleanValue);
		String s = (String) state.get("question");
		if (StringUtils.isNotBlank(s)) {
			questionPanel.setQueryText(s);
		} else {
			questionPanel.clearQueryFocus();
		}
		// uuid is set before the collection refs are rebuilt, because each ref is created with it.
		uuid = (UUID) state.get("uuid");
		collectionsPanel.setDatabaseId(uuid);
		String database = (String) state.get("database");
		// Collections are restored only when a database name was saved; all of them are paired
		// with that single database.
		if (database != null) {
			((List<String>) state.get("collections"))
					.forEach(collectionName -> collectionsPanel.getSources()
							.add(new CollectionRef(uuid, database, collectionName)));
		}
		List<Map<String, Object>> list = (List<Map<String, Object>>) state.get("conversations");
		if (null != list) {
			var list1 = list.stream().map(ChatItem::fromMessage).toList();
			chatPanel.setItems(list1);
		}
		if (LicenseStore.getInstance().isAiHelperEnabled()) {
            // Starts the scans without waiting for them, so field types arrive later through the
            // scan callbacks.
            scanCollections();
		}
		collectionsPanel.refreshSources();
    }

	/**
	 * Children are added to bodyComposite in this order, which gives the vertical order header,
	 * chat, sources, question; bodyComposite is also what the pop-out window takes over.
	 */
	public AiHelpComposite(Composite parent, Consumer callback, Runnable onClose, Object caller) {
		super(parent, 0);
		addPaintListener(event -> WidgetUtils.paintBorder(event.gc, this, Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY))));
		this.callback = callback;
        this.onClose = onClose;
        this.caller = caller;
        // Replaced by reinitHelper at the end of this constructor.
        this.helper = new AiChatClient(LicenseStore.getInstance());
		setLayout(LayoutBuilder.create().setNumColumns(1).setMargins(1, 1).setSpacing(0, 0).build());
        setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        bodyComposite = new Composite(this, 0);
        bodyComposite.setLayout(LayoutBuilder.create().setNumColumns(1).setSpacing(0, 0).build());
        bodyComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        createHeader();
        chatPanel = new AiHelperPanel(bodyComposite, this::notifyChanged, callback, caller);
		chatPanel.setLayout(LayoutBuilder.create().build());
        chatPanel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        chatPanel.refreshScroll(false);
		WidgetUtils.setupPainting(bodyComposite);
        // this.connection is still null here; the panel receives the real connection later through
        // setConnection in scanCollection or setSource.
        collectionsPanel = createCollectionsPanel();
		collectionsPanel.setLayout(LayoutBuilder.create().setExtendedMargins(-1, -1, -1, -5).build());
        collectionsPanel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.END).setGrab(true, false).build());
        questionPanel = createQuestionPanel();
		questionPanel.setLayout(LayoutBuilder.create().build());
        questionPanel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		LicenseStore.getInstance()
				.addChangeListener(list -> {
					// Only changes to AI or proxy settings rebuild the client and reset the
					// panels. Other license changes are ignored, and so is every change once the
					// panel is disposed (the listener stays with the settings).
					if (!isDisposed() && !list.isEmpty() && CollectionUtils.containsAny(list, SETTINGS_KEYS)) {
						reinitHelper();
                        resetPanels();
					}
				});
        // Runs last because reinitHelper calls questionPanel.updateControls, which needs the
        // question panel built above.
        reinitHelper();
    }

    /**
     * The last lambda runs when the sources change: it refreshes the status line and rescans when
     * the AI helper is enabled.
     */
    private SourcePanel createCollectionsPanel() {
		return new SourcePanel(bodyComposite, caller, this.connection, this::notifyChanged, () -> {
			updateSourceLabel();
			if (LicenseStore.getInstance().isAiHelperEnabled()) {
                scanCollections();
			}
		});
	}

	/**
	 * Also called from popOut, which recreates the button that popIn disposed.
	 */
	private void addCloseButton(ToolBar bar) {
		closeButton = new ToolItem(bar, SWT.PUSH);
		closeButton.setImage(IconLoader.getImage(ThemeManager.INSTANCE.getIconPrefix() + "Close.png"));
		closeButton.addListener(SWT.Selection, event -> this.onClose.run());
	}
	
	/**
	 * Passed to UnDockedWindow as its first callback; it sets poppedOut, switches the button to
	 * "Pop in", removes the close button and retitles the header before notifying the host.
	 */
	private void popIn() {
		poppedOut = true;
		popButton.setImage(IconLoader.getImage(IconName.TabPopIn));
		popButton.setToolTipText("Pop in");
		if (!WidgetUtils.isNullOrDisposed(closeButton)) {
			closeButton.dispose();
		}
		titleLabel.setText(AiHelpUtils.getPoppedTitle(caller));
		onClose.run();
	}

	/**
	 * Passed as the window's second callback; it undoes popIn by clearing poppedOut, restoring the
	 * close button and the plain title.
	 */
	private void popOut() {
		poppedOut = false;
		popButton.setImage(IconLoader.getImage(IconName.TabPopOut));
		popButton.setToolTipText("Pop out");
		addCloseButton(toolBar);
		titleLabel.setText(TITLE);
		onClose.run();
	}
	
	public boolean isPoppedOut() {
		return poppedOut;
	}

	public void closePopOut() {
		popOutWindow.reopen();
	}
	
	/**
	 * Used after relevant settings change, so the chat and question panels reflect the new client.
	 */
	private void resetPanels() {
		this.chatPanel.refresh();
        this.questionPanel.initialize();
    }

	/**
	 * While missing scans run, the prompt link and send button are disabled, and only the success
	 * path turns them back on; a failed scan is logged and shown as an error dialog.
	 */
	private void previewPromptWhenReady() {
        if (hasUnscannedCollections()) {
            questionPanel.setPromptLinkEnabled(false);
            questionPanel.setSendEnabled(false);
            scanCollectionsAsync()
                    .thenRun(() ->
                            WidgetUtils.runOnUiThread(() -> {
                                // The scan may finish after the panel was disposed, so nothing is
                                // shown then.
                                if (WidgetUtils.isNullOrDisposed(this)) {
                                    return;
                                }
                                showPromptPreview();
                                questionPanel.setPromptLinkEnabled(true);
                                questionPanel.setSendEnabled(true);
                            }))
                    .exceptionally(e -> {
                        Logger.error(e);
                        WidgetUtils.runOnUiThread(() -> MessageDialogs.showError(getShell(), "Error", e));
                        return null;
                    });
        } else {
            showPromptPreview();
        }
    }

    /**
     * checkCollectionsScanned returns true, after showing its own error, when a source still lacks
     * field types; a null system message means prompt building was aborted and already reported.
     */
    private void showPromptPreview() {
        if (checkCollectionsScanned()) {
            return;
        }
        ChatRequestSystemMessage message = buildSystemMessage();
        if (message == null) {
            return;
        }
        AiProvider provider = LicenseStore.getInstance().getProvider();
        // Any provider other than OPENAI is labelled as Azure AI in the dialog text.
        var dialog = new ReviewPromptDialog(getShell(),
                "The following prompt will be sent to " + (provider.equals(AiProvider.OPENAI) ? "OpenAI" : "Azure AI")
                        + " to generate a query based on your input ",
                message.getContent() + "\n\n" + questionPanel.getQueryText());
        dialog.open();

        questionPanel.focusQuery();
    }

	private AiHelpPanel createQuestionPanel() {
		// The send action is wired to askQuestion and the prompt link to previewPromptWhenReady.
		return new GatedAiHelpPanel(this, bodyComposite, this::askQuestion, this::notifyChanged, this::previewPromptWhenReady);
	}

	/**
	 * Builds a two-column header with a title that takes the spare width and a toolbar holding
	 * configure, pop and close buttons, and creates the pop-out window for bodyComposite.
	 */
	private void createHeader() {
        var composite = new Composite(bodyComposite, 0);
		composite.setBackground(getPanelBackground());
		composite.setLayout(LayoutBuilder.createCompact().setNumColumns(2).setMargins(6, 6).build());
        composite
                .setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
		composite.addPaintListener(event -> WidgetUtils.paintBorder(event.gc, composite, ReviewColors.BORDER_COLOR, false, true, false, false));
        titleLabel = new Label(composite, SWT.BEGINNING);
		titleLabel.setText(TITLE);
		titleLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());
		titleLabel.setBackground(getPanelBackground());
		titleLabel.addPaintListener((event) -> titleLabel.getParent().layout(true, true));
		WidgetUtils.applyTheme(titleLabel);
		this.toolBar = (ToolBar) WidgetFactory.TOOLBAR.createToolBar(composite);
		toolBar.setBackground(getPanelBackground());
		toolBar.setLayoutData(GridDataBuilder.create().build());

		var configButton = new ToolItem(toolBar, SWT.PUSH);
		configButton.setImage(IconLoader.getImage(IconName.CogWheel));
		configButton.setToolTipText("Configure");
		configButton.addSelectionListener(new OpenSettingsListener(this));

		this.popButton = new ToolItem(toolBar, SWT.PUSH);
		popButton.setImage(IconLoader.getImage(IconName.TabPopOut));
		popButton.setToolTipText("Pop out");

		addCloseButton(toolBar);

		this.toolBar.addListener(SWT.MouseEnter, event -> toolBar.setCursor(handCursor));
        this.popOutWindow = new UnDockedWindow(this.bodyComposite, TITLE, this::popIn, this::popOut);
		// Disposing a Composite caller also disposes the pop-out shell.
		if (caller instanceof Composite) {
			((Composite) caller).addListener(SWT.Dispose, (e) -> popOutWindow.disposeShell());
		}

		this.popButton.addListener(SWT.Selection, (e) -> {
			// The poppedOut flag chooses between showing the separate window and docking back.
			if (!poppedOut) {
				popOutWindow.show(getDisplay());
			} else {
				popOutWindow.redock();
			}
			// onClose runs after both popping out and redocking (popIn and popOut run it, also when
			// the window is closed), so the host can refresh its layout.
			layout(true, true);
		});
	}

    public void scrollChatTo(int position) {
		chatPanel.setMinWidth(position);
    }

    /**
     * The configure button's OpenSettingsListener receives this composite; the usage log entry is
     * written before the dialog opens.
     */
    final void openSettings() {
		UsageLogger.INSTANCE.logAiHelperSettingsOpened(AiHelpUtils.getLogContext(caller));
		SettingsLauncher.open(this.getShell(), PreferencePageId.AIHELPER);
	}

    private void reinitHelper() {
        // Built from the current license settings each time, so settings changes take effect on
        // the next question.
        helper = new AiChatClient(LicenseStore.getInstance());
        helper.initialize();

        questionPanel.updateControls();
    }

    /**
     * Starts one scan per source; the combined future completes when all finish, at once when
     * there are no sources, and exceptionally if any scan fails.
     */
    private CompletableFuture<Void> scanCollectionsAsync() {
        maxFieldDepth = -1;
		List<CompletableFuture> futures = new ArrayList<>();
        var context = AiHelpUtils.getScanContext();
        for (CollectionRef collection : collectionsPanel.getSources()) {
            futures.add(scanCollection(collection, context));
        }
		return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
	}

	/**
	 * Fire-and-forget variant: the returned futures are not waited on, so updateControls runs
	 * right after the scans are started.
	 */
	private void scanCollections() {
        maxFieldDepth = -1;
        var context = AiHelpUtils.getScanContext();
		for (CollectionRef collection : collectionsPanel.getSources()) {
            scanCollection(collection, context);
		}
        questionPanel.updateControls();
    }

    /**
     * The connection is looked up per collection and stored in this.connection, so after a scan
     * loop the last source's connection is kept.
     */
    private CompletableFuture scanCollection(CollectionRef collection, ScanContext scanContext) {
        this.connection = AppWindow.services().connections().getConnection(collection.getConnectionId(), false);
        collectionsPanel.setConnection(connection);
		if (uuid == null) {
			uuid = connection.getId();
			collectionsPanel.setDatabaseId(uuid);
        }
        SchemaScanTarget context = collection.createContext(connection, scanContext);

        return new DocumentScanner()
                .scan(context, (document, mapping, count) -> {
                    Map<String, FieldType> map = collectFieldTypes(document);
                    fieldTypesByCollection.put(collection.getCollectionName(), map);
                }, null);
    }

    /**
     * Walks the document tree breadth-first, because pop takes from the head and addAll appends to
     * the tail. For each node it keeps the type with the highest weight, the earlier one on ties
     * since the test is strict, and it expects at least one weighted type per node. For example
     * "address.city" is stored with its type and counts as depth 2.
     */
    private Map<String, FieldType> collectFieldTypes(RootDocument document) {
        Deque<DocumentNode> deque = new ArrayDeque<>(document.getChildren());
        Map<String, FieldType> map = new HashMap<>();
        while (!deque.isEmpty()) {
            DocumentNode node = deque.pop();
            List<Map.Entry<FieldType, Double>> weightedTypes = SqlColumnMapping.getWeightedTypes(node);
            Map.Entry<FieldType, Double> entry = null;
            for (Map.Entry<FieldType, Double> entry1 : weightedTypes) {
                if (entry == null) {
                    entry = entry1;
                } else if (entry1.getValue() > entry.getValue()) {
                    entry = entry1;
                }
            }
            String s = node.getDottedPath();
            map.put(s, entry.getKey());
            String[] ss = s.split("\\.");
            if (maxFieldDepth < ss.length) {
                maxFieldDepth = ss.length;
            }
            // The children of synthetic nodes (embedded documents) are pushed onto the deque, so
            // nested fields are recorded under their dotted paths.
            if (node.isSynthetic()) {
                deque.addAll(node.getChildren());
            }
        }
        return map;
    }

    /**
     * The feature gate and the usage log come first; if scans are missing it waits for them, then
     * sends on the UI thread.
     */
    private void askQuestion() {
        if (!AppConfig.isAllowed(getShell(), Feature.AI_HELPER)) {
			return;
		}
        UsageLogger.INSTANCE.logAiHelperAskQuestion(AiHelpUtils.getLogContext(caller));
        if (hasUnscannedCollections()) {
            questionPanel.setPromptLinkEnabled(false);
            questionPanel.setSendEnabled(false);
            scanCollectionsAsync()
                    .thenRun(() ->
                            WidgetUtils.runOnUiThread(() -> {
                                if (WidgetUtils.isNullOrDisposed(this)) {
                                    return;
                                }
                                sendQuestion();
                                questionPanel.setPromptLinkEnabled(true);
                                questionPanel.setSendEnabled(true);
                            }))
                    .exceptionally(e -> {
                        Logger.error(e);
                        WidgetUtils.runOnUiThread(() -> MessageDialogs.showError(getShell(), "Error", e));
                        return null;
                    });
		} else {
            sendQuestion();
		}
	}

    private void sendQuestion() {
        // resetQuery runs before the checks; sending stops when a scan is missing, the question is
        // blank, or the system message is null or empty.
        questionPanel.resetQuery();
		if (checkCollectionsScanned()) {
			return;
		}
		String s = questionPanel.getQueryText();
        if (StringUtils.isBlank(s)) {
            questionPanel.refresh(true);
			return;
		}
        ChatRequestSystemMessage message = buildSystemMessage();
		if (message == null || message.getContent().isEmpty()) {
			questionPanel.refresh(true);
			return;
		}

		ChatRequestUserMessage message1 = new ChatRequestUserMessage(s);
		// The system message with the field context goes first, then the user's question.
		var messageList = new ArrayList<>(List.of(message, message1));
        chatPanel.appendItem(new ChatItem(s, true));

        questionPanel.setQueryText("");
        // The question is shown as a user item and the input is cleared before the request starts,
        // and generating stays on until the worker finishes.
        chatPanel.setGenerating(true);
		askOpenAi(messageList);
	}

	/**
	 * Runs the completion on a named worker thread. The finally block always runs on the UI thread
	 * and shows any error message, which falls back to toString when the exception has none. It
	 * then clears generating before an answer is appended. Only the first choice of a non-empty
	 * completion is formatted and added to the chat.
	 */
	private void askOpenAi(List messageList) {
		new NamedThread(() -> {
			ChatCompletions completions = null;
			var s = "";
			try {
				completions = this.helper.complete(messageList);
            } catch (Exception e) {
                s = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                String finalS = s;
				WidgetUtils.syncExec(() -> {
					if (!finalS.isEmpty()) {
                        WidgetUtils.runOnUiThread(this, (Runnable) () -> {
                            UsageLogger.INSTANCE.logAiHelperError(AiHelpUtils.getLogContext(caller), finalS);
                            MessageDialogs.showError(getShell(), "Something went wrong", finalS);
                            chatPanel.appendItem(new ChatItem(finalS, false));
                        });
                    }
                    if (!isDisposed()) {
                        chatPanel.setGenerating(false);
                        questionPanel.refresh(true);
                    }
                });
            }
			if (completions != null && !completions.getChoices().isEmpty()) {
				lastAnswer = completions.getChoices().get(0).getMessage().getContent();
				WidgetUtils.syncExec(() -> {
					if (!isDisposed()) {
                        String s2 = AiHelpUtils.formatAnswer(lastAnswer, collectionsPanel.getSources(), getDatabaseName(), caller);
                        chatPanel.appendItem(new ChatItem(s2, false));
                        questionPanel.focusQuery();
                    }
                });
            }
		}, THREAD_NAME + "::askOpenAI")
				.start();
	}

    /**
     * Concatenates the caller's system prompt with the field listing, and returns null when the
     * listing was aborted.
     */
    private ChatRequestSystemMessage buildSystemMessage() {
		String s = AiHelpUtils.getSystemPrompt(caller);
		String s1 = buildQuestionContext();
		if (null == s1) {
			return null;
        }
        return new ChatRequestSystemMessage(s + s1);
    }

    // Lowers the included field depth step by step until the prompt fits the token limit.
    private String buildQuestionContext() {
		String s = appendFieldsUpToDepth(maxFieldDepth);
		if (null == s) {
			return null;
        }
		// With limiting off, the full listing is returned whatever its size.
		if (!questionPanel.isLimitFieldNames()) {
			return s;
        }
        // Example: with maxFieldDepth 3 and an oversized listing, depths 2 and then 1 are tried.
        // If depth 1 is still too large the user is asked once, top-level lists are built, and i
        // becomes 0. Each later pass at 0 trims more top-level fields until the listing fits or
        // none are left.
        int i = this.maxFieldDepth;
        while (this.estimateTokens(s) > MAX_TOKENS) {
            if (i == 1) {
                if (!confirmDropFields()) {
                    return null;
                }
                this.keepTopLevelFieldsOnly();
            }
            if (i > 0) {
                i--;
            }
            s = this.appendFieldsUpToDepth(i);
            if (null == s) {
                return null;
            }
        }
        return s;
    }

	private boolean confirmDropFields() {
		return MessageDialogs.askYesNo(this.getShell(), "Top-level fields",
				"Querybench was not able to include all top-level fields to the question. Some of the fields will be removed. Do you wish to proceed?");
    }

    /**
     * Builds one "Collection name" header per source followed by its fields, either up to depth i
     * or, at 0, from the top-level lists; returns null after -1 or once every top-level list is
     * gone.
     */
    private String appendFieldsUpToDepth(int i) {
        if (i == -1) {
            showNoFieldsWarning();
            return null;
        }
        var s = "";
		final var stringBuilder = new StringBuilder();
        var b = true;
        for (CollectionRef collection : collectionsPanel.getSources()) {
            stringBuilder.append("\n\nCollection name: '").append(collection.getCollectionName())
                    .append("\nFields:");
            if (i == 0) {
                // b alternates, so a field is trimmed for the first, third, fifth and later
                // collections of one pass.
                b = dropFieldsOnce(b);
                // Checked after trimming: an empty map means every top-level field has already
                // been removed.
                if (this.topLevelFieldsByCollection.isEmpty()) {
                    MessageDialogs.showError(this.getShell(), "No fields",
                            "All of the collections' fields have been removed but the question is still too long.\n" +
                                    "Consider removing some collections or make the question shorter.");
					// Null, like every other abort: the question is not sent without any
					// collection or field context.
					return null;
                }
				appendTopLevelFields(stringBuilder, collection);
			} else {
				appendFieldsUpToDepth(stringBuilder, collection, i);
            }
        }
        return stringBuilder.toString();
    }

	private void showNoFieldsWarning() {
        MessageDialogs.showError(this.getShell(), "No fields", "All of the selected collections have no fields.");
    }

	/**
	 * Trims when b is true and returns the flipped flag for the next collection.
	 */
	private boolean dropFieldsOnce(boolean b) {
		if (b) {
			this.trimLargestCollection();
			return false;
        }
        return true;
    }

    private void appendTopLevelFields(StringBuilder stringBuilder, CollectionRef collection) {
        // A collection whose list was removed contributes only its header.
        var topLevelFieldList = this.topLevelFieldsByCollection.get(collection.getCollectionName());
		if (topLevelFieldList != null) {
            for (var fieldTypeString : topLevelFieldList) {
                stringBuilder.append(" ").append(fieldTypeString);
            }
        }
    }

    /**
     * Includes paths with at most i segments; for i = 2, "a" and "a.b" are listed but "a.b.c" is
     * not. The collection must already have a field map, which the callers check beforehand.
     */
    private void appendFieldsUpToDepth(StringBuilder stringBuilder, CollectionRef collection, int i) {
        for (Map.Entry<String, FieldType> entry : this.fieldTypesByCollection.get(collection.getCollectionName())
                .entrySet()) {
            if (entry.getKey().split("\\.").length <= i) {
                stringBuilder.append(" ").append(entry.getKey()).append("(")
                        .append(entry.getValue().toString()).append(")");
            }
        }
    }
	
	/**
	 * Removes the first entry of the longest list and drops the collection once its list is empty,
	 * which in the end empties the map.
	 */
	private void trimLargestCollection() {
        this.topLevelFieldsByCollection.entrySet().stream().max(Comparator.comparingInt(entry -> entry.getValue().size())).ifPresent(entry -> {
            entry.getValue().remove(0);
            if (entry.getValue().isEmpty()) {
                this.topLevelFieldsByCollection.remove(entry.getKey());
            }
        });
	}

	/**
	 * Rebuilt from the scanned field maps each time; collections without any single-segment path
	 * get no entry.
	 */
	private void keepTopLevelFieldsOnly() {
		this.topLevelFieldsByCollection.clear();
        for (CollectionRef collection : collectionsPanel.getSources()) {
            var topLevelFieldList = new ArrayList<String>();
            for (Map.Entry<String, FieldType> entry : this.fieldTypesByCollection.get(collection.getCollectionName())
                    .entrySet()) {
                String[] fieldTokens = entry.getKey().split("\\.");
                if (fieldTokens.length == 1) {
                    topLevelFieldList.add(entry.getKey() + "(" + entry.getValue().toString() + ")");
                }
            }
            if (!topLevelFieldList.isEmpty()) {
                this.topLevelFieldsByCollection.put(collection.getCollectionName(), topLevelFieldList);
            }
        }
	}
	
    // Rough estimate: about three characters per token plus a fixed allowance for the request overhead.
    private int estimateTokens(String s) {
        if (StringUtils.isBlank(s)) {
            return 0;
        }
        // Example: a 400,000-character listing gives 133,333 + 1,000 = 134,333, over 128,000,
        // while 300,000 characters give 101,000 and fit; only the field listing is measured, not
        // the system prompt or the question.
        int questionTokenEstimate = s.length() / 3;
        int sdkTokenEstimate = 1000;
        return questionTokenEstimate + sdkTokenEstimate;
    }

    private Color getPanelBackground() {
        // Falls back to (227, 227, 227) when the theme has no primary background.
        Color color = Theme.getColorOrDefault("primary-background", ColorFactory.createColor(227, 227, 227));
		// On a dark theme each channel is raised by 6, so (30, 30, 30) becomes (36, 36, 36).
		int i = ThemeManager.INSTANCE.isDarkTheme() ? 6 : 0;
		return ColorFactory.createColor(color.getRed() + i, color.getGreen() + i, color.getBlue() + i);
	}

	public void updateSourceLabel() {
		var styledString = new StyledString();
		var xe = collectionsPanel.createExportSource();
		
		// Produces "Source : server > database > collection", using empty text for null parts.
		styledString.append("Source : ").append(null != xe.getServerName() ? xe.getServerName() : "").append(" > ")
				.append(null != xe.getDatabaseName() ? xe.getDatabaseName() : "").append(" > ")
				.append(null != xe.getCollectionName() ? xe.getCollectionName() : "");

		var styleRange = new StyleRange();
		styleRange.start = 0;
		// Only the first eight characters, "Source :", are made bold.
		styleRange.length = "Source :".length();
		styleRange.fontStyle = SWT.BOLD;
		StyleRangeUtils.applyStyles(styledString, new StyleRange[] { styleRange });

		chatPanel.addStatusMessage(styledString);
	}

    public String getDatabaseName() {
		return collectionsPanel.createExportSource().getDatabaseName();
	}

	/**
	 * Returns true, after showing an error for the first unscanned collection, so callers stop
	 * when it is true.
	 */
	private boolean checkCollectionsScanned() {
        for (CollectionRef collection : collectionsPanel.getSources()) {
            if (!this.fieldTypesByCollection.containsKey(collection.getCollectionName())) {
                MessageDialogs.showError(this.getShell(), "Collection Scanning in progress",
                        "The collection " + collection.getCollectionName()
                                + " has still not been scanned.");
                questionPanel.refresh(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as checkCollectionsScanned but without any UI, used to decide whether to wait for
     * scans first.
     */
    private boolean hasUnscannedCollections() {
        for (CollectionRef collection : collectionsPanel.getSources()) {
            if (!fieldTypesByCollection.containsKey(collection.getCollectionName())) {
                return true;
            }
        }
        return false;
    }

    public void setSource(Connection connection, String database, String collection) {
        // uuid changes even when the database or collection is rejected, and notifyChanged runs in
        // both cases.
        uuid = connection.getId();
		collectionsPanel.setDatabaseId(uuid);
        if (isValidSource(database, collection)) {
            this.connection = connection;
            collectionsPanel.setConnection(this.connection);
            CollectionRef ref = new CollectionRef(connection.getId(), database, collection);
            // The sources are replaced by this single collection.
            collectionsPanel.getSources().clear();
            collectionsPanel.getSources().add(ref);
            collectionsPanel.updateSource(this.connection, database, collection);
            if (LicenseStore.getInstance().isAiHelperEnabled()) {
                scanCollections();
            }
            questionPanel.updateControls();
        }
        notifyChanged();
    }

    private boolean isValidSource(String database, String collection) {
        return database != null && collection != null && !collection.isEmpty();
    }

	/**
	 * The view registry's register (SWT's own package-private register of a widget would be
	 * called otherwise).
	 */
	@Override
	public void register() {
		ViewPart.super.register();
	}

	public static String getSubordinateStateKey() {
		return "aiHelpComposite";
	}

	/**
	 * Only the first source's database is stored, together with every source's collection name,
	 * which matches how the state constructor rebuilds them.
	 */
	public AiHelpState saveState() {
        AiHelpState state = new AiHelpState();
        state.put("limitTokens", questionPanel.isLimitFieldNames());
        state.put("question", questionPanel.getRawQueryText());
        state.put("conversations", chatPanel.getItems().stream().map(ChatItem::toMap).collect(Collectors.toList()));
		if (uuid != null) {
			state.put("uuid", uuid);
		}
		List<CollectionRef> list = collectionsPanel.getSources();
		if (!list.isEmpty() && list.get(0).getDatabaseName() != null) {
			state.put("database", list.get(0).getDatabaseName());
			state.put("collections",
					list.stream().map(CollectionRef::getCollectionName).collect(Collectors.toList()));
		}
        return state;
	}
	
	@Override
	public OptionsMap getState() {
		return saveState();
	}
}
