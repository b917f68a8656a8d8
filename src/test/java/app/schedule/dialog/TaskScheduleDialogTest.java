package app.schedule.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.zone.ZoneOffsetTransition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import t3.schedule.CronSpec;
import t3.schedule.OneTimeSchedule;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;

class TaskScheduleDialogTest {

    private final Display display = Display.getDefault();
    private final Shell parent = new Shell(display);
    private final StringBuilder errors = new StringBuilder();

    @AfterEach
    void close() {
        parent.dispose();
    }

    private TaskScheduleDialog dialog(Schedule schedule) {
        TaskScheduleDialog dialog = new TaskScheduleDialog(parent, schedule);
        dialog.create();
        return dialog;
    }

    /** Notes the text of the next error dialog and closes it with OK. */
    private void dismissErrors() {
        display.timerExec(100, () -> {
            if (parent.isDisposed()) {
                return;
            }
            for (Shell shell : display.getShells()) {
                if (shell != parent && shell.isVisible() && "Invalid schedule".equals(shell.getText())) {
                    collect(shell);
                    press(shell, "OK");
                    return;
                }
            }
            dismissErrors();
        });
    }

    private void collect(Control control) {
        if (control instanceof Label) {
            errors.append(((Label) control).getText());
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collect(child);
            }
        }
    }

    private static void press(Control control, String label) {
        if (control instanceof Button && label.equals(((Button) control).getText())) {
            control.notifyListeners(SWT.Selection, null);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                press(child, label);
            }
        }
    }

    @Test
    void dailyAtTwoFromTomorrowIsSummarisedAndRuns() {
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime start = LocalDate.now(zone).plusDays(1).atTime(14, 0).atZone(zone);
        TaskScheduleDialog dialog = dialog(new RecurringSchedule(zone, Recurrence.DAILY, new CronSpec("0", "14", "*", "*", "*"), start, null));

        assertEquals(1, dialog.recurrenceCombo.getSelectionIndex());
        assertTrue(dialog.saveButton.getEnabled());
        RecurringSchedule built = (RecurringSchedule) dialog.getSchedule();
        assertEquals(start, built.getStartDateTime());
        assertTrue(built.describe().startsWith("day at 14:00, starting " + start.toLocalDate() + " 14:00"), built.describe());
        assertEquals(java.util.List.of(start, start.plusDays(1), start.plusDays(2)), built.nextRuns(ZonedDateTime.now(zone), 3));
        assertTrue(dialog.isScheduleValid());
    }

    /** The custom panel opened on a new schedule shows its "At specific time" pane (the start time). */
    @Test
    void customPanelShowsItsRunMode() {
        TaskScheduleDialog dialog = dialog(null);
        dialog.panelSelector.accept(5);
        assertEquals(0, emptyStacks(dialog.getShell()));
    }

    private static int emptyStacks(Control control) {
        int empty = 0;
        if (control instanceof Composite) {
            Composite composite = (Composite) control;
            if (composite.getLayout() instanceof org.eclipse.swt.custom.StackLayout && ((org.eclipse.swt.custom.StackLayout) composite.getLayout()).topControl == null) {
                empty++;
            }
            for (Control child : composite.getChildren()) {
                empty += emptyStacks(child);
            }
        }
        return empty;
    }

    @Test
    void pastOneTimeDateIsRefused() {
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1);
        TaskScheduleDialog dialog = dialog(new OneTimeSchedule(ZoneId.systemDefault(), yesterday.getYear(), yesterday.getMonthValue(),
                yesterday.getDayOfMonth(), 10, 30));
        dismissErrors();
        assertFalse(dialog.isScheduleValid());
        assertTrue(errors.toString().contains("occurs in the past"), errors.toString());
    }

    @Test
    void startAnHourAheadInAZoneBehindTheSystemZoneIsAccepted() {
        ZoneId zone = ZoneId.of("Etc/GMT+12");
        LocalDateTime start = LocalDateTime.now(zone).plusHours(1);
        TaskScheduleDialog dialog = dialog(new OneTimeSchedule(zone, start.getYear(), start.getMonthValue(), start.getDayOfMonth(),
                start.getHour(), start.getMinute()));
        dismissErrors();
        assertTrue(dialog.isScheduleValid(), errors.toString());
    }

    @Test
    void timeInDaylightSavingGapIsRefused() {
        ZoneId berlin = ZoneId.of("Europe/Berlin");
        ZoneOffsetTransition gap = berlin.getRules().nextTransition(java.time.Instant.now());
        while (!gap.isGap()) {
            gap = berlin.getRules().nextTransition(gap.getInstant());
        }
        LocalDateTime missing = gap.getDateTimeBefore().plusMinutes(30);
        TaskScheduleDialog dialog = dialog(new OneTimeSchedule(berlin, missing.getYear(), missing.getMonthValue(), missing.getDayOfMonth(),
                missing.getHour(), missing.getMinute()));
        assertEquals(missing, ((OneTimeSchedule) dialog.getSchedule()).getLocalStart());
        dismissErrors();
        assertFalse(dialog.isScheduleValid());
        assertTrue(errors.toString().contains("gap in the zone's time-line"), errors.toString());
    }
}
