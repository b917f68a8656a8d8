/*
 * Builds the content of a modal single-OK dialog that explains why the local license could not be
 * refreshed and what to try. createControl stacks wrapped link rows and spacers from
 * SingleControlDialog inside a composite with a 500-pixel width hint. In the middle sits a
 * two-item list drawn by ListRenderer, and a support link is tagged for this case.
 */
package t3.common.licensing.dialogs;

import com.google.common.collect.Lists;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Url;
import t3.utils.gui.ListElement;
import t3.utils.gui.ListRenderer;
import t3.utils.gui.TextListItem;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Modal dialog used to inform the user that the local license information
 * could not be updated for some time.
 */
public class LicenseDialog extends SingleControlDialog
{
    public LicenseDialog(Shell shell, String title)
    {
        super(shell, title);
    }

    @Override
    protected Control createControl(Composite parent)
    {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(LayoutBuilder.create().build());
        // A width hint of 500 with height -1 lets the long paragraphs wrap at that width and take
        // their height from the text.
        content.setLayoutData(GridDataBuilder.createFilled().setHint(500, -1).build());

        // description
        addLink(content, "Studio 3T needs to keep your local license key up to date by periodically contacting the license portal where your license information is centrally stored. In this way Studio 3T can seamlessly pick up changes such as upgrades or extensions to your license, but also ensure that your license hasn't been revoked or your seat assigned to someone else.");
        addSpacer(content, 10);
        // addLink returns the Link, so the caller can style it. This row uses the bold variant of
        // JFace's default font from the shared font registry, which owns that font, so it is not
        // disposed here.
        addLink(content, "You're seeing this message because it hasn't been possible to update the local license information for some time now.").setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        // possible causes
        addSpacer(content, 10);
        addLink(content, "The most likely causes of this issue are:");
        addSpacer(content, 5);
        // The explicit ListElement type argument gives the list that element type instead of the
        // inferred TextListItem.
        ListRenderer.render(content, Lists.<ListElement>newArrayList(
                new TextListItem("This machine cannot reach the Internet."),
                new TextListItem("A firewall, proxy or other entity is blocking communication with the license manager.")
        ));

        // further instructions
        addSpacer(content, 10);
        // The support address carries source, medium and content parameters naming this
        // expired-usage-token case. toHtmlLink wraps it as an anchor labelled with the given text,
        // and addLink opens it in a browser.
        addLink(content, "Please make sure that you have a working connection to the Internet and then press \"Refresh license info\". If that doesn't solve your issue, you can " + Url.salesSupportUrl.withSource("license-manager").withMedium("dialog").withContent("expired-usage-token").toHtmlLink("reach our support team") + ".");

        // outro
        addSpacer(content, 10);
        addLink(content, "Note that an uninterrupted connection is not required for working with Studio 3T. However, occasional connectivity is necessary so that your license can be kept up to date.");
        return content;
    }
}
