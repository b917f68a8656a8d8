package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Url;

/** Opens the knowledge base (the team-sharing tutorial lives there) in the browser. */
class HelpListener extends SelectionAdapter {

    final MyResourcesPane pane;

    HelpListener(MyResourcesPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Program.launch hands the URL to the system's default handler, so the page opens outside
        // the application.
        Program.launch(Url.knowledgeBaseUrl.toString());
    }
}
