/*
 * Renders the AI Helper chat view as a stack of four panes inside one container: a disabled
 * notice, a missing-API-key notice, an empty-chat hint and a vertically scrolling column of chat
 * items. Which status pane shows is decided from the license settings by updateTopControl, and the
 * panel switches to the scroll pane as soon as an item or a status message is added. Items arrive
 * through appendItem or setItems and pass into addItem, which records each one and builds either a
 * read-only text or a bordered message block with copy, apply and title controls. Every addition
 * ends in refreshScroll, which re-measures the content and either jumps to the bottom or keeps the
 * relative scroll position.
 */
package t3.eldanex.gui.aihelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.eldanex.gui.assistant.AiHelperSupport;
import t3.eldanex.gui.aihelper.chat.ChatItem;
import t3.eldanex.gui.pipeline.editor.PipelineEditor;
import t3.eldanex.gui.script.ScriptEditor;
import t3.utils.usage.UsageLogger;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.Spinner;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.SpinnerImage;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.dialogs.settings.SettingsLauncher;
import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.icons.IconLoader;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.StyledStringField;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * UI panel for the AI Helper view.
 */
public class AiHelperPanel extends Composite {

    /**
     * ChatItems in the order they were added; only addItem appends to it, and getItems returns
     * this same list rather than a snapshot.
     */
    private final List items = new ArrayList<>();
    /**
     * Holds the three status sections and the scrolled pane as children of container; only the one
     * set as topControl is visible after a layout.
     */
    StackLayout stackLayout = new StackLayout();

    // Controls
    Composite container;
    Composite chatSection;
    Composite apiKeySection;
    Composite disabledSection;
    /**
     * Each addNotice call overwrites this field, so after buildStatusSections it points at the
     * label in the API key section, which is the one updateTopControl rewrites with the current
     * provider name.
     */
    Label noticeLabel;
    ScrolledComposite scrolled;
    Composite content;
    /**
     * Refers only to the most recently created progress row; setGenerating(false) disposes
     * whatever this points to.
     */
    Composite progressRow;

    Consumer consumer;
    Runnable onUpdate;

    /**
     * The editor this panel serves; its type picks the apply button's tooltip, and it is passed to
     * AiHelperSupport.getSource when the settings page is opened.
     */
    Object context;

    /**
     * Creates the main AI Helper panel.
     *
     * @param parent   parent composite
     * @param onUpdate callback executed whenever AI item list changes
     * @param consumer callback used to apply a selected snippet
     * @param context  editor the panel belongs to
     */
    public AiHelperPanel(Composite parent, Runnable onUpdate, Consumer consumer, Object context) {
        super(parent, 0);
        this.consumer = consumer;
        this.context = context;
        this.onUpdate = onUpdate;
        // The whole widget tree is built here, so every field the public methods use exists once
        // the constructor returns.
        buildLayout(this);
    }

    /**
     * Creates the top-level stack layout, the status sections and the scroll container.
     */
    private void buildLayout(Composite parent) {
        stackLayout.marginHeight = 0;
        stackLayout.marginWidth = 0;
        container = new Composite(parent, SWT.NONE);
        container.setLayout(stackLayout);
        container.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        // Build all status sections, then pick the visible one
        buildStatusSections();
        // This runs before scrolled is created, so at start-up the visible pane is always one of
        // the three status sections.
        updateTopControl();
        container.layout();

        // The scroll pane is the fourth stack child; it stays hidden until addItem,
        // addStatusMessage or refresh makes it the top control.
        scrolled = new ScrolledComposite(container, SWT.V_SCROLL);
        scrolled.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        // Every chat row, status row and progress row is created as a child of content, so they
        // appear in creation order.
        content = new Composite(scrolled, SWT.NONE);
        content.setLayout(LayoutBuilder.create().setMargins(5, 5).build());
        content.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

    }

