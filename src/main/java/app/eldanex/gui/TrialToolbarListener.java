/*
 * Handles a click on the trial toolbar item in one of two ways, depending on the trial state, and
 * both calls prepareToolbarAction first. A paused trial has the resume icon logged, is unpaused,
 * is saved through the application config, and the window updates its trial state. Otherwise the
 * want-more icon is logged and a WantMoreDialog opens on the toolbar's shell.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolBar;

import t3.common.trial.TrialState;
import t3.utils.ToolbarIcon;
import t3.utils.usage.UsageLogger;

class TrialToolbarListener extends SelectionAdapter {

    final TrialState trial;

    final ToolBar toolBar;

    TrialToolbarListener(TrialState trial, ToolBar toolBar) {
        super();
        this.trial = trial;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        if (trial.isPaused()) {
            AppContext.prepareToolbarAction();
            UsageLogger.INSTANCE.logClickOnToolbarIcon(
                    ToolbarIcon.RESUME_TRIAL.getId());
            trial.setPaused(false);
            // Saving after setPaused means the stored config already holds the cleared pause flag
            // when the window refreshes.
            t3.utils.AppConfig.save();
            AppContext.appWindow.updateTrialState();
        } else {
            AppContext.prepareToolbarAction();
            UsageLogger.INSTANCE.logClickOnToolbarIcon(
                    ToolbarIcon.WANT_MORE.getId());
            new t3.common.trial.dialogs.offer.WantMoreDialog(
                    toolBar.getShell()).open();
        }
    }
}
