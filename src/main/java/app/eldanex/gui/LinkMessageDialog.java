/*
 * Message dialog that adds a clickable link below the standard message. JFace calls
 * createCustomArea while it builds the dialog, and the link's selection is handled by a
 * LinkOpenListener that receives this dialog.
 */
package app.eldanex.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

class LinkMessageDialog extends MessageDialog {
	final AppWindow owner;
	final String linkUrl;
	
	LinkMessageDialog(AppWindow owner, Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String linkUrl) {
		super( parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		this.owner = owner;
		this.linkUrl = linkUrl;
	}

	@Override
	protected Control createCustomArea( Composite parent) {
		Composite wrapperComposite = new Composite( parent, SWT.NONE);
		wrapperComposite.setLayoutData( GridDataBuilder.createFilled().setGrab(true, false).build());
		wrapperComposite.setLayout( LayoutBuilder.create().build());
		
		Link link = new Link( wrapperComposite, SWT.NONE);
		// The same URL serves as both the href and the visible text, which SWT's Link draws as a
		// hyperlink inside the wrapper composite, centred and grabbing the horizontal space.
		link.setText( "<a href=\"" + linkUrl + "\">" + linkUrl + "</a>");
		link.setLayoutData( GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).build());
		link.addSelectionListener( new LinkOpenListener( this));
		
		return wrapperComposite;
	}
}
