/*
 * Shows the store's tasks in a four-column table, with action buttons beside it that act on the
 * selected row. Each action changes the task and saves it through the store, and the store's
 * listener then reloads the table from a fresh copy of the list. The dialog subscribes when its
 * area is built and unsubscribes when the table is disposed, and its button bar holds only Close.
 */
package t3.utils.task;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.schedule.dialog.TaskScheduleDialog;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.task.model.TaskDefinition;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The tasks view: the saved tasks with their schedules. A task can be run now, scheduled
 * (TaskScheduleDialog), unscheduled or deleted.
 */
public class TasksDialog extends BaseDialog {

    /**
     * Run times are shown to the minute in the zone the value carries, and seconds are dropped.
     */
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final TaskStore store;
    private final Predicate<TaskDefinition> runner;
    private TableViewer viewer;
    /**
     * Kept in a field because a method reference makes a new object each time, and removeListener
     * needs the same instance that addListener got.
     */
    private final Runnable refresh = this::refresh;

    public TasksDialog(Shell parent, TaskStore store, Predicate<TaskDefinition> runner) {
        super(parent, true);
        this.store = store;
        this.runner = runner;
        setDialogTitle("Tasks");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(LayoutBuilder.create().numColumns(2).margins(10, 10).build());
        // SINGLE selection keeps each button acting on exactly one task, the first selected
        // element.
        viewer = new TableViewer(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        viewer.getTable().setLinesVisible(true);
        viewer.getTable().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(640, 260).build());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        column("Task", 200, TaskDefinition::getName);
        // A task without a schedule shows a text instead of an empty cell.
        column("Schedule", 220, t -> t.getSchedule() == null ? "Not scheduled" : t.getSchedule().toDisplayString());
        column("Next run", 110, t -> format(t.getNextRun()));
        column("Last run", 110, t -> format(t.getLastRun()));
        Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(LayoutBuilder.create().numColumns(1).margins(0, 0).build());
        buttons.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.TOP).build());
        button(buttons, "Run now", task -> {
            // Recorded only when it ran: the licence check may refuse it.
            if (runner.test(task)) {
                task.setLastRun(ZonedDateTime.now());
                store.save(task);
            }
        });
        button(buttons, "Schedule...", task -> {
            // The schedule dialog opens with the current schedule; cancelling leaves the task
            // unchanged and unsaved.
            TaskScheduleDialog dialog = new TaskScheduleDialog(getShell(), task.getSchedule());
            if (dialog.open() == Window.OK) {
                task.setSchedule(dialog.getSchedule());
                store.save(task);
            }
        });
        button(buttons, "Unschedule", task -> {
            // The task stays in the list and only its schedule is removed.
            task.setSchedule(null);
            store.save(task);
        });
        button(buttons, "Delete", task -> {
            // Deletion asks first, and removing the task from the store triggers the refresh that
            // drops its row.
            if (MessageDialogs.confirmOkCancel(getShell(), "Delete task", "Delete the task \"" + task.getName() + "\"?")) {
                store.remove(task);
            }
        });
        // Each save or remove in the store reloads the table, and the dispose listener below
        // unsubscribes it so a closed dialog is no longer called.
        store.addListener(refresh);
        viewer.getTable().addDisposeListener(e -> store.removeListener(refresh));
        // Fills the table once, because no store change has happened yet.
        refresh();
        return area;
    }

    private void column(String title, int width, Function<TaskDefinition, String> text) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply((TaskDefinition) element);
            }
        });
    }

    private void button(Composite parent, String text, Consumer<TaskDefinition> action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).build());
        button.addListener(SWT.Selection, e -> {
            // With no row selected, the click does nothing.
            Object task = viewer.getStructuredSelection().getFirstElement();
            if (task != null) {
                action.accept((TaskDefinition) task);
            }
        });
    }

    private void refresh() {
        // Skips reloading once the table is gone.
        if (!viewer.getTable().isDisposed()) {
            viewer.setInput(store.getTasks());
        }
    }

    private static String format(ZonedDateTime when) {
        // A missing time becomes an empty cell.
        return when == null ? "" : when.format(WHEN);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The bar holds only a default Close button, because the actions live in the side buttons.
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.CLOSE_ID) {
            // Close is handled here because the base class handles only OK and Cancel.
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }
}
