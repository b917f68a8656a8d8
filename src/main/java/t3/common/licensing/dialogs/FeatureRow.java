/*
 * A composite showing one feature: its icon label followed by its text label, with the text in the
 * dialog description font. It attaches itself to the given parent when constructed, and
 * FeatureComparisonDialog creates one per FeatureItem in a section's grid.
 */
package t3.common.licensing.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

class FeatureRow extends Composite
{
    public FeatureRow(Composite parent, FeatureItem item)
    {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.newSpacedLayout().build());
        {
            // icon
            Label iconLabel = new Label(this, SWT.NONE);
            iconLabel.setImage(item.getIcon());
            // The icon is centred horizontally within the row, so it lines up over its text.
            iconLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.FILL).build());
            // text
            Label itemLabel = new Label(this, SWT.NONE);
            itemLabel.setText(item.getText());
            itemLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_DESCRIPTION_FONT, WidgetUtils.getDisplay()));
        }
    }
}
