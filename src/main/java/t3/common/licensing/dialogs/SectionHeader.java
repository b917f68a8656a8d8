package t3.common.licensing.dialogs;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite holding the header of a feature section.
 */
public class SectionHeader extends Composite
{
    /**
     * A plain Composite subtype with no behavior of its own, used for section headers.
     */
    public SectionHeader(Composite parent, int style)
    {
        super(parent, style);
    }
}
