/*
 * Builds the AI query input: a multi-line query box above a row holding a limit-fields checkbox, a
 * prompt-data link and a Send button. User actions go to the owner through the onSend, onChange
 * and onPromptData callbacks. Typing runs updateControls and then onChange, toggling the checkbox
 * runs onChange, and Send or Ctrl/Command+Enter runs onSend. Send and the link are enabled only
 * while the query is non-blank and canSend returns true; canSend is false here, so subclasses such
 * as GatedAiHelpPanel decide when sending is allowed. Every widget must exist before initialize
 * runs, because refresh touches each of them.
 */
package t3.eldanex.gui.aihelper;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;

import t3.eldanex.gui.ai.WindowSupport;
import t3.utils.Platform;
import t3.utils.gui.FilterAction;
import t3.utils.gui.FilterTextBox;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public class AiHelpPanel extends Composite {

    // Runs after every query edit, following updateControls, and after every checkbox toggle, so
    // the owner can react to changed input.
    final Runnable onChange;

    // Shared by the Send button and the Ctrl/Command+Enter shortcut, so both paths trigger the
    // same send action.
    final Runnable onSend;

    private FilterTextBox queryText;

    private Button limitFieldsCheck;

    private Link promptDataLink;

    private Button sendButton = null;

    public AiHelpPanel(Composite parent, Runnable onSend, Runnable onChange, Runnable onPromptData) {
        super(parent, SWT.NONE);

        this.onSend = onSend;
        this.onChange = onChange;

        Composite inputArea = new Composite(this, SWT.NONE);
        inputArea.setLayout(
                LayoutBuilder.create()
                        .numColumns(3)
                        .build());
        // The area keeps to the bottom of the panel and stretches horizontally, with a fixed
        // height hint of 145 on Linux and 130 elsewhere.
        inputArea.setLayoutData(
                GridDataBuilder.create()
                        .setHint(SWT.DEFAULT, Platform.isLinux() ? 145 : 130)
                        .setAlignment(GridData.FILL, GridData.END)
                        .setGrab(true, false)
                        .build());

        // Created first and spanning all three columns, so the query box sits above the row of
        // controls.
        createQueryText(inputArea);

        Composite controls = new Composite(inputArea, SWT.NONE);
        controls.setLayout(
                LayoutBuilder.createCompact().numColumns(2).build());

        controls.setLayoutData(
                GridDataBuilder.createFilled()
                        .setAlignment(GridData.FILL, GridData.FILL)
                        .setSpan(3, 1)
                        .build());

        createLimitOption(controls);

        createPromptLink(controls, onPromptData);

        createSendButton(controls);

        // Runs last because refresh and updateControls dereference queryText, sendButton and
        // promptDataLink.
        initialize();
    }

    private void createQueryText(Composite inputArea) {

        final String text =
                "Write your query in natural language"
                        + (Platform.isMac()? " (Press Command + Enter to send)" : " (Press Ctrl + Enter to send)");

        queryText = new FilterTextBox(
                inputArea,
                text,
                SWT.MULTI
                        | SWT.WRAP
                        | SWT.BORDER);
        queryText.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(GridData.FILL, GridData.FILL)
                        .setSpan(3, 1)
                        .setGrab(true, true)
                        .build());

        // Controls are updated before onChange runs, so the owner already sees the new enabled
        // state of Send and the link.
        queryText.addFilterAction((FilterAction)() -> {
            updateControls();
            onChange.run();
        });

        // The adapter forwards key events to handleKey, which implements the send shortcut.
        queryText.addKeyListener(new AiHelpKeyAdapter(this));
    }

    private void createLimitOption(Composite controls) {
        Composite innerControls = new Composite(controls, SWT.NONE);
        innerControls.setLayout(
                LayoutBuilder.createCompact()
                        .setEqualWidth(false)
                        .numColumns(2)
                        .build());
        innerControls.setLayoutData(
                GridDataBuilder.createFilled()
                        .setSpan(2, 1)
                        .setGrab(true, false)
                        .build());

        limitFieldsCheck = new Button(innerControls, SWT.CHECK);
        limitFieldsCheck.setText("Limit the number of field names sent to OpenAI");

        // The tooltip is set on the composite that wraps the checkbox, not on the checkbox itself.
        WidgetUtils.setTooltip(
                innerControls,
                "Limits the number of field names sent to OpenAI to create a query."
                        + " It generates a less accurate answer but fixes the error \"Prompt has too many tokens\" that may appear"
                        + " after generating a query.");

        limitFieldsCheck.addSelectionListener(new ChangeSelectionListener(this));
    }

    private void createPromptLink(Composite controls, Runnable onPromptData) {
        promptDataLink = new Link(controls, SWT.NONE);
        promptDataLink.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(SWT.BEGINNING, SWT.CENTER)
                        .setGrab(true, false)
                        .build());
        promptDataLink.addSelectionListener(new PromptDataListener(this, onPromptData));
        // Enabled only until initialize calls updateControls, which recomputes the state from the
        // query text and canSend.
        promptDataLink.setEnabled(true);
        promptDataLink.setText("<a>See prompt data</a>");
    }

    private void createSendButton(Composite controls) {
        sendButton = new Button(controls, SWT.NONE);
        sendButton.setLayoutData(
                GridDataBuilder.createFilled()
                        .setGrab(true, false)
                        .setAlignment(SWT.END, SWT.CENTER)
                        .build());
        sendButton.addSelectionListener(new SendSelectionListener(this));
        sendButton.setEnabled(true);
        sendButton.setText("Send");
    }

    final void handleKey(KeyEvent e) {
        // The shortcut obeys the same gate as the Send button: nothing happens while the button is
        // null, disposed or disabled.
        if (WidgetUtils.isNullOrDisposed(sendButton) || !sendButton.isEnabled()) return;

        // Either modifier counts, so Ctrl+Enter and Command+Enter both send on every platform.
        boolean ctrlOrCommandPressed = (e.stateMask & (SWT.CTRL | SWT.COMMAND)) != 0;

        if (ctrlOrCommandPressed && e.keyCode == SWT.CR) {
            onSend.run();
        }
    }

    // Base gate for sending. It returns false here, so a plain panel keeps Send and the link
    // disabled; GatedAiHelpPanel overrides it.
    public boolean canSend() {
        return false;
    }

    // Returns false when the checkbox is null or disposed instead of failing.
    public boolean isLimitFieldNames() {

        if (WidgetUtils.isNullOrDisposed(limitFieldsCheck)) return false;

        return limitFieldsCheck.getSelection();
    }

    public void setLimitFieldNames(boolean limitFieldNames) {

        if (WidgetUtils.isNullOrDisposed(limitFieldsCheck)) return;

        limitFieldsCheck.setSelection(limitFieldNames);
    }

    // Disables both Send and the query box; a later refresh re-enables the query box when AI is
    // available.
    public void resetQuery() {
        setSendEnabled(false);
        setQueryEnabled(false);
    }

    // Focus is requested first, then the box is enabled or disabled by AI availability. If the
    // query is blank, clearQueryFocus then removes that focus again, so forceFocus only leaves the
    // box focused when it holds text.
    public void refresh(boolean forceFocus) {

        final boolean aiAvailable = WindowSupport.isAiAvailable();

        if (forceFocus) {
            focusQuery();
        }

        setQueryEnabled(aiAvailable);

        if (StringUtils.isBlank(getQueryText())) {
            clearQueryFocus();
        }

        updateControls();
    }

    public void updateControls() {
        // Does nothing if either widget is disposed, for example during teardown.
        if (WidgetUtils.anyDisposed(new Widget[]{sendButton, promptDataLink})) return;

        // The && short-circuits, so canSend is consulted only when the query is non-blank.
        final boolean enabled = StringUtils.isNotBlank(getQueryText()) && canSend();

        sendButton.setEnabled(enabled);
        promptDataLink.setEnabled(enabled);
    }

    public void setPromptLinkEnabled(boolean b) {
        promptDataLink.setEnabled(b);
    }

    public void setSendEnabled(boolean enable) {
        sendButton.setEnabled(enable);
    }

    // Yields "" when nothing was entered or the text is blank; otherwise the text is trimmed, so "
    // find users \n" becomes "find users".
    public String getQueryText() {

        Optional<String> value = queryText.getEnteredText();

        return (value.isPresent() && StringUtils.isNotBlank(value.get()) ? value.get() : "").trim();
    }

    // Unlike getQueryText, this keeps surrounding whitespace and returns blank input unchanged.
    public String getRawQueryText() {
        return queryText.getEnteredText().isPresent() ? (String) queryText.getEnteredText().get() : "";
    }

    public void setQueryText(String query) {

        queryText.setText(query);
    }

    // The box is blurred only when it currently owns focus, so focus held elsewhere is left alone.
    // The prompt link is disabled in every case, even when the box is disposed.
    public void clearQueryFocus() {
        if (!WidgetUtils.isNullOrDisposed(queryText) && null != queryText.getDisplay()) {

            final Control focused = queryText.getDisplay().getFocusControl();

            if (focused != null && focused == queryText) {
                queryText.blur();
            }
        }

        promptDataLink.setEnabled(false);
    }

    public void focusQuery() {
        queryText.setFocus();
    }

    public void setQueryEnabled(boolean enable) {
        queryText.setEnabled(enable);
    }

    //--- Initialization
    public void initialize() {
        refresh(false);
    }

}