    private Composite createSection(Composite container) {
        Composite section = new Composite(container, SWT.NONE);
        section.setLayout(LayoutBuilder.create().setSpacing(-1, 5).build());
        section.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, true).build());
        return section;
    }

    private void buildStatusSections() {
        // Disabled section
        disabledSection = createSection(container);
        addNotice(disabledSection, "AI Helper is disabled", "<a>Enable AI Helper</a>");

        // API key section
        apiKeySection = createSection(container);
        // The provider name is read once here; updateTopControl rewrites the label later in case
        // the provider setting has changed.
        String provider = LicenseStore.getInstance().getAiProvider().getProviderName();
        addNotice(apiKeySection, providerHint(provider), "<a>Add API Key</a>");

        // Chat section
        chatSection = createSection(container);
        addChatHint(chatSection);
    }

    private void addNotice(Composite section, String noticeMessage, String linkLabel) {
        ToolBar infoToolBar = createToolBar(section);
        ToolItem infoItem = new ToolItem(infoToolBar, SWT.PUSH);
        infoItem.setImage(IconLoader.getImage(IconName.AiHelper));
        noticeLabel = new Label(section, SWT.CENTER);
        noticeLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).setAlignment(SWT.CENTER, SWT.CENTER).build());
        noticeLabel.setText(noticeMessage);
        Link link = new Link(section, SWT.NONE);
        link.setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.BEGINNING).setGrab(true, true).build());
        link.setEnabled(true);
        link.setText(linkLabel);
        link.addSelectionListener(new SettingsLinkListener(this));
    }

    private void addChatHint(Composite chatSection) {
        ToolBar chatToolBar = createToolBar(chatSection);
        ToolItem chatToolItem = new ToolItem(chatToolBar, SWT.PUSH);
        chatToolItem.setImage(IconLoader.getImage(IconName.AiHelperChat));
        Label chatHint = new Label(chatSection, SWT.CENTER);
        chatHint.setLayoutData(GridDataBuilder.create().setGrab(true, true).setAlignment(SWT.CENTER, SWT.BEGINNING).build());
        chatHint.setText("Build your query by chatting \nwith the AI Helper");
    }

    private ToolBar createToolBar(Composite chatSection) {
        ToolBar infoToolBar = (ToolBar) WidgetFactory.TOOLBAR.create(chatSection);
        infoToolBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.END).setGrab(true, true).build());
        return infoToolBar;
    }

    /**
     * Displays or removes the "generating…" progress indicator.
     *
     * @param generting true to show, false to hide
     */
    public void setGenerating(boolean generting) {

        // Each true call builds a new row with a started spinner and a faded label at the current
        // end of content.
        if (generting) {
            progressRow = new Composite(content, SWT.NONE);
            progressRow.setLayout(LayoutBuilder.create().setNumColumns(2).build());
            progressRow.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
            Spinner spinner = SpinnerFactory.create(progressRow, 0, SpinnerImage.Spinner16x16);
            spinner.start();
            Label progressLabel = new Label(progressRow, SWT.NONE);
            progressLabel.setText("Generating your query...");
            spinner.setForeground(ColorFactory.fade(progressRow.getForeground(), 100));
            progressLabel.setForeground(ColorFactory.fade(progressRow.getForeground(), 100));
        } else {
            // Guarded because hiding may be requested when no row was ever created or the row has
            // already been disposed.
            if (!WidgetUtils.isNullOrDisposed(progressRow)) {
                progressRow.dispose();
            }
        }
        // refreshScroll(false) jumps to the bottom, so the new progress row, or the last item
        // after the row is removed, stays in view.
        refreshScroll(false);
    }

    /**
     * Appends a list of historical items (used during initial load).
     *
     * @param items list of AI-generated items
     */
    public void setItems(List items) {
        // Each item goes through appendItem, so onUpdate runs once per item and once more after
        // the loop; an empty list still causes one callback and a relayout.
        for (ChatItem item : (List<ChatItem>) items) {
            appendItem(item);
        }
        refreshScroll(false);
        layout(true, true);
        onUpdate.run();
    }

    private void addItem(ChatItem item) {
        // When the container is disposed the item is dropped without being recorded, so getItems
        // does not grow.
        if (WidgetUtils.isNullOrDisposed(container)) return;
        items.add(item);
        // The first item switches the stack from a status section to the scroll pane; the identity
        // check avoids a relayout for later items.
        if (stackLayout.topControl != scrolled) {
            stackLayout.topControl = scrolled;
            container.layout();
        }
        // Plain-text items get a bare read-only Text; all others get the bordered message block
        // with copy and apply buttons.
        if (item.isPlainText()) {
            addTextItem(item);
        } else {
            addMessageItem(item);
        }
    }

    /**
     * Appends a single new AI-generated item, updates the internal item list,
     * runs the update callback and refreshes scroll layout.
     *
     * @param item the new AI item
     */
    public void appendItem(ChatItem item) {
        addItem(item);
        onUpdate.run();
        refreshScroll(false);
        layout(true, true);
    }

    /**
     * Returns the list of all rendered AI items.
     */
    public List<ChatItem> getItems() {
        return items;
    }

    /**
     * Adds a status message row.
     *
     * @param message styled string message
     */
    public void addStatusMessage(StyledString message) {
        Composite statusRow = new Composite(content, SWT.NONE);
        statusRow.setLayout(LayoutBuilder.create().setNumColumns(2).setSpacing(0, 0).build());
        statusRow.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.FILL, SWT.FILL).build());
        StyledStringField statusText = new StyledStringField(statusRow, SWT.WRAP);
        statusText.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).build());
        statusText.setForeground(ColorFactory.fade(statusRow.getForeground(), 100));
        statusText.setStyledText(message);
        // Unlike adding an item, a status message keeps the current relative scroll position
        // instead of jumping to the bottom.
        refreshScroll(true);
        // A status message makes the scroll pane visible even when no item has been added yet.
        if (stackLayout.topControl != scrolled) {
            stackLayout.topControl = scrolled;
            container.layout();
        }
    }

    /**
     * Adjusts the preferred/minimum widths of the scrolled content.
     *
     * @param newWidth desired width
     */
    public void setMinWidth(int newWidth) {
        ((GridData) scrolled.getLayoutData()).widthHint = Math.max(newWidth, 500);
        ((GridData) scrolled.getLayoutData()).minimumWidth = Math.max(newWidth, 300);
        // The two hints set above are clamped from below: a request of 400 gives a width hint of
        // 500 and a minimum width of 400, and a request of 200 gives 500 and 300; the pane is then
        // re-laid out keeping its relative scroll position.
        refreshScroll(true);
    }

    /**
     * Displays a simple non-interactive text item.
     */
    private void addTextItem(ChatItem item) {

        // The background matches content so the text reads like a label; wheel events are
        // forwarded because the Text would otherwise consume them.
        Text text = new Text(content, SWT.WRAP);
        text.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        text.setText(item.getText());
        text.setEditable(false);
        text.setBackground(content.getBackground());
        addWheelScrolling(text);
    }

    /**
     * Displays a chat-style message block with copy/apply buttons.
     */
    private void addMessageItem(ChatItem item) {
        // The row holds two bordered parts created in this order: the message text block, then the
        // toolbar row.
        Composite container = createRow();
        Composite textContainer = createTextContainer(container);
        Text text = createTextWidget(textContainer, item.getText());
        addMessageRow(container, text, item);
        WidgetUtils.refreshLayout(container);
    }

    /**
     * Creates the outer row container for a single AI message.
     */
    private Composite createRow() {
        Composite container = new Composite(content, SWT.NONE);
        container.setLayout(LayoutBuilder.create().setSpacing(0, 0).build());
        container.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        return container;
    }

    /**
     * Creates the inner text container for the message content.
     */
    private Composite createTextContainer(Composite container) {
        Composite textContainer = new Composite(container, SWT.BORDER);
        textContainer.setLayout(LayoutBuilder.create().setMargins(5, 5).build());
        textContainer.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        textContainer.setBackground(ReviewColors.MESSAGE_BACKGROUND);
        return textContainer;
    }

    /**
     * Creates the auto-resizing text widget inside the message container.
     */
    private Text createTextWidget(Composite textContainer, String msg) {
        Text text = new Text(textContainer, SWT.WRAP);
        text.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        text.setEditable(false);
        text.setText(msg);
        // On focus loss the widget is re-measured at the current content width, which recomputes
        // its wrapped height and the scroll range.
        text.addListener(SWT.FocusOut, e -> resizeTextToFit(text));
        // mouseTrackListener is set by a field initializer, which runs before the constructor
        // body, so it is assigned before any message is built.
        text.addMouseTrackListener(mouseTrackListener);
        addWheelScrolling(text);
        text.setBackground(textContainer.getBackground());
        text.setForeground(ReviewColors.MESSAGE_FOREGROUND);
        return text;
    }

    /**
     * Ensures mouse wheel scrolling is handled by the outer ScrolledComposite.
     */
    private void addWheelScrolling(Text text) {
        text.addMouseWheelListener(e -> {
            // The origin moves 20 pixels per wheel notch, against the sign of the event count, and
            // is clamped to the range from 0 to content height minus visible height; origin 100
            // with count 3 gives 40. When the content is shorter than the view the upper bound
            // goes negative and the result is 0.
            int clampedValue = Math.max(0, Math.min(scrolled.getOrigin().y - e.count * 20, scrolled.getContent().getSize().y - scrolled.getClientArea().height));
            scrolled.setOrigin(scrolled.getOrigin().x, clampedValue);
        });
    }

    /**
     * Adds the toolbar row containing copy/apply buttons for message items.
     */
    private void addMessageRow(Composite container, Text text, ChatItem item) {
        Composite leftContainer = new Composite(container, SWT.BORDER);
        leftContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setMargins(5, 2).build());
        leftContainer.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        leftContainer.setBackground(text.getBackground());
        ToolBar leftToolbar = (ToolBar) WidgetFactory.ACTION_TOOLBAR.create(leftContainer);
        leftToolbar.setBackground(text.getBackground());
        addCopyButton(leftToolbar, text);
        addInsertButton(leftToolbar, text);
        ToolBar rightToolBar = (ToolBar) WidgetFactory.ACTION_TOOLBAR.create(leftContainer);
        rightToolBar.setLayoutData(GridDataBuilder.create().setGrab(true, false).setAlignment(SWT.END, SWT.FILL).build());
        rightToolBar.setBackground(text.getBackground());
        addTitleLabel(rightToolBar, item);
    }

    /**
     * Adds the "Copy snippet" button.
     */
    private void addCopyButton(ToolBar leftToolbar, Text text) {
        ToolItem copyItem = new ToolItem(leftToolbar, SWT.PUSH);
        copyItem.setImage(IconLoader.getImage(IconName.Copy));
        copyItem.setToolTipText("Copy snippet");
        copyItem.setBackground(text.getBackground());
        copyItem.addSelectionListener(new CopyTextListener(this, text));
    }

    /**
     * Adds the button that applies the snippet to the pipeline, script or query.
     */
    private void addInsertButton(ToolBar leftToolbar, Text text) {
        ToolItem insertItem = new ToolItem(leftToolbar, SWT.PUSH);
        insertItem.setImage(IconLoader.getImage(IconName.AiHelperInsertCodeIcon));
        // The tooltip follows the editor type, checking PipelineEditor first and then
        // ScriptEditor; any other context is treated as a query editor.
        insertItem.setToolTipText((context instanceof PipelineEditor) ? "Change pipeline" : (context instanceof ScriptEditor) ? "Change script" : "Change query");
        insertItem.setBackground(text.getBackground());
        insertItem.addSelectionListener(new ApplyTextListener(this, text));
    }

    /**
     * Adds the right-aligned, disabled title item; its text is refreshed on every paint.
     */
    private void addTitleLabel(ToolBar rightToolBar, ChatItem item) {
        ToolItem title = new ToolItem(rightToolBar, SWT.PUSH);
        title.setText(item.getTitle());
        // Disabled so the item acts as an unclickable label.
        title.setEnabled(false);
        // Re-reading the title on every toolbar paint shows changes made to the ChatItem after the
        // row was built, without any change notification.
        title.getParent().addListener(SWT.Paint, e -> updateTitle(title, item));
    }

    private static void updateTitle(ToolItem title, ChatItem item) {
        // The text is set only on a live widget, since the paint listener can outlive the item.
        if (!WidgetUtils.isNullOrDisposed(title)) {
            title.setText(item.getTitle());
        }
    }

    /**
     * Refreshes the scrolled region size and optionally preserves scroll position.
     *
     * @param resize whether to keep the current scroll ratio after re-layout
     */
    public void refreshScroll(boolean resize) {
        ScrollBar bar = scrolled.getVerticalBar();
        double ratio = 0;
        if (resize) {
            // The ratio must be read before the re-layout below, because the layout changes the
            // bar's maximum.
            ratio = scrollRatio(bar);
        }
        scrolled.setContent(content);
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        // The minimum size is the current content width less 10 by the wrapped height at that
        // width plus 20, so wrapped text determines the vertical range.
        scrolled.setMinSize(content.getSize().x - 10, content.computeSize(content.getSize().x, -1).y + 20);
        scrolled.getParent().layout(true, true);
        int max = bar.getMaximum();
        // With resize, the bottom edge of the view keeps its relative place: max 1000, thumb 200
        // and selection 300 give a ratio of 0.5, and if max grows to 1600 the new selection is 800
        // - 200 = 600, never below 0. Without resize the view goes to the maximum, which is the
        // bottom.
        int selection = resize ? Math.max((int) (max * ratio) - bar.getThumb(), 0) : max;
        bar.setSelection(selection);
        // The origin is set to match the bar because setting the selection alone does not move the
        // content.
        scrolled.setOrigin(0, selection);
    }

    private double scrollRatio(ScrollBar bar) {
        int max = bar.getMaximum();
        int thumb = bar.getThumb();
        // Fraction of the range scrolled, measured to the thumb's bottom edge; 1.0 means the view
        // is at the end.
        return (double) (bar.getSelection() + thumb) / max;
    }

    private void resizeTextToFit(Text text) {
        int width = content.getSize().x;
        // computeSize at a fixed width yields the height for the wrapped line count at that width.
        text.setSize(width, text.computeSize(width, -1).y);
        int height = content.computeSize(-1, -1).y;
        content.setSize(content.getSize().x, height);
        refreshScroll(true);
    }

    private final MouseTrackAdapter mouseTrackListener = new HoverHighlightListener(this);

    /**
     * Logs the event and opens the AI Helper settings page.
     */
    final void openSettings() {
        UsageLogger.INSTANCE.logAiHelperSettingsOpened(AiHelperSupport.getSource(context));
        SettingsLauncher.open(getShell(), PreferencePageId.AIHELPER);
    }

    /**
     * Re-evaluates the AI Helper state and updates the visible section.
     */
    public void refresh() {
        boolean ready = AiHelperSupport.isReady();
        boolean notEmpty = CollectionUtils.isNotEmpty(items);
        // The scroll pane needs both a ready helper and at least one item; otherwise the
        // configuration decides, so an empty history shows the chat hint rather than an empty
        // scroll pane.
        if (ready && notEmpty) {
            // If the AI Helper is ready and there are items, show the scrolled panel
            stackLayout.topControl = scrolled;
        } else {
            updateTopControl();
        }
        // The stack swaps its visible child only on layout, so this call is needed after
        // topControl changes.
        container.layout();
    }

    /**
     * Updates the active stack control based on current configuration.
     * <p>
     * Precedence:
     * 1. Disabled
     * 2. Missing API key
     * 3. Chat-ready
     */
    private void updateTopControl() {
        if (!LicenseStore.getInstance().isAiHelperEnabled()) {
            stackLayout.topControl = disabledSection;
        } else if (!AiHelperSupport.hasApiKey()) {
            // The label is rewritten here because the provider may have changed since
            // buildStatusSections set it.
            String provider = LicenseStore.getInstance().getAiProvider().getProviderName();
            noticeLabel.setText(providerHint(provider));
            stackLayout.topControl = apiKeySection;
        } else {
            stackLayout.topControl = chatSection;
        }
    }

    private static String providerHint(String provider) {
        return String.format("Add your %s API key to \nstart using the AI Helper", provider);
    }

}
