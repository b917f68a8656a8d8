/*
 * Checks GridDataBuilder and LayoutBuilder. The short method names must build the same GridData as
 * the long set-prefixed ones. Sizes are scaled to screen units through WidgetUtils, while
 * SWT.DEFAULT and explicit zeros are handled as asserted. The default layouts of createCompact and
 * fillDefaults are also pinned.
 */
package t3.utils.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class BuildersTest {

    private final Display display = Display.getDefault();

    @Test
    void shortGridDataCallsGiveTheSameDataAsTheLongOnes() {
        GridData shortForm = GridDataBuilder.fill().align(SWT.CENTER, SWT.TOP).grab(true, false).span(2, 1)
                .hint(100, SWT.DEFAULT).indent(4, 0).build();
        GridData longForm = GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.TOP).setGrab(true, false)
                .setSpan(2, 1).setHint(100, SWT.DEFAULT).setIndent(4, 0).build();
        // The two results are compared through their text form, which covers every field at once.
        assertEquals(longForm.toString(), shortForm.toString());
        assertEquals(SWT.CENTER, shortForm.horizontalAlignment);
        assertEquals(2, shortForm.horizontalSpan);
        assertTrue(shortForm.grabExcessHorizontalSpace);
        // The hint is scaled to the screen, "no hint" is left alone.
        assertEquals(WidgetUtils.toPixelsX(100), shortForm.widthHint);
        assertEquals(SWT.DEFAULT, shortForm.heightHint);
    }

    @Test
    void layoutBuilderKeepsValuesGivenAsDefault() {
        GridLayout layout = LayoutBuilder.create().setNumColumns(3).setEqualWidth(true).setSpacing(SWT.DEFAULT, 0)
                .setExtendedMargins(1, 2, 3, 4).build();
        assertEquals(3, layout.numColumns);
        assertTrue(layout.makeColumnsEqualWidth);
        // SWT.DEFAULT given as horizontal spacing is expected to become the scaled value of 5,
        // while the explicit 0 vertical spacing stays 0.
        assertEquals(WidgetUtils.toPixelsX(5), layout.horizontalSpacing);
        assertEquals(0, layout.verticalSpacing);
        // The fourth extended margin is the bottom one, scaled with the vertical factor.
        assertEquals(WidgetUtils.toPixelsY(4), layout.marginBottom);
        assertEquals(0, LayoutBuilder.createCompact().build().marginWidth);
        // The shortened numColumns call must not switch on equal column widths.
        assertFalse(LayoutBuilder.fillDefaults().numColumns(2).build().makeColumnsEqualWidth);
    }
}
