/*
 * Builds the final activation page: a title and a wrapping message label. Refresh fills the
 * message with the display name of the licence AppConfig now reports. The page reports
 * PageId.Finish.
 */
package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.AppConfig;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/** End page: the activation is complete, under the licence the program now holds. */
public abstract class CompletePageBase extends SetupPage {

    private Composite container;
    private Label messageLabel;

    public CompletePageBase(String pageName) {
        super(pageName);
    }

    @Override
    void createContent(Composite parent) {
        // Container and messageLabel are set only here, so createContent has to run before refresh
        // or refresh meets nulls.
        container = new PageContainer(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 15).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        Label title = WidgetUtils.createLabel(container, false);
        title.setText("Activation complete");
        title.setFont(getTitleFont());
        // SWT.WRAP lets a long licence name break over lines within the filled width.
        messageLabel = new Label(container, SWT.WRAP);
        messageLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    }

    @Override
    public void refresh() {
        messageLabel.setText("You are now using " + AppConfig.getLicense().getDisplayName() + ". Click Finish to start.");
        // Lays out again with all descendants, so the label's height follows its new wrapped text.
        container.layout(true, true);
        super.refresh();
    }

    @Nonnull
    @Override
    public PageId getPageId() {
        return PageId.Finish;
    }
}
