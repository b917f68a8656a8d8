/*
 * Abstract setup page that lays out the request to share usage data. It holds a bold title, an
 * explanation beside an image, an opt-out check box and an italic disclaimer. Subclasses supply
 * the page navigation; this class builds only the layout.
 */
package t3.eldanex.gui.activation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public abstract class TelemetryPage extends SetupPage {

    public TelemetryPage(String pageName) {
        super(pageName);
    }

    @Override
    void createContent(Composite parent) {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        // Start 0 and the text's full length make the bold font cover the whole title, trailing
        // newline included.
        StyledText title = createDescription(container, "Please help us to improve Acme Explorer \n");
        StyleRange boldFont = new StyleRange();
        boldFont.font = FontFactory.getFont(DialogFonts.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, WidgetUtils.getDisplay());
        boldFont.start = 0;
        boldFont.length = title.getText().length();
        boldFont.fontStyle = SWT.BOLD;
        title.setStyleRange(boldFont);
        title.setWordWrap(true);
        Composite com = new Composite(container, SWT.NONE);
        com.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        com.setLayout(LayoutBuilder.create().numColumns(2).build());
        createSpacer(com);
        // Non-editable wrapped text in the two-column composite; FILL_HORIZONTAL with top
        // alignment lets the wrap width follow the column width.
        StyledText details = new StyledText(com, SWT.WRAP);
        details.setEditable(false);
        details.setLayout(LayoutBuilder.create().extendedMargins(0, 0, 20, 0).build());
        details.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
        // Sets an explicit size of half the parent's width and its full height; the grid layout
        // sets the bounds again on the next layout pass.
        details.setSize(parent.getSize().x/2, parent.getSize().y);
        details.append(
                "Help us to improve Acme Explorer by allowing Acme Corp to collect data while you are using the application, "
                        + "this will help us to understand customers needs and make your experience better.");

        Label label = new Label(com, SWT.NONE);
        label.setLayoutData(GridDataBuilder.createFilled().build());
        label.setImage(IconLoader.getImage("t3/utils/setup/customer-improvement-program.png"));

        final Button checkBox = new Button(com, SWT.CHECK);
        checkBox.setText("Opt-out from collecting personalized data \n");

        StyledText bigDisclaimer = new StyledText(com, SWT.WRAP);
        bigDisclaimer.setEditable(false);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spanning two columns gives the disclaimer the full width of the two-column composite.
        gridData.horizontalSpan = 2;

        bigDisclaimer.setLayoutData(gridData);
        bigDisclaimer.setText("I object that Acme Corp collects data about my use of the software and processes "
                + "it in a personalized way linked to my user profile for analysis, marketing, and market research purposes. If I object by clicking the box I understand that anonymous usage data will be collected nonetheless. I am aware that the collection of anonymous telemetry may be switched off in Acme Explorer preferences. Find more information in the privacy policy.");
        StyleRange style = new StyleRange();
        style.start = 0;
        // Italic covers the whole disclaimer, from offset 0 through its full length.
        style.length = bigDisclaimer.getText().length();
        style.fontStyle = SWT.ITALIC;
        bigDisclaimer.setStyleRange(style);
        bigDisclaimer.setWordWrap(true);

        // Adds a trailing spacer in the outer container, below the two-column block.
        createSpacer(container);
    }

}
