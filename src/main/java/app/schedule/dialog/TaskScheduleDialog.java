/*
 * Builds an SWT dialog for editing a task schedule. A recurrence combo chooses one of six form
 * panels stacked in a StackLayout, and each panel's outer container stores a PanelData object in
 * its data slot. buildPanels links combo indexes to panels through three lambdas:
 * selectedPanelSupplier, panelSelector and panelForSchedule. initializeContents then loads the
 * incoming or default schedule into the matching panel, so it needs the panels to exist already.
 * Panel switches and picker callbacks call refreshSummary, which asks the visible panel's
 * PanelData for a new Schedule, stores it in the shared schedule field, shows its description and
 * enables or disables Save. isScheduleValid checks that schedule against the current clock and the
 * zone's offset rules.
 */
package app.schedule.dialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.schedule.EndCondition;
import t3.schedule.OneTimeSchedule;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;
import t3.schedule.StartTimeSpec;
import t3.utils.Platform;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.time.DateFormatter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;
import t3.utils.validation.NumericVerifyListener;

/**
 * Holds the schedule being edited, plus the widgets and lambdas that link the combo, the panels
 * and their PanelData. The listener and PanelData objects created here receive this dialog and
 * call back into its package-private members.
 */
public class TaskScheduleDialog extends BaseDialog {

    /**
     * A null schedule is replaced by a one-time schedule for today at 00:00 in the system zone, so
     * the schedule field is never null after construction. The placeholder colour comes from the
     * theme in dark mode and is a fixed grey RGB otherwise. It tints the spacer and placeholder
     * labels.
     */
    public TaskScheduleDialog(Shell parentShell, Schedule schedule) {
        super(parentShell);
        this.schedule = null != schedule ? schedule : createDefaultSchedule();
        super.setDialogTitle("Task schedule editor");
        placeholderColor = ThemeManager.current.isDarkTheme() ? Theme.getColor("text-placeholder") : ColorFactory.createColor(127, 127, 127);
    }

    /**
     * Returns whatever the schedule field holds now. That is the constructor value until
     * refreshSummary successfully rebuilds it from the visible panel.
     */
    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Shared state. refreshSummary replaces it on each successful build. loadScheduleIntoPanel,
     * updateSummary, toZonedRange (for the zone) and isScheduleValid read it.
     */
    Schedule schedule;

    /**
     * Bold variant of the schedule container's first font. It stays null if the font reports no
     * FontData, and the title labels then keep the default font.
     */
    private Font titleFont = null;

    /**
     * Its item index doubles as the panel index: 0 once, 1 daily, 2 interval, 3 weekly, 4 monthly,
     * 5 custom. buildPanels sets this up and refreshSummary assumes it.
     */
    Combo recurrenceCombo;
    /**
     * Null until createButtonsForButtonBar runs, which is why refreshSummary checks it before
     * enabling or disabling it.
     */
    Button saveButton = null;

    /**
     * Selects a combo index from code and then shows the matching panel. It is assigned in
     * buildPanels.
     */
    Consumer<Integer> panelSelector;
    /**
     * Returns the panel for the current combo selection, or null when nothing is selected.
     */
    private Supplier<Composite> selectedPanelSupplier;
    /**
     * Maps a schedule's type and recurrence to the PanelData of the panel that can edit it.
     */
    private Function<Schedule, PanelData> panelForSchedule;

    private final Color placeholderColor;

    /**
     * Example: if today is the 14th in the system zone, the default is a single run on the 14th at
     * 00:00. That is earlier than the present moment on the same day, so validateDateTime would
     * report it as past until it is edited.
     */
    private Schedule createDefaultSchedule() {
        ZoneId timezone = ZoneId.systemDefault();
        final ZonedDateTime current = ZonedDateTime.now(timezone);
        return new OneTimeSchedule(timezone, current.getYear(), current.getMonthValue(), current.getDayOfMonth(), 0, 0);
    }

    /**
     * Button order follows the platform: Save comes first on Windows and Cancel first elsewhere.
     * Save is the default button either way and gets a SaveSelectionListener bound to this dialog.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        if (Platform.isWindows()) {
            saveButton = createButton(parent, 3, "Save", true);
            createButton(parent, 1, "Cancel", false);
        } else {
            createButton(parent, 1, "Cancel", false);
            saveButton = createButton(parent, 3, "Save", true);
        }
        saveButton.addSelectionListener(new SaveSelectionListener(this));
    }

    /**
     * Builds the whole form into the dialog area. It returns the parent, not the inner container
     * that buildContent creates.
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        buildContent(parent);
        return parent;
    }

    /**
     * Loading must come after the panels are built, because loadScheduleIntoPanel uses
     * panelForSchedule, which buildPanels assigns. It also runs after super.initializeContents.
     */
    @Override
    protected void initializeContents() {
        super.initializeContents();
        loadScheduleIntoPanel();
    }

    /**
     * Width hint for the left-hand form labels, wider on Linux. The height hint below goes with
     * it.
     */
    private static final Integer labelWidth = Platform.isLinux() ? 150 : 120;
    private static final Integer labelHeight = 20;

    /**
     * The container comes from the base dialog's createDialogArea. It gets a one-column grid,
     * 10-pixel margins and a minimum size of 400 by 530.
     */
    private void buildContent(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);

        final var containerLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .setMinimumSize(400, 530)
                        .build();
        container.setLayoutData(containerLayoutData);

        final var containerLayout =
                LayoutBuilder.create()
                        .numColumns(1)
                        .equalWidth(false)
                        .margins(10, 10)
                        .build();
        container.setLayout(containerLayout);

