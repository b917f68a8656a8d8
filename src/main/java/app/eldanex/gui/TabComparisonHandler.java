/*
 * Builds one closable result tab for each comparison in a comparison result, pairing each
 * comparison with its source and target connections by id. runComparison delegates to
 * runComparisonAt with an empty run name and the current time, so its tab titles carry no run
 * prefix. Each tab hosts a ComparisonView and is titled with the source and target descriptions
 * joined by an arrow. Failures are logged and shown in an error dialog over the window's shell,
 * and close shuts that window.
 */
package app.eldanex.gui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.StyledString;
import org.pmw.tinylog.Logger;

import app.compare.ComparisonConfig;
import t3.compare.ui.CompareModel;
import t3.compare.ui.ComparisonHandler;
import t3.compare.ui.ComparisonView;
import app.utils.connman.Connection;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;

class TabComparisonHandler extends ComparisonHandler {
    final AppWindow view;

    TabComparisonHandler(AppWindow view) {
        this.view = view;
    }

    @Override
    public void runComparison(List connections,List targetConnections,CompareModel.ComparisonResult compareContainer,
                              ResultTabs resultTabs) {
        runComparisonAt(connections, targetConnections, compareContainer, resultTabs, true, "", Instant.now());
    }

    @Override
    public void runComparisonAt(List connections,List targetConnections,CompareModel.ComparisonResult compareContainer,
                                ResultTabs resultTabs, boolean newComparison, String runName, Instant timestamp) {
        // A null result is skipped silently, without usage logging or any dialog.
        if(compareContainer != null) try {
            t3.utils.usage.UsageLogger.INSTANCE.logRanComparisonInDataCompareAndSync(compareContainer );
        //Top tab container
            for (ComparisonConfig comparison: (List<ComparisonConfig>) compareContainer.getComparisons()) {
                TabContainer container = resultTabs.newContainer();
                Connection sourceConnection = null;
                // The loop does not break, so if several connections share the id the last one
                // wins; with no match the connection stays null and is passed on as null.
                for(Connection c:(List<Connection>)connections){
                    if(Objects.equals(c.getId(), comparison.getSourceConfig().getConnectionId()))
                        sourceConnection = c;
                }
                Connection targetConnection = null;
                for(Connection c:(List<Connection>)targetConnections){
                    if(Objects.equals(c.getId(), comparison.getTargetConfig().getConnectionId()))
                        targetConnection = c;
                }
                //Building the CompareTab that occupies the TabContainer.
                ComparisonView cTab = ComparisonView.create(container, comparison, "New comparison",
                        sourceConnection, targetConnection,this);
                ContentTab tab = resultTabs.newTab(container, false);
                tab.setShowClose(true);
                ZonedDateTime time = ZonedDateTime.
                        ofInstant(timestamp, ZoneId.systemDefault());
                // The run-name prefix (the name, then @, then the ISO local date-time and a space)
                // appears only for a non-empty runName; otherwise the title starts empty.
                tab.setTitle((runName.isEmpty() ? new StyledString("")
                        :new StyledString(runName+"@"+time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)+" "))
                        .append(Connection.describe(sourceConnection
                                ,comparison.getSourceConfig().getPrimaryName(),
                                comparison.getSourceConfig().getSecondaryName()))
                        .append("→")
                        .append(Connection.describe(targetConnection,
                                comparison.getTargetConfig().getPrimaryName(),
                                comparison.getTargetConfig().getSecondaryName())));
                tab.setControl(cTab);
                // When newComparison is false the tab is built and filled but not added here.
                if(newComparison)
                    resultTabs.addTab(tab);
            }
        } catch (Exception e) {
            Logger.error(e);
            MessageDialogs.showError(view.getShell(), "Couldn't run comparison", e);
        }
    }

    @Override
    public void close() {
        view.closeWindow(view.getShell());
    }
}
