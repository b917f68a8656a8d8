package t3.eldanex.gui.activation;

import org.eclipse.swt.widgets.Composite;

/** The composite that holds a wizard page's content. */
class PageContainer extends Composite {

    PageContainer(Composite parent, int style) {
        super(parent, style);
    }
}
