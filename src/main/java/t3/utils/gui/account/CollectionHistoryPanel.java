/*
 * Builds a preferences page for collection history: an on/off switch with two recording options, a
 * readout of the space the history directory uses, purge-by-age and purge-by-size rules, and a
 * clear button. Pending choices live in fields (historyEnabled, recordDeletes, recordUpdates,
 * savedPurgeAge, savedPurgeSize) that widget listeners change. save() writes those fields and the
 * combo and spinner values to LicenseStore, but only when validate() returns null. deactivate()
 * reloads the pending state and widgets from LicenseStore, so it needs the widgets from
 * createContent(), which calls it last; activate() just delegates to it. Listeners such as
 * PurgeSizeToggleListener read and write the package-private widgets and flags directly.
 */
package t3.utils.gui.account;

import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.IntStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.pmw.tinylog.Logger;

import t3.core.history.HistoryTabRegistry;
import t3.core.persistence.history.store.HistoryPaths;
import t3.utils.SizeFormatter;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.gui.preferences.network.FileSizeLimit;
import t3.utils.gui.network.FileSizeUnit;
import t3.utils.gui.network.RetentionPeriod;
import t3.utils.gui.network.RetentionUnit;
import t3.utils.gui.network.ValidationFailure;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class CollectionHistoryPanel extends AccountPanelBase
{
    /**
     * The value displayed on the app screen
     */
    private boolean historyEnabled;
    /**
     * Stored switch state read once in the constructor and never reloaded; isEnablingChanged
     * compares the pending switch against it to detect a real on/off change.
     */
    private boolean initialHistoryEnabled;

    /**
     * Pending purge-rule flags: the purge checkbox listeners set them, deactivate reloads them
     * from the checkboxes, and save writes them to LicenseStore.
     */
    boolean savedPurgeAge;
    boolean savedPurgeSize;

    /**
     * Pending recording flags: setHistoryEnabled forces both to match the switch, and clearing the
     * last one of them through the option handlers turns the whole switch off.
     */
    private boolean recordDeletes;
    private boolean recordUpdates;

    Button enableHistoryCheck;
    Button purgeAgeCheck;
    Button purgeSizeCheck;

    Combo ageCountCombo;
    Combo ageUnitCombo;
    Spinner sizeSpinner;
    Combo sizeUnitCombo;

    private StyledText sizeText;
    private Composite sizeComposite;
    private Composite optionsComposite;
    private Label ageHintLabel;
    private Label sizeHintLabel;

    /**
     * Count choices "1" to "30"; index i holds i+1, which updateAgeLimits and deactivate rely on
     * when they map a count n to index n-1.
     */
    final String[] dayOptions = IntStream.rangeClosed(1, 30)
        .mapToObj(Integer::toString)
        .toArray(String[]::new);

    /**
     * Count choices "1" to "12", indexed the same way as dayOptions.
     */
    final String[] monthOptions = IntStream.rangeClosed(1, 12)
        .mapToObj(Integer::toString)
        .toArray(String[]::new);

    Button recordUpdatesCheck;

    Button recordDeletesCheck;

    /**
     * Seeds the pending flags from LicenseStore; initialHistoryEnabled is fixed here and stays the
     * baseline for isEnablingChanged.
     */
    public CollectionHistoryPanel(Composite parent)
    {
        super(parent);
        this.historyEnabled = LicenseStore.getInstance().isCollectionHistoryEnabled();
        this.recordDeletes = LicenseStore.getInstance().isRecordDeletesEnabled();
        this.recordUpdates = LicenseStore.getInstance().isRecordUpdatesEnabled();
        this.initialHistoryEnabled = LicenseStore.getInstance().isCollectionHistoryEnabled();
        savedPurgeAge = LicenseStore.getInstance().isPurgeByAgeEnabled();
        savedPurgeSize = LicenseStore.getInstance().isPurgeBySizeEnabled();
    }

    /**
     * Builds the widgets in a fixed order: enableHistoryCheck must exist before the options are
     * greyed out, and each purge checkbox before the controls whose enabled state reads it.
     * ageCountCombo gets no items here; the closing deactivate() fills it through updateAgeLimits
     * and loads the stored values.
     */
    @Override
    public void createContent(Composite parent)
    {
        rootComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = LayoutBuilder.create().setMargins(25, 0)
            .setSpacing(0, 15)
            .build();
        rootComposite.setLayout(layout);
        rootComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
// historyCheck
        {
            Composite composite = new Composite(rootComposite, SWT.NONE);

            GridLayout layout1 = LayoutBuilder.create().setSpacing(0, 5)
                .setExtendedMargins(5, 5, 5, 10)
                .build();
            composite.setLayout(layout1);
            composite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

            // Each labeled control is handed to the base class as a pair of its text and its
            // widget.
            addLabeledControl(() -> {

                enableHistoryCheck = new Button(composite, SWT.CHECK);
                String text = "Enable Collection History";
                enableHistoryCheck.setText(text);
                enableHistoryCheck.setSelection(historyEnabled);
                enableHistoryCheck.addSelectionListener(new HistoryToggleListener(this));
                return new Pair<>(text, enableHistoryCheck);
            });

            {
                Composite desc = new Composite(composite, SWT.NONE);

                GridLayout layout2 = LayoutBuilder.create()
                    .setExtendedMargins(20, 5, 5, 5).build();
                desc.setLayout(layout2);
                desc.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

                addLabeledControl(() -> {
                    Label label = new Label(desc, SWT.WRAP);
                    label.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
                    String text = "Collection History allows you to restore documents that you have updated or deleted using the Nimbus Desk user interface. You cannot restore documents " +
                        "that you have updated or deleted using scripts.";
                    label.setText(text);
                    label.setFont(JFaceResources.getFontRegistry().getItalic("org.eclipse.jface.defaultfont"));
                    return new Pair<>(text, label);
                });

            }
            WidgetUtils.fillParent(rootComposite);

            {
                optionsComposite = new Composite(composite, SWT.NONE);
                final GridLayout optionsLayout = LayoutBuilder.create()
                    .setExtendedMargins(0, 0, 0, 0).build();
                optionsComposite.setLayout(optionsLayout);
            }

            {
                Label optionsLabel = new Label(optionsComposite, SWT.WRAP);
                optionsLabel.setText("Collection History options");
            }

            {
                recordDeletesCheck = new Button(optionsComposite, SWT.CHECK);
                recordDeletesCheck.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
                recordDeletesCheck.setText("Record document deletion");
                recordDeletesCheck.setSelection(recordDeletes);
                recordDeletesCheck.addSelectionListener(new DeleteToggleListener(this));
            }

            {
                recordUpdatesCheck = new Button(optionsComposite, SWT.CHECK);
                recordUpdatesCheck.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
                recordUpdatesCheck.setText("Record document update");
                recordUpdatesCheck.setSelection(recordUpdates);
                recordUpdatesCheck.addSelectionListener(new UpdateToggleListener(this));
            }

            // The options start greyed out unless the switch is on, matching the historyEnabled
            // value the checkbox was just given.
            WidgetUtils.setEnabledRecursively(optionsComposite, enableHistoryCheck.getSelection());
        }
        Composite spaceComposite = new Composite(rootComposite, SWT.NONE);
// spaceCheck
        {

            GridLayout layout1 = LayoutBuilder.create().setSpacing(0, 10)
                .setExtendedMargins(5, 5, 10, 5).build();
            spaceComposite.setLayout(layout1);
            spaceComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

            addLabeledControl(() -> {
                Label headerLbl = new Label(spaceComposite, SWT.NONE);
                String text = "Collection History space";

                headerLbl.setText(text);
                headerLbl.setFont(JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont"));
                return new Pair<>(text, headerLbl);
            });

            addLabeledControl(() -> {
                sizeText = new StyledText(spaceComposite, SWT.WRAP);
                sizeText.setLeftMargin(2);
                sizeText.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
                sizeText.setBackground(spaceComposite.getBackground());
                // showUsage fills the styled text itself and returns the plain sentence, which
                // becomes the text of this pair.
                String text = showUsage(computeHistorySize());
                return new Pair<>(text, sizeText);
            });

            addLabeledControl(() -> {
                purgeAgeCheck = new Button(spaceComposite, SWT.CHECK);
                purgeAgeCheck.setLayoutData(GridDataBuilder.createFilled().setIndent(0, 10).build());
                String text = "Purge Collection History items older than:";
                purgeAgeCheck.setText(text);
                purgeAgeCheck.setSelection(LicenseStore.getInstance().isPurgeByAgeEnabled());
                purgeAgeCheck.addSelectionListener(new PurgeAgeListener(this));
                return new Pair<>(text, purgeAgeCheck);
            });

            Composite ageComposite = new Composite(spaceComposite, SWT.NONE);
            ageComposite.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(true)
                .setMargins(20, 0).setSpacing(5, 0).build());
            ageComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

            Composite ageComboComposite = new Composite(ageComposite, SWT.NONE);
            ageComboComposite.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(true)
                .setSpacing(5, 0).build());
            ageComboComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
            {
                ageCountCombo = new Combo(ageComboComposite, SWT.READ_ONLY);
                ageCountCombo.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
                // Count and unit stay editable only while purge-by-age is both enabled and
                // checked; deactivate later sets them again from the checkbox alone.
                ageCountCombo.setEnabled(purgeAgeCheck.getEnabled() && purgeAgeCheck.getSelection());

                ageUnitCombo = new Combo(ageComboComposite, SWT.READ_ONLY);
                ageUnitCombo.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
                ageUnitCombo.setItems(new String[]{RetentionUnit.DAY.getValue(), RetentionUnit.MONTH.getValue()});
                ageUnitCombo.setEnabled(purgeAgeCheck.getEnabled() && purgeAgeCheck.getSelection());
                ageUnitCombo.addSelectionListener(new AgeUnitListener(this));
            }
            ageHintLabel = new Label(ageComposite, SWT.NONE);

            addLabeledControl(() -> {
                purgeSizeCheck = new Button(spaceComposite, SWT.CHECK);
                String text = "Purge old items so Collection History never uses more than:";
                purgeSizeCheck.setText(text);
                purgeSizeCheck.setSelection(LicenseStore.getInstance().isPurgeBySizeEnabled());
                purgeSizeCheck.addSelectionListener(new PurgeSizeToggleListener(this));
                return new Pair<>(text, purgeSizeCheck);
            });

            sizeComposite = new Composite(spaceComposite, SWT.NONE);
            sizeComposite.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(true)
                .setMargins(20, 0).setSpacing(5, 0).build());

            sizeComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

            Composite sizeComboComposite = new Composite(sizeComposite, SWT.NONE);
            sizeComboComposite.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(true)
                .setSpacing(5, 0).build());
            sizeComboComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
            {

                sizeSpinner = new Spinner(sizeComboComposite, SWT.BORDER);
                sizeSpinner.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
                // Rejects a typed digit when the current text followed by that digit would exceed
                // the spinner maximum; with the GB maximum of 50, text "5" plus "1" gives 51, so
                // the keystroke is dropped. Blank text and non-digit keys pass through unchecked.
                sizeSpinner.addListener(SWT.Verify, event -> {
                    if (!StringUtils.isBlank(sizeSpinner.getText()) && Character.isDigit(event.character))
                    {
                        int val = Integer.parseInt(sizeSpinner.getText() + event.text);
                        if (val > sizeSpinner.getMaximum())
                        {
                            event.doit = false;
                        }
                    }
                });
                // Same rule as the age controls: editable only while purge-by-size is enabled and
                // checked.
                sizeSpinner.setEnabled(purgeSizeCheck.getEnabled() && purgeSizeCheck.getSelection());

                sizeUnitCombo = new Combo(sizeComboComposite, SWT.READ_ONLY);
                sizeUnitCombo.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
                sizeUnitCombo.setItems(new String[]{FileSizeUnit.MB.getValue(), FileSizeUnit.GB.getValue()});
                sizeUnitCombo.setEnabled(purgeSizeCheck.getEnabled() && purgeSizeCheck.getSelection());
                sizeUnitCombo.addSelectionListener(new SizeUnitListener(this));
            }
            sizeHintLabel = new Label(sizeComposite, SWT.NONE);
            addLabeledControl(() -> {
                Button clearButton = new Button(spaceComposite, SWT.NONE);
                String text = "Clear all Collection History items";
                clearButton.setText(text);
                clearButton.setEnabled(true);
                clearButton.addSelectionListener(new ClearHistoryAdapter(this, clearButton));
                return new Pair<>(text, clearButton);
            });
        }
        // Loads the stored settings into the new widgets and fills the age count choices.
        deactivate();
    }

    /**
     * Turning the switch on selects both recording options and creates the history directory if it
     * is missing. Turning it off clears both options and, when history tabs are open, warns that
     * they will close. The tabs are closed only by save(), so cancelling keeps them.
     */
    final void setHistoryEnabled(boolean enabled)
    {
        historyEnabled = enabled;
        WidgetUtils.setEnabledRecursively(optionsComposite, historyEnabled);

        recordDeletesCheck.setSelection(historyEnabled);
        recordUpdatesCheck.setSelection(historyEnabled);
        recordUpdates = historyEnabled;
        recordDeletes = historyEnabled;

        if (historyEnabled)
        {
            ensureHistoryDirectory();
        } else {
            if (!HistoryTabRegistry.getOpenTabs().isEmpty())
            {
                MessageDialogs.showWarning(Display.getCurrent().getActiveShell(),
                    "Disable Collection History",
                    "After saving the Preferences all opened Collection History tabs will be closed.");
            }
        }
    }

    /**
     * Clearing update recording while delete recording is already off also turns the switch off
     * and greys out the options. This way these handlers never leave the switch on with nothing
     * recorded.
     */
    final void onRecordUpdatesChanged(boolean selection)
    {
        this.recordUpdates = selection;
        if (!recordUpdates && !recordDeletes)
        {
            enableHistoryCheck.setSelection(false);
            historyEnabled = false;
            WidgetUtils.setEnabledRecursively(optionsComposite, historyEnabled);
        }
    }

    /**
     * Mirror of onRecordUpdatesChanged for delete recording: when both options end up off, the
     * switch turns off as well.
     */
    final void onRecordDeletesChanged(boolean selection)
    {
        recordDeletes = selection;
        if (!recordUpdates && !recordDeletes)
        {
            enableHistoryCheck.setSelection(false);
            historyEnabled = false;
            WidgetUtils.setEnabledRecursively(optionsComposite, historyEnabled);
        }
    }

    /**
     * The checks run in order and the first failure is returned: nothing-recorded first, then the
     * size limit, then the base class checks. save() treats any non-null result as blocking.
     */
    @Override
    public ValidationFailure validate()
    {
        boolean isBlockingIssue = isNothingRecorded();
        if (isBlockingIssue)
        {
            return new ValidationFailure("Collection History", "Please finish data capture setup.\n" +
                "Neither Capture document deletion nor Capture document update were chosen.", () -> {
            });
        }

        isBlockingIssue = isSizeLimitInvalid();
        if (isBlockingIssue)
        {
            return new ValidationFailure("Collection History", "Size limitation setting for files wasn't set correctly", () -> {
            });
        }
        return super.validate();
    }

    /**
     * Fails only while purge-by-size is checked and the spinner is blank or 0; with the checkbox
     * cleared, any spinner value is accepted.
     */
    private boolean isSizeLimitInvalid()
    {
        return purgeSizeCheck.getSelection() &&
            (StringUtils.isBlank(sizeSpinner.getText()) || Integer.parseInt(sizeSpinner.getText()) == 0);
    }

    /**
     * Fails only when the switch is on and both recording options are off; a switched-off history
     * needs no options.
     */
    private boolean isNothingRecorded()
    {
        return historyEnabled && (!recordDeletes && !recordUpdates);
    }

    /**
     * Returns without writing anything when validation fails. The age count is parsed from the
     * combo text, which relies on deactivate having selected a count. Unknown units fall back to
     * DAY or MB; for example, "3" with the month unit stores a three-month period. The size limit
     * is written only when the spinner text is not blank.
     */
    @Override
    public void save()
    {
        ValidationFailure validation = validate();
        boolean isBlockingIssue = (validation != null);
        if (isBlockingIssue)
        {
            return;
        }
        LicenseStore.getInstance().setCollectionHistoryEnabled(historyEnabled);
        if (isEnablingChanged(false))
        {
            // As the warning said: turning history off closes the open history tabs.
            HistoryTabRegistry.getOpenTabs().forEach(tab -> tab.getTabItem().dispose());
        }
        LicenseStore.getInstance().setPurgeByAgeEnabled(savedPurgeAge);
        LicenseStore.getInstance().setPurgeBySizeEnabled(savedPurgeSize);

        LicenseStore.getInstance().setRecordUpdatesEnabled(recordUpdates);
        LicenseStore.getInstance().setRecordDeletesEnabled(recordDeletes);

        RetentionPeriod r = new RetentionPeriod(
            Integer.parseInt(ageCountCombo.getText()),
            RetentionUnit.fromString(ageUnitCombo.getText()).orElse(RetentionUnit.DAY));
        LicenseStore.getInstance().setPurgeAge(RetentionPeriod.serialize(r));

        if (!StringUtils.isBlank(sizeSpinner.getText()))
        {
            FileSizeLimit fileSizeLimit = new FileSizeLimit(Integer.parseInt(sizeSpinner.getText()),
                FileSizeUnit.fromString(sizeUnitCombo.getText()).orElse(FileSizeUnit.MB));
            LicenseStore.getInstance().setPurgeSize(FileSizeLimit.serialize(fileSizeLimit));
        }
    }

    /**
     * True only when the pending switch differs from the constructor-time value and equals active.
     * Example: stored on and now off gives true for active=false and false for active=true.
     */
    public boolean isEnablingChanged(boolean active)
    {
        return this.historyEnabled != initialHistoryEnabled && this.historyEnabled == active;
    }

    /**
     * A null size becomes "0B" and is logged as an error. Spaces are removed, so "12 MB" shows as
     * "12MB". The bold range starts after the 39-character prefix and spans the size text, so
     * "12MB" bolds characters 39 to 42.
     */
    final String showUsage(String historySize)
    {
        if (historySize == null)
        {
            historySize = "0B";
            Logger.error("Unexpected behavior: CollectionHistorySize string is null");
        }
        historySize = historySize.replaceAll(" ", "");

        String text = "Collection History items currently use " + historySize + " of your local storage. To save space, " +
            "Nimbus Desk can apply the rules below to your Collection History items.";

        StyleRange range = new StyleRange();
        range.start = "Collection History items currently use ".length();
        range.length = historySize.length();
        range.fontStyle = SWT.BOLD;
        sizeText.setText(text);
        sizeText.setStyleRange(range);
        return text;
    }

    /**
     * Reports 0 when the history directory is missing; otherwise FileUtils sums the sizes of all
     * files under it, and SizeFormatter turns the byte count into display text.
     */
    final String computeHistorySize()
    {
        long filesize = 0l;

        if (Files.exists(HistoryPaths.HISTORY_DIR))
        {
            filesize = FileUtils.sizeOfDirectory(HistoryPaths.HISTORY_DIR.toFile());
        }

        return SizeFormatter.formatSize(filesize);
    }

    /**
     * A failure to create the directory is only logged, so switching history on still goes ahead.
     */
    private void ensureHistoryDirectory()
    {
        if (!Files.exists(HistoryPaths.HISTORY_DIR))
        {
            try
            {
                Files.createDirectories(HistoryPaths.HISTORY_DIR);
            }
            catch (IOException e)
            {
                Logger.error(e);
            }
        }
    }

    /**
     * Sets the spinner range for the chosen unit: MB allows up to 1000 in steps of 50, GB up to 50
     * in steps of 5. Any other unit text leaves the range unchanged. The maximum also drives the
     * keystroke check in the Verify listener.
     */
    final void updateSizeLimits()
    {
        if (FileSizeLimit.isMegabytes(sizeUnitCombo.getText()))
        {
            sizeSpinner.setMaximum(1000);
            sizeSpinner.setIncrement(50);
            sizeHintLabel.setText("(choose a value between 1 - 1000)");
            sizeComposite.layout(true, true);

        }
        else
        {
            if (FileSizeLimit.isGigabytes(sizeUnitCombo.getText()))
            {
                sizeSpinner.setMaximum(50);
                sizeSpinner.setIncrement(5);
                sizeHintLabel.setText("(choose a value between 1 - 50)");
            }
        }
    }

    /**
     * Keeps the chosen count across a unit change where it fits: count text n becomes index n-1,
     * and blank text becomes index 0. Switching from 20 days to months gives index 19, which is 12
     * or more, so it falls back to "1". Switching from months to days always fits, because 12 is
     * at most 30.
     */
    final void updateAgeLimits()
    {
        int currentSelectedIndex = 0;
        if (!StringUtils.isBlank(ageCountCombo.getText()))
        {
            currentSelectedIndex = Integer.parseInt(ageCountCombo.getText()) - 1;
        }
        if (RetentionPeriod.isDay(ageUnitCombo.getText()))
        {

            ageCountCombo.setItems(dayOptions);
            ageCountCombo.select(currentSelectedIndex);
            ageHintLabel.setText("(choose a value between 1 - 30)");
        }
        else if (RetentionPeriod.isMonth(ageUnitCombo.getText()))
        {

            ageCountCombo.setItems(monthOptions);
            if (currentSelectedIndex < monthOptions.length)
            {
                ageCountCombo.select(currentSelectedIndex);
            } else {
                ageCountCombo.select(0);
            }
            ageHintLabel.setText("(choose a value between 1 - 12)");
        }
    }

    @Override
    protected void deactivate()
    {
        // The pending values are reloaded along with their checkboxes, so save() never writes a
        // value the page no longer shows.
        historyEnabled = LicenseStore.getInstance().isCollectionHistoryEnabled();
        recordDeletes = LicenseStore.getInstance().isRecordDeletesEnabled();
        recordUpdates = LicenseStore.getInstance().isRecordUpdatesEnabled();
        enableHistoryCheck.setSelection(historyEnabled);
        recordDeletesCheck.setSelection(recordDeletes);
        recordUpdatesCheck.setSelection(recordUpdates);
        WidgetUtils.setEnabledRecursively(optionsComposite, historyEnabled);

        // The purge flags are taken from the checkboxes after they are reloaded, and the controls
        // they govern follow the checkbox alone.
        purgeAgeCheck.setSelection(LicenseStore.getInstance().isPurgeByAgeEnabled());
        savedPurgeAge = purgeAgeCheck.getSelection();
        ageCountCombo.setEnabled(purgeAgeCheck.getSelection());
        ageUnitCombo.setEnabled(purgeAgeCheck.getSelection());

        purgeSizeCheck.setSelection(LicenseStore.getInstance().isPurgeBySizeEnabled());
        savedPurgeSize = purgeSizeCheck.getSelection();
        sizeSpinner.setEnabled(purgeSizeCheck.getSelection());
        sizeUnitCombo.setEnabled(purgeSizeCheck.getSelection());

        // The unit is set before updateAgeLimits so the count list matches it, and the count is
        // selected afterwards; a stored 3 months gives monthOptions and index 2.
        RetentionPeriod retentionPeriod = RetentionPeriod.parse(LicenseStore.getInstance().getPurgeAge());
        if (retentionPeriod != null)
        {
            ageUnitCombo.setText(retentionPeriod.getUnit().getValue());
            updateAgeLimits();
            ageCountCombo.select(retentionPeriod.getAmount() - 1);
        }
        else
        {
            // With no stored period this falls back to the first unit, DAY, and to count "1":
            // selecting index 0 sets the text to "1", or leaves it blank on the first run when the
            // combo is empty, and either case maps to index 0.
            ageCountCombo.select(0);
            ageUnitCombo.select(0);
            updateAgeLimits();
        }
        // With no stored limit the spinner starts on the first unit, MB, at 0, which validate
        // rejects while purge-by-size is checked.
        FileSizeLimit fileSizeLimit = FileSizeLimit.parse(LicenseStore.getInstance().getPurgeSize());
        if (fileSizeLimit != null)
        {
            sizeUnitCombo.setText(fileSizeLimit.getUnit().getValue());
            updateSizeLimits();
            sizeSpinner.setSelection(fileSizeLimit.getSize());
        } else {
            sizeUnitCombo.select(0);
            sizeSpinner.setSelection(0);
            updateSizeLimits();
        }
    }

    /**
     * Reloads the stored settings on every activation, which discards unsaved edits.
     */
    @Override
    public void activate()
    {
        deactivate();
    }
}
