/*
 * A background task that writes a list through an export writer. It begins the writer and writes
 * every item, and close runs in a finally block, so the writer is closed even if begin or writeAll
 * throws.
 */
package app.eldanex.gui;

import java.util.List;

import t3.utils.tasks.base.BackgroundTask;
import t3.utils.tasks.output.writers.ExportWriter;

class ListFlushTask extends BackgroundTask {

    final ExportWriter exporter;

    final List items;

    final AppWindow owner;

    ListFlushTask(AppWindow owner, ExportWriter exporter, List items) {
        super();
        this.owner = owner;
        this.exporter = exporter;
        this.items = items;
    }

    @Override
    public void execute() {
        try {
            this.exporter.begin();
            this.exporter.writeAll(this.items);
        } finally {
            this.exporter.close();
        }
    }
}