        buildScheduleGroup(container);
    }

    /**
     * Stacks the recurrence row above a group that holds the panel stack. The order matters:
     * buildRecurrenceRow assigns recurrenceCombo before buildPanels adds items to it, and
     * titleFont must exist before the panels call toSplitPanel and buildSummaryLabel.
     */
    private Composite buildScheduleGroup(Composite parent) {
        final Composite scheduleContainer = new Composite(parent, SWT.NONE);

        var containerLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .build();
        scheduleContainer.setLayoutData(containerLayoutData);

        final var containerLayout =
                LayoutBuilder.create()
                        .margins(0, 0)
                        .equalWidth(false)
                        .spacing(0, 10)
                        .build();
        scheduleContainer.setLayout(containerLayout);

        // bold title font derived from the container's font
        FontData[] fontData = scheduleContainer.getFont().getFontData();
        // Only the name and height of the first FontData entry are used.
        if (null != fontData) {
            titleFont = new Font(Display.getDefault(), fontData[0].getName(), fontData[0].getHeight(), SWT.BOLD);
        }

        buildRecurrenceRow(scheduleContainer);

        // The group grabs space in both directions and holds the single stack composite built by
        // buildPanels.
        final Group recurrencePane = new Group(scheduleContainer, SWT.NONE);
        final var recurrencePaneLayout =
                LayoutBuilder.fillDefaults()
                        .equalWidth(false)
                        .margins(0, 0)
                        .build();
        recurrencePane.setLayout(recurrencePaneLayout);

        var recurrencePaneLayoutData =
                GridDataBuilder.createFilled()
                        .setGrab(true, true)
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setSpan(2, 2)
                        .build();
        recurrencePane.setLayoutData(recurrencePaneLayoutData);

        buildPanels(recurrencePane);

        return recurrencePane;
    }

    /**
     * Two-column row holding the fixed-width label and the combo. The combo is created empty and
     * buildPanels fills it.
     */
    private void buildRecurrenceRow(Composite parent) {
        final Composite recurrenceContainer = new Composite(parent, SWT.NONE);

        var containerLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(false, false)
                        .build();
        recurrenceContainer.setLayoutData(containerLayoutData);

        final var containerLayout =
                LayoutBuilder.create()
                        .margins(0, 0)
                        .equalWidth(false)
                        .spacing(0, 0)
                        .numColumns(2)
                        .build();
        recurrenceContainer.setLayout(containerLayout);

        final Label recurrenceLabel = new Label(recurrenceContainer, SWT.NONE);
        recurrenceLabel.setText("Recurrence:");

        // On Linux the label is centred vertically against the combo instead of filling the cell.
        var recurrenceLabelLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, (Platform.isLinux() ? SWT.CENTER : SWT.FILL))
                        .setSpan(1, 1)
                        .setGrab(false, false)
                        .setHint(labelWidth, labelHeight)
                        .build();

        recurrenceLabel.setLayoutData(recurrenceLabelLayoutData);

        // Assigned to the field here, and buildPanels relies on it being non-null.
        recurrenceCombo = WidgetFactory.COMBO.createCombo(recurrenceContainer);
        var recurrenceComboLayoutData =
                GridDataBuilder.create()
                        .setSpan(1, 1)
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(false, false)
                        .build();
        recurrenceCombo.setLayoutData(recurrenceComboLayoutData);
    }

    /**
     * Creates the six panels inside one StackLayout composite and defines the lambdas that tie
     * them to the combo and to schedule types. Each recurrence's combo item and panel are added as
     * a pair, so combo index i always addresses panels.get(i). Adding or reordering a recurrence
     * must keep that pairing and update the fixed indexes in refreshSummary.
     */
    private void buildPanels(final Composite container) {
        final StackLayout stackLayout = new StackLayout();
        stackLayout.marginHeight = 0;
        stackLayout.marginWidth = 5;

        // Spans two columns and grabs width only. Its StackLayout shows one panel at a time.
        final PanelComposite stackComposite = new PanelComposite(container, SWT.NONE);
        stackComposite.setLayoutData(GridDataBuilder
                .create()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, false)
                .setSpan(2, 1)
                .build());
        stackComposite.setLayout(stackLayout);

        // Captured by selectedPanelSupplier. Its contents do not change after this method returns.
        final List<Composite> panels = new ArrayList<>();

        // put recurrence selector and panels together
        recurrenceCombo.add(Recurrence.ONCE.getDisplayValue());
        PanelComposite oncePanel = buildOncePanel(stackComposite);
        panels.add(oncePanel);

        recurrenceCombo.add(Recurrence.DAILY.getDisplayValue());
        PanelComposite dailyPanel = buildDailyPanel(stackComposite);
        panels.add(dailyPanel);

        recurrenceCombo.add(Recurrence.EVERY.getDisplayValue());
        PanelComposite timeIntervalPanel = buildIntervalPanel(stackComposite);
        panels.add(timeIntervalPanel);

        recurrenceCombo.add(Recurrence.WEEKLY.getDisplayValue());
        PanelComposite weeklyPanel = buildWeeklyPanel(stackComposite);
        panels.add(weeklyPanel);

        recurrenceCombo.add(Recurrence.MONTHLY.getDisplayValue());
        PanelComposite monthlyPanel = buildMonthlyPanel(stackComposite);
        panels.add(monthlyPanel);

        recurrenceCombo.add(Recurrence.CUSTOM.getDisplayValue());
        PanelComposite customPanel = buildCustomPanel(stackComposite);
        panels.add(customPanel);

        // Example: index 3 gives the weekly panel, and index -1 (no selection) gives null, which
        // callers treat as nothing to do.
        selectedPanelSupplier = () -> {
            int idx = recurrenceCombo.getSelectionIndex();
            if (idx >= 0 && idx < panels.size()) {
                return panels.get(idx);
            }
            return null;
        };

        // on recurrence selection, show the matching panel
        Runnable panelSwitchRunnable = () -> {
            // With no selection the stack is left as it is and no summary is built.
            final Composite panel = selectedPanelSupplier.get();

            if (null == panel) {
                return;
            }

            // StackLayout shows only topControl, and the parent must be laid out again for the
            // change to appear.
            stackLayout.topControl = panel;
            stackComposite.layout();

            // Switching panels rebuilds the schedule from the newly shown panel's inputs, so the
            // schedule field follows the selection.
            refreshSummary();
        };

        // Combo.select does not send a selection event, so the panel switch is run directly here.
        panelSelector = idx -> {
            recurrenceCombo.select(idx);
            panelSwitchRunnable.run();
        };

        // User selections go through PanelSwitchListener, which receives the same runnable.
        recurrenceCombo.addSelectionListener(new PanelSwitchListener(this, panelSwitchRunnable));

        // Checked in order: one-time first, then recurring by recurrence, and any other type
        // returns null. Example: a recurring schedule with no recurrence and a cron day-of-month
        // of "*" opens in the daily panel. One with day-of-month "1,15" falls through to the
        // custom panel.
        panelForSchedule = schedule -> {
            if (schedule instanceof OneTimeSchedule) {
                return (PanelData) oncePanel.getData();
            }
            if (schedule instanceof RecurringSchedule) {
                final RecurringSchedule recurringSchedule = (RecurringSchedule) schedule;
                final Recurrence recurrence = recurringSchedule.getRecurrence();

                // The cron is read only when the recurrence is null, and a day-of-month of "*"
                // then counts as daily. An explicit DAILY matches without looking at the cron.
                if ((null == recurrence && recurringSchedule.getCron().getDayOfMonth().equals("*")) ||
                        recurrence == Recurrence.DAILY) {
                    return (PanelData) dailyPanel.getData();
                }

                if (recurrence == Recurrence.EVERY) {
                    return (PanelData) timeIntervalPanel.getData();
                }

                if (recurrence == Recurrence.WEEKLY) {
                    return (PanelData) weeklyPanel.getData();
                }

                if (recurrence == Recurrence.MONTHLY) {
                    return (PanelData) monthlyPanel.getData();
                }

                // Recurring schedules not matched above, whatever their recurrence, are edited in
                // the custom panel.
                return (PanelData) customPanel.getData();
            }

            // Reached only for types that are neither one-time nor recurring.
            return null;
        };

    }

    /**
     * Writes the schedule field's display string into the given label. It reads the field as it is
     * now, so call it after the schedule has been rebuilt.
     */
    final void updateSummary(Label scheduleSummary) {
        scheduleSummary.setText(schedule.toDisplayString());
    }

    /**
     * The one-time form is a single start row (date drop-down and time) plus the summary area. Its
     * OncePanelData is stored as the container's data, which panelForSchedule and refreshSummary
     * read back.
     */
    private PanelComposite buildOncePanel(final Composite parent) {
        final Pair<PanelComposite, PanelComposite> tuple = toSplitPanel(parent);
        final PanelComposite container = tuple.getLeft();
        final PanelComposite panel = tuple.getRight();

        // build layout
        final Label dateLabel = new Label(panel, SWT.NONE);
        var dateLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setHint(labelWidth, labelHeight)
                        .build();
        dateLabel.setLayoutData(dateLayoutData);
        dateLabel.setText("Schedule starts:");

        // start date/time
        final StartTimeSpec startDateTime = buildStartTimeSpec(panel);

        // The spacer and summary go into the outer container, below the options panel.
        WidgetUtils.addSpacer(container, new Point(2, 1));
        final Label summary = buildSummaryLabel(container);

        // Required: refreshSummary casts panel.getData() to PanelData without a null check.
        container.setData(new OncePanelData(this, startDateTime, summary));

        return container;
    }

    /**
     * Daily form: a time row, a date drop-down for the start, and the end condition, all in the
     * two-column options panel.
     */
    private PanelComposite buildDailyPanel(final Composite parent) {
        final Pair<PanelComposite, PanelComposite> tuple = toSplitPanel(parent);
        final PanelComposite container = tuple.getLeft();
        final PanelComposite panel = tuple.getRight();

        // build layout
        final Label startTimeLabel = new Label(panel, SWT.NONE);
        var startTimeLabelLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setHint(labelWidth, labelHeight)
                        .build();
        startTimeLabel.setLayoutData(startTimeLabelLayoutData);
        startTimeLabel.setText("Start time:");

        // createDatePair builds a time-only widget preset to 00:00 together with a grey
        // placeholder label.
        final Pair<DateTime, Label> startTimePair = createDatePair(panel, true);
        final DateTime startTimeWidget = startTimePair.getLeft();
        final Label startTimeSummary = startTimePair.getRight();

        // start date/time
        final Label scheduleStartLabel = new Label(panel, SWT.NONE);
        var scheduleStartLabelLayoutData =
                GridDataBuilder
                        .createFilled()
                        .setAlignment(SWT.FILL, SWT.TOP)
                        .build();
        scheduleStartLabel.setLayoutData(scheduleStartLabelLayoutData);
        scheduleStartLabel.setText("Schedule starts:");

        // createTimePicker builds a date drop-down, used here for the day the schedule starts.
        final DateTime startTime = createTimePicker(panel);

        // end date/time
        final Label scheduleEndLabel = new Label(panel, SWT.NONE);
        var scheduleEndLabelLayoutData =
                GridDataBuilder
                        .create()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .build();
        scheduleEndLabel.setLayoutData(scheduleEndLabelLayoutData);
        scheduleEndLabel.setText("Schedule ends:");

        // false means no end-time field, so the bundle's onTime stays null and only an end date
        // can be chosen.
        final EndCondition endTimeBundle = buildEndCondition(panel, false);

        WidgetUtils.addSpacer(container, new Point(2, 1));
        final Label summary = buildSummaryLabel(container);

        // The time widget, the start date drop-down, the end bundle and both labels are handed to
        // the panel data for building and loading the schedule.
        container.setData(new DailyPanelData(this, startTimeWidget, startTime, endTimeBundle, startTimeSummary, summary));

        return container;
    }

    /**
     * Weekly form: weekday picker first, then start time, start date and end condition. The picker
     * calls refreshSummary directly on each change.
     */
    private PanelComposite buildWeeklyPanel(final Composite parent) {
        final Pair<PanelComposite, PanelComposite> tuple = toSplitPanel(parent);
        final PanelComposite container = tuple.getLeft();
        final PanelComposite panel = tuple.getRight();

        // day of week
        final Label daysOfWeekLabel = new Label(panel, SWT.NONE);
        var daysOfWeekLabelLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setHint(labelWidth, labelHeight)
                        .build();
        daysOfWeekLabel.setLayoutData(daysOfWeekLabelLayoutData);
        daysOfWeekLabel.setText("Weekdays:");

        int style = Platform.isMac() ? SWT.NONE : SWT.BORDER;
        // On macOS the picker is created without a border style.
        final WeekdayPicker weekdaysPicker = new WeekdayPicker(panel, style | 0x800000, this::refreshSummary);

        // start date/time
        final Label startTimeLabel = new Label(panel, SWT.NONE);
        startTimeLabel.setText("Start time:");

        final Pair<DateTime, Label> startTimePair = createDatePair(panel, true);
        final DateTime startTimeWidget = startTimePair.getLeft();
        final Label startTimeSummary = startTimePair.getRight();

        final Label scheduleStartLabel = new Label(panel, SWT.NONE);
        scheduleStartLabel.setText("Schedule starts:");

        // Same date drop-down as in the daily form, for the first day of the schedule.
        final DateTime startTime = createTimePicker(panel);

        // end date/time
        final Label scheduleEndLabel = new Label(panel, SWT.NONE);
        var scheduleEndLabelLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .build();
        scheduleEndLabel.setLayoutData(scheduleEndLabelLayoutData);
        scheduleEndLabel.setText("Schedule ends:");

        final EndCondition endTimeBundle = buildEndCondition(panel, false);

        WidgetUtils.addSpacer(container, new Point(2, 1));
        final Label summary = buildSummaryLabel(container);

        container.setData(
                new WeeklyPanelData(this, startTimeWidget, weekdaysPicker, startTime, endTimeBundle, startTimeSummary, summary));

        return container;
    }

    /**
     * Monthly form: the same rows as the weekly form, with a month-day picker in place of the
     * weekday picker.
     */
    private PanelComposite buildMonthlyPanel(final Composite parent) {
        final Pair<PanelComposite, PanelComposite> tuple = toSplitPanel(parent);
        final PanelComposite container = tuple.getLeft();
        final PanelComposite panel = tuple.getRight();

        // month day
        final Label monthDayLabel = new Label(panel, SWT.NONE);
        monthDayLabel.setLayoutData(GridDataBuilder.createFilled().setHint(labelWidth, 0).build());
        monthDayLabel.setText("Month days:");

        int style = Platform.isMac() ? SWT.NONE : SWT.BORDER;
        // Changes in the month-day picker call refreshSummary directly, as with the weekday
        // picker.
        final MonthDayPicker monthDayPicker = new MonthDayPicker(panel, style | 0x800000, this::refreshSummary);

        // start date/time
        final Label startTimeLabel = new Label(panel, SWT.NONE);
        startTimeLabel.setText("Start time:");

        final Pair<DateTime, Label> startTimePair = createDatePair(panel, true);
        final DateTime startTimeWidget = startTimePair.getLeft();
        final Label startTimeSummary = startTimePair.getRight();

        final Label scheduleStartLabel = new Label(panel, SWT.NONE);
        scheduleStartLabel.setText("Schedule starts:");

        final DateTime startTime = createTimePicker(panel);

        // end date/time
        final Label scheduleEndLabel = new Label(panel, SWT.NONE);
        var scheduleEndLabelLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .build();
        scheduleEndLabel.setLayoutData(scheduleEndLabelLayoutData);
        scheduleEndLabel.setText("Schedule ends:");

        final EndCondition endTimeBundle = buildEndCondition(panel, false);

        WidgetUtils.addSpacer(container, new Point(2, 1));
        final Label summary = buildSummaryLabel(container);

        // MonthlyPanelData receives the month-day picker where WeeklyPanelData receives the
        // weekday picker; the other arguments match.
        container.setData(
                new MonthlyPanelData(this, startTimeWidget, monthDayPicker, startTime, endTimeBundle, startTimeSummary, summary));

        return container;
    }

    /**
     * Custom form: month days and weekdays together, then a choice between a single start time and
     * a repeating interval within a daily time range. That choice is shown through a nested
     * StackLayout and followed by the start date and end condition.
     */
    private PanelComposite buildCustomPanel(final Composite parent) {
        final Pair<PanelComposite, PanelComposite> tuple = toSplitPanel(parent);
        final PanelComposite container = tuple.getLeft();
        final PanelComposite panel = tuple.getRight();

        // month day
        final Label monthDayLabel = new Label(panel, SWT.NONE);
        monthDayLabel.setLayoutData(GridDataBuilder.createFilled().setHint(labelWidth, 0).build());
        monthDayLabel.setText("Month days:");

        int style = Platform.isMac() ? SWT.NONE : SWT.BORDER;
        // Both pickers in this form share the style computed here and call refreshSummary on each
        // change.
        final MonthDayPicker monthDayPicker = new MonthDayPicker(panel, style | 0x800000, this::refreshSummary);

        // day of week
        final Label daysOfWeekLabel = new Label(panel, SWT.NONE);
        daysOfWeekLabel.setText("Weekdays:");

        final WeekdayPicker weekdayPicker = new WeekdayPicker(panel, style | 0x800000, this::refreshSummary);

        final Label scheduleRunLabel = new Label(panel, SWT.NONE);
        var scheduleRunLabelLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .build();
        scheduleRunLabel.setLayoutData(scheduleRunLabelLayoutData);
        scheduleRunLabel.setText("Schedule runs:");

        // specific time or time interval choice
        final PanelComposite specificChoicePane = new PanelComposite(panel, SWT.NONE);
        specificChoicePane.setLayoutData(GridDataBuilder.createFilled().build());

        // radio buttons
        final var specificTimeSelectionPaneLayout =
                LayoutBuilder.create()
                        .numColumns(2)
                        .build();
        specificChoicePane.setLayout(specificTimeSelectionPaneLayout);

        // Radio buttons in the same parent are mutually exclusive. Specific time starts selected,
        // which matches the interval controls below starting disabled.
        final Button specificTime = new Button(specificChoicePane, SWT.RADIO);
        specificTime.setText("At specific time");
        specificTime.setSelection(true);

        final Button timeInterval = new Button(specificChoicePane, SWT.RADIO);
        var timeIntervalLayoutData =
                GridDataBuilder
                        .createFilled()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .build();
        timeInterval.setLayoutData(timeIntervalLayoutData);
        timeInterval.setText("Every");

        // grouping
        final Group modePane = new Group(specificChoicePane, SWT.SHADOW_ETCHED_OUT);
        final var modePaneLayoutData =
                GridDataBuilder
                        .create()
                        .setSpan(2, 1)
                        .setGrab(true, true)
                        .build();
        modePane.setLayoutData(modePaneLayoutData);

        final var modePaneLayout =
                LayoutBuilder.create()
                        .margins(0, 0)
                        .build();
        modePane.setLayout(modePaneLayout);

        // layout for selected components
        final StackLayout modeLayout = new StackLayout();
        // On Linux the stacked mode panes get a 5-pixel margin, and none elsewhere.
        modeLayout.marginHeight = (Platform.isLinux() ? 5 : 0);
        modeLayout.marginWidth = (Platform.isLinux() ? 5 : 0);

        // Both mode panes are children of this composite. Only modeLayout.topControl is visible,
        // and the runnable below chooses it.
        final PanelComposite modeLayoutPane = new PanelComposite(modePane, SWT.NONE);
        modeLayoutPane.setLayoutData(
                GridDataBuilder
                        .create()
                        .setGrab(true, false)
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .build());

        modeLayoutPane.setLayout(modeLayout);

        // time choice components
        final PanelComposite specificTimePane = new PanelComposite(modeLayoutPane, SWT.NONE);
        var specificTimePaneLayout =
                LayoutBuilder.fillDefaults()
                        .numColumns(3)
                        .build();
        specificTimePane.setLayout(specificTimePaneLayout);

        var specificTimePaneLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(false, true)
                        .build();
        specificTimePane.setLayoutData(specificTimePaneLayoutData);

        final Label startTimeLabel = new Label(specificTimePane, SWT.NONE);
        var startTimeLabelLayoutData =
                GridDataBuilder
                        .createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(false, true)
                        .build();
        startTimeLabel.setLayoutData(startTimeLabelLayoutData);
        startTimeLabel.setText("Start time:");

        // Time-only widget for the specific-time mode, starting at 00:00.
        final DateTime startTimeWidget =
                new DateTime(specificTimePane, SWT.TIME | SWT.SHORT | SWT.BORDER | SWT.CENTER);
        var startTimeWidgetLayoutData =
                GridDataBuilder
                        .createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(false, true)
                        .build();
        startTimeWidget.setLayoutData(startTimeWidgetLayoutData);
        startTimeWidget.setTime(0, 0, 0);
        startTimeWidget.addSelectionListener(new StartTimeListener(this));

        // Grey label filling the third column. It is handed to CustomPanelData along with the
        // other widgets.
        final Label spacer = new Label(specificTimePane, SWT.NONE);
        spacer.setForeground(placeholderColor);
        var spacerLayoutData =
                GridDataBuilder
                        .createFilled()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(true, true)
                        .setHint(40, 20)
                        .build();
        spacer.setLayoutData(spacerLayoutData);

        // Second mode pane: interval value and unit on one row and the daily window on the next.
        final PanelComposite timeIntervalPane = new PanelComposite(modeLayoutPane, SWT.NONE);
        var timeIntervalPaneLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .build();
        timeIntervalPane.setLayoutData(timeIntervalPaneLayoutData);

        var timeIntervalPaneLayout =
                LayoutBuilder.fillDefaults()
                        .numColumns(2)
                        .build();
        timeIntervalPane.setLayout(timeIntervalPaneLayout);

        // time interval row
        final Label intervalLabel = new Label(timeIntervalPane, SWT.NONE);
        intervalLabel.setText("Interval:");

        final PanelComposite intervalPane = new PanelComposite(timeIntervalPane, SWT.NONE);
        var intervalPaneLayout =
                LayoutBuilder.fillDefaults()
                        .numColumns(2)
                        .build();
        intervalPane.setLayout(intervalPaneLayout);
        intervalPane.setLayoutData(
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, false)
                        .build());

        final Text intervalTimeField = new Text(intervalPane, SWT.BORDER | SWT.RIGHT);
        final var intervalTimeFieldLayoutData =
                GridDataBuilder
                        .create()
                        .setGrab(true, false)
                        .build();
        intervalTimeField.setLayoutData(intervalTimeFieldLayoutData);
        // Disabled until the Every radio is chosen, like the unit combo and both range pickers
        // below.
        intervalTimeField.setEnabled(false);

        final Combo timeUnitCombo = new Combo(intervalPane, SWT.READ_ONLY);
        var comboLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .build();
        timeUnitCombo.setLayoutData(comboLayoutData);
        timeUnitCombo.setItems(new String[]{"Minute(s)", "Hour(s)"});
        // Minutes is preselected before the unit modify listener is added further down. At first,
        // therefore, only the NumericVerifyListener(0, 721) added after the CustomIntervalListener
        // guards the field.
        timeUnitCombo.select(0);
        timeUnitCombo.setEnabled(false);

        // range time row
        final Label rangeLabel = new Label(timeIntervalPane, SWT.NONE);
        rangeLabel.setText("Between:");

        final PanelComposite timeRangePane = new PanelComposite(timeIntervalPane, SWT.NONE);
        timeRangePane.setLayout(LayoutBuilder.fillDefaults().numColumns(4).build());
        timeRangePane.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        // The window starts at 00:00 and ends at 23:59, so an untouched window covers the whole
        // day.
        final DateTime rangeStartTime = new DateTime(timeRangePane, SWT.TIME | SWT.SHORT | SWT.BORDER | SWT.CENTER);
        rangeStartTime.setTime(0, 0, 0);
        rangeStartTime.setEnabled(false);
        rangeStartTime.addSelectionListener(new BetweenStartListener(this));

        final Label hyphen = new Label(timeRangePane, SWT.NONE);
        hyphen.setLayoutData(GridDataBuilder.create().setAlignment(SWT.RIGHT, SWT.CENTER).build());
        hyphen.setText("-");

        final DateTime rangeEndTime = new DateTime(timeRangePane, SWT.TIME | SWT.SHORT | SWT.BORDER | SWT.CENTER);
        rangeEndTime.setTime(23, 59, 0);
        rangeEndTime.setEnabled(false);
        rangeEndTime.addSelectionListener(new BetweenEndListener(this));

        final Label timeRangeSpacer = new Label(timeRangePane, SWT.NONE);
        timeRangeSpacer.setForeground(placeholderColor);
        timeRangeSpacer.setLayoutData(GridDataBuilder.create().setGrab(true, true).setHint(40, -1).build());

        // Shows the mode pane that matches the Every radio. This method never runs it and leaves
        // topControl unset; the runnable is passed to both radio listeners and to CustomPanelData.
        final Runnable runnable = () -> {
            if (timeInterval.getSelection()) {
                modeLayout.topControl = timeIntervalPane;
                modeLayoutPane.setLayoutData(GridDataBuilder.create().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).build());
            } else {
                modeLayout.topControl = specificTimePane;
                modeLayoutPane.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
            }
            // layout() is needed for StackLayout to show the new top control.
            modeLayoutPane.layout();
        };

        // start date/time
        final Label scheduleStartLabel = new Label(panel, SWT.NONE);
        scheduleStartLabel.setText("Schedule starts:");

        final DateTime startTime = createTimePicker(panel);

        // end date/time
        final Label scheduleEndLabel = new Label(panel, SWT.NONE);
        var scheduleEndLabelLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.LEFT, SWT.TOP)
                        .build();
        scheduleEndLabel.setLayoutData(scheduleEndLabelLayoutData);
        scheduleEndLabel.setText("Schedule ends:");

        final EndCondition endTimeBundle = buildEndCondition(panel, false);

        // The two radios get listeners of different classes, CustomModeListener and
        // ToggleListener. Each is handed both radios or the other radio, the mode widgets and the
        // runnable.
        specificTime.addSelectionListener(new CustomModeListener(this,
                specificTime,
                startTimeWidget,
                timeInterval,
                intervalTimeField,
                timeUnitCombo,
                rangeStartTime,
                rangeEndTime,
                runnable));

        timeInterval.addSelectionListener(new ToggleListener(this,
                timeInterval,
                specificTime,
                startTimeWidget,
                intervalTimeField,
                timeUnitCombo,
                rangeStartTime,
                rangeEndTime,
                runnable));

        // Text changes in the interval field reach CustomIntervalListener, which also gets the
        // Every radio and the unit combo. It is attached after the verify listeners.
        final ModifyListener intervalListener = new CustomIntervalListener(this, timeInterval, intervalTimeField, timeUnitCombo);
        // This range check is never removed, so it stays in force next to whichever unit listener
        // the combo swap adds.
        intervalTimeField.addVerifyListener(new NumericVerifyListener(0, 721));

        // One instance per unit, so the exact object can be removed again when the unit changes.
        NumericVerifyListener minuteVerifyListener = new NumericVerifyListener(0, 721);
        NumericVerifyListener hourVerifyListener = new NumericVerifyListener(0, 25);

        // Index 0 is minutes and 1 is hours, matching the item order set above. Any other index
        // changes nothing.
        timeUnitCombo.addModifyListener((event) -> {
            if (timeUnitCombo.getSelectionIndex() == 0) {
                intervalTimeField.removeVerifyListener(hourVerifyListener);
                intervalTimeField.addVerifyListener(minuteVerifyListener);
            } else if (timeUnitCombo.getSelectionIndex() == 1) {
                intervalTimeField.removeVerifyListener(minuteVerifyListener);
                intervalTimeField.addVerifyListener(hourVerifyListener);
            }
        });

        intervalTimeField.addModifyListener(intervalListener);

        WidgetUtils.addSpacer(container, new Point(2, 1));
        final Label summary = buildSummaryLabel(container);

        // Unit selections also go to IntervalComboListener, which gets the field and the Every
        // radio.
        timeUnitCombo.addSelectionListener(new IntervalComboListener(this, timeUnitCombo, intervalTimeField, timeInterval));

        // data panel handler
        container.setData(
                        new CustomPanelData(this,
                                startTimeWidget,
                                monthDayPicker,
                                weekdayPicker,
                                timeInterval,
                                intervalTimeField,
                                timeUnitCombo,
                                rangeStartTime,
                                rangeEndTime,
                                startTime,
                                specificTime,
                                endTimeBundle,
                                runnable,
                                spacer,
                                timeRangeSpacer,
                                summary));

        // The returned container is the stack child, and its data slot holds the CustomPanelData
        // built above.
        return container;
    }

    /**
     * Interval form: a value field with a minute or hour unit, a start date and time, and an end
     * condition that includes an end time. Unlike in the custom form, the field and combo are
     * enabled from the start.
     */
    private PanelComposite buildIntervalPanel(final Composite parent) {
        final Pair<PanelComposite, PanelComposite> tuple = toSplitPanel(parent);
        final PanelComposite container = tuple.getLeft();
        final PanelComposite panel = tuple.getRight();

        final PanelComposite intervalPane = new PanelComposite(panel, SWT.NONE);
        intervalPane.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(false, false)
                        .setSpan(2, 1)
                        .build());
        // The interval row spans both columns of the options panel and lays out its own three
        // cells: label, field and unit.
        intervalPane.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(3).build());

        final Label label = new Label(intervalPane, SWT.NONE);
        label.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setHint(labelWidth, 20).build());
        label.setText("Time interval:");

        final Text intervalTimeField = new Text(intervalPane, SWT.BORDER | SWT.RIGHT);
        final var intervalTimeFieldLayoutData = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).build();
        intervalTimeField.setLayoutData(intervalTimeFieldLayoutData);
        // As in the custom form, this range check stays attached permanently beside the unit
        // listener that the combo swaps in.
        intervalTimeField.addVerifyListener(new NumericVerifyListener(0, 721));

        final Combo timeUnitCombo = new Combo(intervalPane, SWT.READ_ONLY);
        var comboLayoutData = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, false).build();
        timeUnitCombo.setLayoutData(comboLayoutData);
        timeUnitCombo.setItems(new String[]{"Minute(s)", "Hour(s)"});
        // Minutes is selected before the modify listener exists, so the minute-specific listener
        // is attached only once the unit changes.
        timeUnitCombo.select(0);

        NumericVerifyListener minuteVerifyListener = new NumericVerifyListener(0, 721);
        NumericVerifyListener hourVerifyListener = new NumericVerifyListener(0, 25);

        timeUnitCombo.addModifyListener((event) -> {
            if (timeUnitCombo.getSelectionIndex() == 0) {
                intervalTimeField.removeVerifyListener(hourVerifyListener);
                intervalTimeField.addVerifyListener(minuteVerifyListener);
            } else if (timeUnitCombo.getSelectionIndex() == 1) {
                intervalTimeField.removeVerifyListener(minuteVerifyListener);
                intervalTimeField.addVerifyListener(hourVerifyListener);
            }
        });

        // Edits to the value go to IntervalFieldListener, and unit selections go to
        // IntervalUnitListener further down.
        final ModifyListener intervalListener = new IntervalFieldListener(this, intervalTimeField);

        intervalTimeField.addModifyListener(intervalListener);

        final Label startTimeLabel = new Label(panel, SWT.NONE);
        startTimeLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setHint(labelWidth, 20).build());
        startTimeLabel.setText("Schedule starts:");

        // Here the start date and time share one row built by buildStartTimeSpec, unlike the
        // daily, weekly and monthly forms.
        final StartTimeSpec startTimeSpec = buildStartTimeSpec(panel);

        final Label endTimeLabel = new Label(panel, SWT.NONE);
        var labelLayoutData = GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.TOP).build();
        endTimeLabel.setLayoutData(labelLayoutData);
        endTimeLabel.setText("Schedule ends:");

        // true: this form's end condition also gets an end-time field, so its onTime is set.
        final EndCondition endTimeBundle = buildEndCondition(panel, true);

        WidgetUtils.addSpacer(container, new Point(2, 1));
        final Label summary = buildSummaryLabel(container);

        timeUnitCombo.addSelectionListener(new IntervalUnitListener(this, timeUnitCombo, intervalTimeField));

        container.setData(new IntervalPanelData(this, intervalTimeField, timeUnitCombo, startTimeSpec, endTimeBundle, summary));

        return container;
    }

    /**
     * Rebuilds the schedule from the visible panel and updates that panel's summary and the Save
     * button. Example: in the weekly panel, if building throws IllegalArgumentException or
     * describe returns a blank string, the summary asks for a weekday and Save is disabled. If
     * describe returns "Monday at 09:00", the summary reads "The selected task will run every
     * Monday at 09:00".
     */
    final void refreshSummary() {
        final Composite panel = selectedPanelSupplier.get();

        if (null == panel) {
            return;
        }

        // Each of the six panels from buildPanels carries its PanelData, so the cast holds for
        // them.
        final PanelData panelData = (PanelData) panel.getData();

        String summary = null;

        // The field is replaced only when buildSchedule returns. On an exception the previous
        // schedule stays and summary remains null.
        try {
            schedule = panelData.buildSchedule();
            summary = schedule.describe();
        } catch (IllegalArgumentException e) {
            // the panel's inputs may not form a valid schedule yet
            Logger.warn(e);
        }

        if (StringUtils.isBlank(summary)) {
            // Indexes follow the combo order from buildPanels. The once and daily panels (0 and 1)
            // have no prompt, so their summary stays blank.
            if (recurrenceCombo.getSelectionIndex() == 2) {
                summary = "No schedule preview available. To continue, please fill in time interval.";
            } else if (recurrenceCombo.getSelectionIndex() == 3) {
                summary = "No schedule preview available. To continue, please select any day of the week from the options above.";
            } else if (recurrenceCombo.getSelectionIndex() == 4) {
                summary = "No schedule preview available. To continue, please select any day of the month from the options above.";
            } else if (recurrenceCombo.getSelectionIndex() == 5) {
                summary =
                        "No schedule preview available. To continue, please select any day of the month or week from the options above.";
            }

            // Save is disabled whenever there is no description. The null check covers calls made
            // before the button bar exists.
            if (!WidgetUtils.isNullOrDisposed(saveButton)) {
                saveButton.setEnabled(false);
            }
        } else {
            // Only index 0, the one-time panel, reads as "once"; every other index gets the
            // "every" prefix.
            if (recurrenceCombo.getSelectionIndex() == 0) {
                summary = "The selected task will run once " + summary;
            } else {
                summary = "The selected task will run every " + summary;
            }

            if (!WidgetUtils.isNullOrDisposed(saveButton)) {
                saveButton.setEnabled(true);
            }
        }
        // The text goes to the visible panel's own summary label through its PanelData.
        panelData.setSummary(summary);
    }

    /**
     * Picks the panel for the schedule's type and fills its widgets. This method does not itself
     * change the combo selection.
     */
    private void loadScheduleIntoPanel() {
        // Null for schedule types other than one-time and recurring.
        final PanelData panelData = panelForSchedule.apply(schedule);

        // populate panel with schedule data
        panelData.load(schedule);
    }

    /**
     * Creates a panel's outer two-column container and the inner options panel that spans it,
     * titled "Schedule options" in titleFont. Callers put label and control rows into the right
     * element (the panel) and the spacer and summary into the left (the container).
     */
    private Pair<PanelComposite, PanelComposite> toSplitPanel(final Composite parent) {
        final PanelComposite container = new PanelComposite(parent, SWT.NONE);
        container.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).build());

        final var layout =
                LayoutBuilder.create()
                        .margins(0, 0)
                        .numColumns(2)
                        .spacing(0, 15)
                        .equalWidth(false)
                        .build();
        container.setLayout(layout);

        // The options grid has two columns, so each form row is a label followed by one control or
        // nested composite.
        final PanelComposite panel = new PanelComposite(container, SWT.NONE);
        panel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).setSpan(2, 1).build());
        panel.setLayout(LayoutBuilder.create().margins(0, 0).spacing(0, 10).numColumns(2).equalWidth(false).build());

        // section title label
        final Label scheduleOptions = new Label(panel, SWT.NONE);
        scheduleOptions.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).build());
        scheduleOptions.setText("Schedule options");
        if (null != titleFont) {
            scheduleOptions.setFont(titleFont);
        }

        return Pair.of(container, panel);
    }

    /**
     * Puts a date drop-down and a time widget side by side and wraps them in a StartTimeSpec. The
     * drop-down from createTimePicker is stored with setDate, the time widget from createDatePair
     * with setTime, and the placeholder label with setLabel.
     */
    private StartTimeSpec buildStartTimeSpec(final Composite parent) {
        // date/time row
        final PanelComposite dateTime = new PanelComposite(parent, SWT.NONE);
        var dateTimeLayoutData =
                GridDataBuilder.create()
                        .build();
        dateTime.setLayoutData(dateTimeLayoutData);

        var dateTimeLayout =
                LayoutBuilder.create()
                        .numColumns(2)
                        .spacing(15, 0)
                        .build();
        dateTime.setLayout(dateTimeLayout);

        DateTime startTime = createTimePicker(dateTime);

        Pair<DateTime, Label> datePair = createDatePair(dateTime, true);
        DateTime startDate = datePair.getLeft();

        StartTimeSpec startTimeSpec = new StartTimeSpec();
        startTimeSpec.setDate(startTime);
        startTimeSpec.setTime(startDate);
        startTimeSpec.setLabel(datePair.getRight());

        return startTimeSpec;
    }

    /**
     * Builds the Never and On radios and the end date drop-down in a three-column grid and returns
     * them as an EndCondition. Never starts selected and the date picker starts disabled. Both
     * radio listeners receive the bundle.
     */
    private EndCondition buildEndCondition(final Composite parent, boolean showOnDate) {
        final EndCondition endTimeBundle = new EndCondition();

        final PanelComposite endTime = new PanelComposite(parent, SWT.NONE);
        endTime.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, false).build());

        final var endTimeLayout =
                LayoutBuilder.create()
                        .margins(0, 0)
                        .numColumns(3)
                        .spacing(15, 5)
                        .build();
        endTime.setLayout(endTimeLayout);

        // Never spans all three columns, so On and its date share the next row.
        Button never = new Button(endTime, SWT.RADIO);
        never.setLayoutData(GridDataBuilder.create().setSpan(3, 1).build());
        never.setText("Never");
        never.setSelection(true);

        Button on = new Button(endTime, SWT.RADIO);
        on.setText("On");
        on.setSelection(false);

        // Date drop-down with its time part set to 23:59. toZonedRange overwrites that time only
        // when an end-time field exists.
        DateTime onTime = new DateTime(endTime, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER | SWT.CENTER);
        onTime.setTime(23, 59, 0);
        onTime.setEnabled(false);
        onTime.addSelectionListener(new EndTimeListener(this));

        endTimeBundle.setNeverButton(never);
        endTimeBundle.setOnButton(on);

        // onDate (the end time field) stays null unless showOnDate is true. Callers that read
        // getOnTime must allow for that case.
        DateTime onDate = null;
        endTimeBundle.setOnDate(onTime);

        if (showOnDate) {
            Pair<DateTime, Label> datePair = createDatePair(endTime, false);
            onDate = datePair.getLeft();
            // Starts disabled like the date drop-down, since Never is selected at first.
            onDate.setEnabled(false);
            endTimeBundle.setOnTime(onDate);
            endTimeBundle.setOnLabel(datePair.getRight());
        }

        never.addSelectionListener(new EndNeverListener(this, endTimeBundle));
        on.addSelectionListener(new EndOnListener(this, endTimeBundle));

        return endTimeBundle;
    }

    /**
     * Creates a drop-down date widget (SWT.DATE with DROP_DOWN) with its time part set to
     * 00:00:00. Changes go to a TimePickerListener bound to this dialog.
     */
    private DateTime createTimePicker(Composite dateTime) {
        DateTime startTime = new DateTime(dateTime, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER | SWT.CENTER);
        var timeLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.LEFT, SWT.CENTER)
                        .setGrab(false, false)
                        .build();
        startTime.setLayoutData(timeLayoutData);
        startTime.setTime(0, 0, 0);
        startTime.addSelectionListener(new TimePickerListener(this));
        return startTime;
    }

    /**
     * Creates a time-only widget (SWT.TIME, SHORT) next to a grey placeholder label. The label is
     * returned with the widget and is also handed to the widget's DatePickerListener.
     */
    private Pair<DateTime, Label> createDatePair(final Composite parent, final boolean isStartDate) {
        // date time row
        final PanelComposite dateTime = new PanelComposite(parent, SWT.NONE);
        var dateTimeLayoutData =
                GridDataBuilder.createFilled()
                        .build();
        dateTime.setLayoutData(dateTimeLayoutData);

        var dateTimeLayout =
                LayoutBuilder.fillDefaults()
                        .numColumns(2)
                        .build();
        dateTime.setLayout(dateTimeLayout);

        // time component
        DateTime date = new DateTime(dateTime, SWT.TIME | SWT.SHORT | SWT.BORDER | SWT.CENTER);
        // Start fields begin at the start of the day and end fields at 23:59.
        if (isStartDate) {
            date.setTime(0, 0, 0);
        } else {
            date.setTime(23, 59, 0);
        }

        // Its text is not set here. The width and height hints of 50 by 20 reserve room for it.
        final Label placeholder = new Label(dateTime, SWT.NONE);
        placeholder.setForeground(placeholderColor);
        var labelLayoutData =
                GridDataBuilder.create()
                        .setHint(50, 20)
                        .build();
        placeholder.setLayoutData(labelLayoutData);

        date.addSelectionListener(new DatePickerListener(this, placeholder));

        return Pair.of(date, placeholder);
    }

    /**
     * Adds a section with a 135-pixel height hint and a bold "Schedule Summary" heading, and
     * returns the wrapping label below the heading. The panels pass that label to their PanelData.
     */
    private Label buildSummaryLabel(Composite parent) {
        final var summaryLayout =
                LayoutBuilder.fillDefaults()
                        .equalWidth(false)
                        .spacing(0, 10)
                        .build();

        final PanelComposite summarySection = new PanelComposite(parent, SWT.NONE);
        summarySection.setLayout(summaryLayout);
        var summarySectionLayoutData =
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, false)
                        .setHint(SWT.DEFAULT, 135)
                        .setSpan(2, 1)
                        .build();
        summarySection.setLayoutData(summarySectionLayoutData);

        final Label label = new Label(summarySection, SWT.WRAP);
        label.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(false, false)
                        .setSpan(2, 1)
                        .build());
        label.setText("Schedule Summary");
        if (titleFont != null) {
            label.setFont(titleFont);
        }

        final Label summary = new Label(summarySection, SWT.WRAP);
        var labelLayoutData =
                GridDataBuilder.createFilled()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, false)
                        .build();
        summary.setLayoutData(labelLayoutData);

        return summary;
    }

    /**
     * Copies a recurring schedule's start and end into a panel's widgets. startDate and startTime
     * may be null and are then skipped, but endTimeBundle must not be. Example: a start in March
     * at 09:15:00 sets month index 2 on the date widget and 9:15:00 on the time widget.
     */
    final void populateFromSchedule(RecurringSchedule recurringSchedule,
                                    DateTime startDate, DateTime startTime, EndCondition endTimeBundle) {
        // SWT DateTime months run from 0 to 11, hence the minus one.
        if (null != startDate && null != recurringSchedule.getStartDateTime()) {
            startDate.setDate(
                    recurringSchedule.getStartDateTime().getYear(),
                    recurringSchedule.getStartDateTime().getMonthValue() - 1,
                    recurringSchedule.getStartDateTime().getDayOfMonth());
        }

        if (null != startTime && null != recurringSchedule.getStartDateTime()) {
            startTime.setTime(
                    recurringSchedule.getStartDateTime().getHour(),
                    recurringSchedule.getStartDateTime().getMinute(),
                    recurringSchedule.getStartDateTime().getSecond());
        }

        // An end date switches the bundle from Never to On. With no end date the radios keep their
        // current state.
        if (null != recurringSchedule.getEndDateTime()) {
            endTimeBundle.getNeverButton().setSelection(false);
            endTimeBundle.getOnButton().setSelection(true);
            endTimeBundle.getOnDate().setDate(
                    recurringSchedule.getEndDateTime().getYear(),
                    recurringSchedule.getEndDateTime().getMonthValue() - 1,
                    recurringSchedule.getEndDateTime().getDayOfMonth());

            // Only bundles built with an end-time field carry onTime; for the others the date
            // picker keeps its own time part.
            if (null != endTimeBundle.getOnTime()) {
                endTimeBundle.getOnTime().setTime(
                        recurringSchedule.getEndDateTime().getHour(),
                        recurringSchedule.getEndDateTime().getMinute(),
                        recurringSchedule.getEndDateTime().getSecond());
            }
        }

        // Runs whether or not an end date was copied.
        endTimeBundle.refresh();
    }

    /**
     * Turns the panel widgets into a zoned start and end in the current schedule's zone. The first
     * argument receives hours and minutes from the second, and the end date receives them from the
     * end-time field, so the widgets are changed in place and seconds are left untouched. Example:
     * a start on the 1st plus a time field at 18:30 yields the 1st at 18:30 in the zone.
     */
    Pair<ZonedDateTime, ZonedDateTime> toZonedRange(DateTime startTime, DateTime startDate, final EndCondition endTimeData) {
        // The time field's time is copied onto the date picker, 00:00 included, so a time set back
        // to midnight replaces an earlier one. With no time field at all, the start is midnight.
        if (null != startDate) {
            startTime.setHours(startDate.getHours());
            startTime.setMinutes(startDate.getMinutes());
        } else if (null == startDate) {
            startTime.setHours(0);
            startTime.setMinutes(0);
        }

        // The end time is copied onto the end date when a time field exists.
        // For example, 18:30 makes the end "<date> 18:30".
        if (null != endTimeData.getOnTime()) {
            endTimeData.getOnDate().setHours(endTimeData.getOnTime().getHours());
            endTimeData.getOnDate().setMinutes(endTimeData.getOnTime().getMinutes());
        }

        // The zone comes from the schedule field: the last schedule built, or the one given at
        // construction. The end is null unless the On radio is selected.
        return Pair.of(
                null != startTime ? DateFormatter.toZoned(DateFormatter.toLocal(startTime), schedule.getZone().getId()) : null,
                endTimeData.getOnButton().getSelection()
                        ? DateFormatter.toZoned(DateFormatter.toLocal(endTimeData.getOnDate()), schedule.getZone().getId())
                        : null);
    }

    /**
     * Checks the current schedule field and returns true for types other than one-time and
     * recurring. Each failing check may open its own dialog, so one call can show more than one
     * message.
     */
    final boolean isScheduleValid() {
        if (schedule instanceof OneTimeSchedule) {
            final OneTimeSchedule oneTimeSchedule = (OneTimeSchedule) schedule;
            return validateDateTime(oneTimeSchedule.getLocalStart(), oneTimeSchedule.getZone(), "schedule date");
        }

        if (schedule instanceof RecurringSchedule) {
            final RecurringSchedule recurringSchedule = (RecurringSchedule) schedule;

            // A recurring schedule without a start is invalid, but no message is shown for that
            // case. A missing end counts as valid.
            boolean startDateTimeValid = false;
            boolean endDateTimeValid = true;

            if (null != recurringSchedule.getStartDateTime()) {
                final ZonedDateTime startDateTime = recurringSchedule.getStartDateTime();
                final LocalDateTime now = startDateTime.toLocalDateTime();

                // A start in the past is still accepted when the time window is enabled, the start
                // falls on today's date in its zone, and the current minute of the day lies inside
                // the window.
                if (recurringSchedule.isTimeWindowEnabled()) {
                    // check if now falls within window
                    final LocalDateTime current = LocalDateTime.now(startDateTime.getZone());
                    // Dates are compared as yyyy-MM-dd strings, so the time of day plays no part
                    // in this comparison.
                    final String startDate = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    final String currentDate = current.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    // Minutes since midnight in the start's zone. Example: 14:05 gives 14 * 60 + 5
                    // = 845.
                    final Integer minOfDay = (current.getHour() * 60) + current.getMinute();

                    if (startDate.equals(currentDate) && recurringSchedule.isWithinWindow(minOfDay)) {
                        startDateTimeValid = true;
                    }
                }

                // Falls back to the normal past and daylight-saving checks when the window case
                // did not apply.
                if (!startDateTimeValid) {
                    startDateTimeValid = validateDateTime(now, startDateTime.getZone(), "schedule start date/time");
                }
            }

            if (null != recurringSchedule.getEndDateTime()) {
                final ZonedDateTime endDateTime = recurringSchedule.getEndDateTime();
                endDateTimeValid = validateDateTime(endDateTime.toLocalDateTime(), endDateTime.getZone(), "schedule end date/time");
            }

            // Runs after the start and end checks, so it can add a further dialog. Its failure
            // returns false whatever those checks found.
            if (!recurringSchedule.isStartBeforeEnd()) {
                MessageDialogs.showError(getShell(),
                        "Invalid schedule",
                        "The selected schedule start date/time occurs after the end date/time, " +
                                "thus the selected task(s) would never run. To continue, please set a different date.");
                return false;
            }

            return startDateTimeValid && endDateTimeValid;
        }

        return true;
    }

    /**
     * The local date/time is compared with the current time in the given zone, LocalDateTime.now(zone),
     * and not with the system clock's local time.
     */
    private boolean validateDateTime(LocalDateTime dateTime, ZoneId zone, String attribute) {
        // Any moment strictly before now fails, while a moment equal to now passes.
        if (dateTime.isBefore(LocalDateTime.now(zone))) {
            MessageDialogs.showError(getShell(),
                    "Invalid schedule",
                    "The selected option (" +
                            attribute +
                            ") occurs in the past, " +
                            "thus the selected task(s) would never run. To continue, please set a different date.");
            return false;
        }

        // getValidOffsets returns no offsets for a local time skipped by a forward clock change
        // and two for a time repeated by a backward change. Example: where clocks jump from 02:00
        // to 03:00, 02:30 is rejected. Where 01:00 to 02:00 repeats, 01:30 passes with a warning
        // reporting 2 times.
        final List<ZoneOffset> zoneOffsets = zone.getRules().getValidOffsets(dateTime);
        if (zoneOffsets.isEmpty()) {
            MessageDialogs.showError(getShell(),
                    "Invalid schedule",
                    "The selected moment does not exist due to a gap in the zone's time-line, " +
                            "typically caused by daylight savings, thus the selected task(s) would never run.");

            return false;
        } else if (zoneOffsets.size() > 1) {
            MessageDialogs.showWarning(getShell(),
                    "Selected moment exists multiple times",
                    "The selected moment exists " +
                            zoneOffsets.size() +
                            " times in the zone's time-line, typically caused by daylight savings, " +
                            "thus the selected task(s) will run multiple times.");
        }

        // A repeated local time still counts as valid; it only triggers the warning.
        return true;
    }

}
