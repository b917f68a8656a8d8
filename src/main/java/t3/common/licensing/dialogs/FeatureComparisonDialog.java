/*
 * Builds a fixed-size dialog that lists three editions' features and leaves all wording and
 * buttons to subclasses. createDialogArea stacks a title, then a description with a footnote
 * directly under it, then three bordered sections. Each section is made by addFeatureSection from
 * a hard-coded list of icon-and-text items. The title, description, footnote and section headers
 * come from the four abstract getters, which are read only while the dialog area is being built.
 */
package t3.common.licensing.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Edition;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Base dialog that compares the features of the Basic, Pro and Ultimate editions.
 * <p>
 * Subclasses provide the texts and the buttons.
 *
 */
public abstract class FeatureComparisonDialog extends BaseDialog
{
    /**
     * Builds one edition section in three parts: an outer composite with a painted blue border, a
     * blue header strip holding the centred white title, and an inner grid with one FeatureRow per
     * item.
     */
    private static void addFeatureSection(Composite parent, String title, List<FeatureItem> items)
    {
        // layout setup
        Composite section = new Composite(parent, SWT.NONE);
        section.setLayout(LayoutBuilder.newSpacedLayout().setSpacing(1, 1).build());
        section.setLayoutData(GridDataBuilder.createFilled().build());
        // The border is repainted on every paint event of the section, in the same blue as the
        // header, so the strip and the frame read as one box.
        section.addPaintListener(e -> WidgetUtils.paintBorder(e.gc, section, ColorFactory.createColor(0, 120, 215)));
        {
            // wrap header in another composite for the colored background
            SectionHeader header = new SectionHeader(section, SWT.NONE);
            header.setLayout(LayoutBuilder.newSpacedLayout().setSpacing(0, 5).build());
            header.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
            header.setBackground(ColorFactory.createColor(0, 120, 215));
            {
                // header text
                Label label = new Label(header, SWT.NONE);
                label.setText(title);
                label.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).setGrab(true, false).build());
                // The label is given the strip's colour itself; otherwise the text area would show
                // the default label background instead of the blue.
                label.setBackground(ColorFactory.createColor(0, 120, 215));
                label.setForeground(WidgetUtils.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            }
        }
        {
            // wrap items in another composite for margins
            Composite inner = new Composite(section, SWT.NONE);
            // The column count equals items.size(), so all items of a section sit side by side in
            // one row. For example, the six core items give six columns and the five Pro items
            // give five. The margins keep the items away from the border.
            inner.setLayout(LayoutBuilder.newSpacedLayout().setExtendedMargins(5, 5, 10, 15).setMargins(15, 0).setNumColumns(items.size()).build());
            inner.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).setGrab(true, false).build());
            {
                // create items
                for (FeatureItem item : items) {
                    // Each FeatureRow attaches itself to inner in its constructor, so the
                    // reference does not need to be kept.
                    new FeatureRow(inner, item);
                }
            }
        }
    }

    public FeatureComparisonDialog(Shell parentShell)
    {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // layout setup
        Composite mainArea = new Composite(parent, SWT.NONE);
        // Extended margins of 14 left and right, 10 at the top and 20 at the bottom pad the whole
        // content away from the dialog edges.
        mainArea.setLayout(LayoutBuilder.newSpacedLayout().setExtendedMargins(14, 14, 10, 20).build());
        {
            // upper area
            {
                // wrap title text elements into a separate Composite so that they can be spaced close to eachother
                Composite wrapTitles = new Composite(mainArea, SWT.NONE);
                wrapTitles.setLayout(LayoutBuilder.newSpacedLayout().setSpacing(0, 10).build());
                wrapTitles.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).build());
                {
                    // title
                    Label titleLabel = new Label(wrapTitles, SWT.NONE);
                    // getTitle is called only here, while the dialog area is created, so the
                    // subclass's answer must be ready by the time the dialog is created or opened.
                    titleLabel.setText(getTitle());
                    titleLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_SWITCH_TO_FREE_TITLE_FONT, WidgetUtils.getDisplay()));
                }
            }
            // The main area is laid out once the title exists, before the description and the
            // sections are added.
            WidgetUtils.refreshLayout(mainArea);

            {
                // wrap description text elements into a separate Composite so that they can be spaced close to eachother
                Composite wrapDescription = new Composite(mainArea, SWT.NONE);
                wrapDescription.setLayout(LayoutBuilder.newSpacedLayout().setExtendedMargins(0, 0, 5, 10).setMargins(0,0).build());
                wrapDescription.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).build());
                {
                    // description
                    Label descriptionLabel = new Label(wrapDescription, SWT.NONE);
                    descriptionLabel.setText(getDescription());
                    descriptionLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).build());

                    // The footnote sits directly under the description in the same tightly spaced
                    // composite. A subclass can therefore use it to finish the description's
                    // sentence, as UnlockFeaturesDialog does.
                    Label footnoteLabel = new Label(wrapDescription, SWT.NONE);
                    footnoteLabel.setText(getFootnote());
                    footnoteLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).build());
                }
            }
            {
                Composite wrapEditions = new Composite(mainArea, SWT.NONE);
                wrapEditions.setLayout(LayoutBuilder.newSpacedLayout().setMargins(0, 15).build());
                wrapEditions.setLayoutData(GridDataBuilder.createFilled().build());
                {

                    {
                        // Each item pairs an icon loaded through IconLoader with a fixed label. An
                        // item's place in the list is its column within the section.
                        List<FeatureItem> coreFeatures = new ArrayList<>(Arrays.asList(
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarCollection), "Collection viewer"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarVisualQueryBuilder), "Visual Query Builder"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarAggregation), "Aggregation editor"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarImport), "Advanced Import"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarExport), "Advanced Export"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarTasks), "Tasks and scheduler")
                        ));
                        // Section headers come from getEditionName for CORE, PRO and ENTERPRISE,
                        // in that order; each subclass shown returns a non-null text for all
                        // three.
                        addFeatureSection(wrapEditions, getEditionName(Edition.CORE), coreFeatures);
                    }
                    {
                        List<FeatureItem> proFeatures = new ArrayList<>(Arrays.asList(
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarSQLQuery), "SQL Query"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarSQLImportExport), "SQL Import and Export"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarQueryCode), "Query code"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarSchema), "Schema explorer"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarDCS), "Data Compare and Sync")
                        ));
                        addFeatureSection(wrapEditions, getEditionName(Edition.PRO), proFeatures);
                    }
                    {
                        List<FeatureItem> enterpriseFeatures = new ArrayList<>(Arrays.asList(
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarSQLMigration2), "Migration from SQL"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarSQLMigration), "Migration to SQL"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarDataMasking), "Data Masking"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarReschema), "Reschema"),
                                new FeatureItem(IconLoader.getImage(IconName.GlobalToolBarKerberos), "Kerberos / LDAP / AWS (IAM)")
                        ));
                        addFeatureSection(wrapEditions, getEditionName(Edition.ENTERPRISE), enterpriseFeatures);
                    }
                }
            }
        }
        // The parent is laid out again after all sections exist, so the dialog's computed size
        // includes them.
        WidgetUtils.refreshLayout(parent);

        return mainArea;
    }

    @Override
    protected boolean isResizable()
    {
        // The dialog keeps the size computed from its content, and the user cannot resize it.
        return false;
    }

    /**
     * Subclasses supply the large heading, the two lines beneath it and the header of each edition
     * section.
     */
    protected abstract String getTitle();
    protected abstract String getDescription();
    protected abstract String getFootnote();
    protected abstract String getEditionName(Edition type);
}
