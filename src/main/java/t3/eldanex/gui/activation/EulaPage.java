/*
 * Builds the licence agreement page: a title, the content EulaPanel adds, and an accept check box.
 * The page starts incomplete, and the check box's state decides whether it is complete. Canfinish
 * follows that state, so finishing waits for acceptance.
 */
package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.EulaPanel;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The licence agreement (EulaPanel) and its acceptance; the wizard goes on only once it is
 * accepted.
 */
public class EulaPage extends SetupPage {

    private Button acceptButton;

    public EulaPage(String pageName) {
        super(pageName);
        // Starts incomplete so the wizard cannot move on before the box is ticked.
        setPageComplete(false);
    }

    @Override
    void createContent(Composite parent) {
        Composite container = new PageContainer(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 15).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Label title = WidgetUtils.createLabel(container, false);
        title.setText("License agreement");
        title.setFont(getTitleFont());

        // Eulapanel adds its widgets here, between the title and the check box, so they appear in
        // that order in the layout.
        EulaPanel.getInstance().populate(container);

        acceptButton = new Button(container, SWT.CHECK);
        acceptButton.setText("I accept the terms of the license agreement");
        // Unticking sets the page incomplete again, not only ticking it complete.
        acceptButton.addListener(SWT.Selection, e -> setPageComplete(acceptButton.getSelection()));
    }

    /** Finishing needs the agreement accepted. */
    @Override
    public boolean canFinish() {
        // Completeness is driven only by the accept check box, so this is true exactly while it is
        // ticked.
        return isPageComplete();
    }

    @Nonnull
    @Override
    public PageId getPageId() {
        return PageId.Eula;
    }
}
