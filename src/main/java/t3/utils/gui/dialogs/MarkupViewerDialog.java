package t3.utils.gui.dialogs;

import com.github.rjeschke.txtmark.DefaultDecorator;
import com.github.rjeschke.txtmark.Processor;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.Platform;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class MarkupViewerDialog extends BaseDialog {

	/**
	 * Static, so after one failure every later dialog in this JVM goes straight to the text
	 * fallback.
	 */
	private static boolean browserUnavailable = false;

	Browser browser = null;
	private JsonEditorWidget fallbackText = null;


	private String title;
	private String markup;

	public MarkupViewerDialog( Shell parent, String title, String markup )
	{
		super(parent);
		this.title = title;
		this.markup = markup;

		// resizable, maximizable shell with a border, title and close button
		setShellStyle( SWT.BORDER | SWT.MAX | SWT.RESIZE | SWT.TITLE | SWT.CLOSE );
		// open returns without waiting for the dialog to close.
		setBlockOnOpen(false);

	    setSettingsKey("MarkupViewerDialog_");
	}

	public int open()
	{
		int ret = super.open();
		if( ret == IDialogConstants.OK_ID )
			getShell().setActive();
		return ret;
	}

	protected boolean isResizable()
	{
		// return true to make the dialog resizable
		return true;
	}

	@Override
	protected void configureShell( Shell shell )
	{
		super.configureShell(shell);
		shell.setText( title  );
	}

	@Override
	protected Control createDialogArea( Composite parent )
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout layout = new GridLayout( 1, false );
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;

		// create the main layout
		composite.setLayout(layout);

		// create the browser composite
		Composite browserComposite = new Composite( composite, SWT.NONE );
		GridData data = GridDataBuilder.createFilled().setGrab(true, true).build();
		// Preferred size of 640 by 480 pixels for the viewer area.
		data.widthHint = 640;
		data.heightHint = 480;
		browserComposite.setLayoutData( data );
		browserComposite.setLayout(LayoutBuilder.create().build());
		{
			// initialize layout data
			data = GridDataBuilder.createFilled().setGrab(true, true).build();
			data.widthHint = 640;

			// try loading native browser
			if( !browserUnavailable )
			{
				try
				{
					// Any exception from here through setText, including a missing page resource or
					// no browser engine (SWTError), switches to the fallback. A browser already
					// created is disposed along with browserComposite below.
					browser = new Browser( browserComposite, SWT.NONE );

					// this hides the browser until the document is ready for viewing, to make sure
					//  we don't get a white flash on dark themes
					if( ThemeManager.INSTANCE.needsExecuteOnLoad() )
						browser.setVisible(false);

					// configure browser layout
					data.heightHint = 480;
					browser.setLayoutData(data);

					// add a callback to execute on load
					if( ThemeManager.INSTANCE.needsExecuteOnLoad() )
						new ExecuteOnLoadFunction(this, browser, "executeOnLoad");

					// wrap the rendered markup and tweak the padding and text size a bit
					String theme = IOUtils.toString( getClass().getResourceAsStream("/t3/eldanex/webpages/default.html"), StandardCharsets.UTF_8)
						.replace("{{STYLING}}", ThemeManager.INSTANCE.getStyling())
						.replace("{{BODY}}", "<div style=\"font-family: Sans-Serif; font-size: 80%; line-height: 150%;\">" + Processor.process(markup, new DefaultDecorator()) + "</div>" );

					// set the browser text
					browser.setText( theme );
				}
				catch( Exception | org.eclipse.swt.SWTError e )
				{
					// remember that it's unavailable
					browserUnavailable = true;
				}
			}

			// fall back to a text field if that didn't work
			if( browserUnavailable )
			{
				// dispose of the browser composite
				browserComposite.dispose();

				// create the multiline text box
				fallbackText = new JsonEditorWidget(composite, Platform.isMac() ? 0 : SWT.BORDER, EditorLanguage.NO_LANGUAGE, 209);

				// process the markup with the stripping decorator & remove any elements
				String plain = Processor.process( markup, new MarkupStrippingDecorator( this ) )
						.replaceAll("<REMOVE[^>]*>", "")
						.replace(">", "")
						.replace("&nbsp;", " ")
						// the characters txtmark escapes in code read as themselves
						.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
						.replaceAll("\n([ ]*\n)+", "\n\n")
						.trim();
				fallbackText.setText(plain);

				// create layout data (after the text is set: its line count gives the height)
				data.heightHint = fallbackText.getLineCount()*20;
				fallbackText.setLayoutData( data );
			}
		}

		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent )
	{
		Control buttonBar = super.createButtonBar(parent);
		buttonBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
		return buttonBar;
	}

	@Override
	protected void createButtonsForButtonBar( Composite parent )
	{
		// just create a close button
		createButton(parent, IDialogConstants.OK_ID, "Close", true);
	}

	@Override
	protected void initializeBounds()
	{
		// record the minimum size of this dialog before showing it, when its size is set
		//  as the result of computeSize()
		super.initializeBounds();
		// The computed initial size becomes the minimum, so the user cannot shrink the dialog
		// below it.
		getShell().setMinimumSize( getShell().getSize() );
	}
}
