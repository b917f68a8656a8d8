/*
 * Builds the scrollable options tab for one index. It holds check boxes for unique, sparse, hidden
 * and TTL, an expiry field in seconds, and a CollationPanel, and keeps them in step with the
 * IndexModel taken from the IndexEditor. createControl builds the widgets and then calls load,
 * which copies the model's flags and values into the check boxes and text fields. The listener
 * classes in this package write user changes straight into indexModel and call notifyChanged;
 * notifyChanged marks the editor changed unless the updating flag is set. validate reports
 * separately whether the expiry value and the collation panel hold acceptable input.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import t3.eldanex.gui.index.model.IndexModel;
import t3.eldanex.gui.index.support.ExpireMessages;
import t3.utils.document.FieldNode;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Index options panel.
 */
public class IndexOptionsPanel  {

	private static final String NO_OPTIONS_MESSAGE = "No options are set for this index.";
	
	/**
	 * Associated widgets.
	 */
	Button uniqueButton;
	Button sparseButton;
	Button hiddenButton;
	Button ttlButton;
	Text expireText;
	private Composite parentComposite;
	private Composite uniqueGroup;
	private Composite sparseGroup;
	private Composite hiddenGroup;
	private Composite ttlGroup;
	/**
	 * Also holds the partial filter check box, group and text, which load and setCollationEnabled
	 * drive.
	 */
	CollationPanel collation;
	/**
	 * The owning editor: it is the source of the read-only state and the target of markChanged.
	 */
	private IndexEditor model;
	/**
	 * The index being edited, taken from model once in createControl. The listener classes read
	 * and write this field directly, which is why it is package-private.
	 */
	IndexModel indexModel;
	/**
	 * Set during createControl so that change notifications fired while the widgets are built and
	 * loaded do not mark the index as changed.
	 */
	private boolean updating;

	/**
	 * Construct the contents of the tab.
	 */
	public ScrolledComposite createControl( final IndexEditor indexModel, Composite parentComposite ) {
			
		this.updating = true;
		this.model = indexModel;
		this.parentComposite = parentComposite;
		this.indexModel = indexModel.getIndexModel();
		
		ScrolledComposite sashForm = new ScrolledComposite( parentComposite , SWT.V_SCROLL );
		sashForm.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

		Composite mainComposite = new Composite( sashForm, SWT.NONE );
		mainComposite.setLayout( LayoutBuilder.create().setMargins(0, 10).setSpacing(5, 5).build() );
		mainComposite.setLayoutData( GridDataBuilder.create().setGrab(true, true).build() );

		Label comment = new Label( mainComposite, SWT.NONE );
		comment.setLayoutData(GridDataBuilder.create().build());
		comment.setText("Index options");
		comment.setFont( FontFactory.getFont( DialogFonts.DIALOG_TITLE_MAIN_FONT, Display.getDefault() ) );

		// The info banner appears only for a read-only index whose hidden, sparse and unique flags
		// are all false and which has neither an expiry value nor a partial filter.
		if ( indexModel.isReadOnly() && !this.indexModel.isHidden() && !this.indexModel.isSparse() && !this.indexModel.isUnique() && null == this.indexModel.getExpireAfter() && null == this.indexModel.getPartialFilter() ) {
			Composite grp = new Composite( mainComposite, SWT.BORDER );
			grp.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL,SWT.FILL).setGrab(true, false).build() );
			grp.setLayout(LayoutBuilder.create().setNumColumns(2).build());	
			grp.setBackground( Theme.getColorOrDefault("alternate-background", new RGB(0xd6,0xe2,0xf8) ) );	
			new Label( grp, SWT.NONE ).setImage( IconLoader.getImage(IconName.Info) );
			Label lbl = new Label( grp, SWT.NONE );
			lbl.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL,SWT.FILL).setGrab(true, false).build() );
			lbl.setBackground(grp.getBackground());
			lbl.setText( NO_OPTIONS_MESSAGE );
		}

		uniqueGroup = new Composite( mainComposite, SWT.NONE );
		uniqueGroup.setLayout( LayoutBuilder.create().build() );
		uniqueGroup.setLayoutData( GridDataBuilder.create().setGrab(true, false).build() );
		uniqueButton = new Button( uniqueGroup, SWT.CHECK );
		uniqueButton.setText( "Unique" );
		uniqueButton.addSelectionListener( new UniqueSelectionListener(this) );
		Label uniqueLabel = new Label( uniqueGroup, SWT.WRAP );
		uniqueLabel.setLayoutData( GridDataBuilder.createFilled().setGrab(true, false).build() );
		uniqueLabel.setText("Prevents the insertion of documents where the index key(s) match(es) an already existing value in the collection. Often combined with the sparse option.");
		// Description labels are greyed out for read-only indexes. The check boxes themselves are
		// disabled later, in setOptionState.
		uniqueLabel.setEnabled( !indexModel.isReadOnly() );

		sparseGroup = new Composite( mainComposite, SWT.NONE );
		sparseGroup.setLayoutData( GridDataBuilder.create().setGrab(true, false).build() );
		sparseGroup.setLayout( LayoutBuilder.create().build() );
		sparseButton = new Button( sparseGroup, SWT.CHECK );
		sparseButton.setText( "Sparse" );
		// Sparse selections go through SparseSelectionListener rather than a plain listener.
		sparseButton.addSelectionListener( new SparseSelectionListener(this,parentComposite));
		Label sparseLabel = new Label( sparseGroup, SWT.WRAP );
		sparseLabel.setLayoutData( GridDataBuilder.createFilled().setGrab(true, false).build() );
		sparseLabel.setText("Omit references to documents that don't include the indexed field. For fields that are only present in some documents. They may provide significant space savings.");
		sparseLabel.setEnabled( !indexModel.isReadOnly() );

		hiddenGroup = new Composite( mainComposite, SWT.NONE );
		hiddenGroup.setLayoutData( GridDataBuilder.create().setGrab(true, false).build() );
		hiddenGroup.setLayout( LayoutBuilder.create().build() );
		hiddenButton = new Button( hiddenGroup, SWT.CHECK );
		hiddenButton.setText( "Hidden" );
		// Starts disabled when hidden indexes are not supported. setOptionState never re-enables a
		// disabled button, so this stays in force after load.
		hiddenButton.setEnabled( indexModel.isHiddenSupported() );
		hiddenButton.addSelectionListener( new HiddenSelectionListener(this));
		Label hiddenLabel = new Label( hiddenGroup, SWT.WRAP );
		hiddenLabel.setLayoutData( GridDataBuilder.createFilled().setGrab(true, false).build() );
		hiddenLabel.setText("This index becomes invisible to the query planner and can't be used to support a query. Available only in MongoDB 4.4 servers and newer.");
		hiddenLabel.setEnabled( !indexModel.isReadOnly() );

		ttlGroup = new Composite( mainComposite, SWT.NONE );
		ttlGroup.setLayoutData( GridDataBuilder.create().setGrab(true, false).build() );
		ttlGroup.setLayout( LayoutBuilder.create().setNumColumns(3).build() );
		ttlButton = new Button( ttlGroup, SWT.CHECK );
		ttlButton.addSelectionListener( new TtlSelectionListener(this));
		ttlButton.setText( "TTL" );
		ttlButton.setLayoutData( GridDataBuilder.create().setSpan(3, 1).build() );
		Label ttlLabel = new Label( ttlGroup, SWT.WRAP );
		ttlLabel.setLayoutData( GridDataBuilder.createFilled().setSpan(3, 1).setGrab(true, false).build() );
		ttlLabel.setText("A special type of index that MongoDB can use to automatically remove documents from a collection after a certain amount of time. The indexed field must be a date type.");
		ttlLabel.setEnabled( !indexModel.isReadOnly() );
		
		Label expireLabel = new Label( ttlGroup, SWT.NONE );
		expireLabel.setText("Expire after");
		expireLabel.setEnabled( !indexModel.isReadOnly() );
		
		expireText = (Text) WidgetFactory.TEXT.createText(ttlGroup);
		expireText.setLayoutData( GridDataBuilder.createFilled().setHint(50, SWT.DEFAULT).build() );
		// Every edit re-parses the field into the model, so indexModel follows the text, or gets
		// null when the text is not a whole number or TTL is unticked.
		expireText.addModifyListener((e) -> {
			this.indexModel.setExpireAfter( getExpireAfter() );
			notifyChanged();
		});
		// Stays disabled until load decides, from the TTL check box and the read-only state,
		// whether the field may be edited.
		expireText.setEnabled(false);
		
		Label secondsLabel = new Label( ttlGroup, SWT.NONE );
		secondsLabel.setText("seconds");
		secondsLabel.setEnabled( !indexModel.isReadOnly() );

		// Built before load runs, because load reads the panel's partial filter button, group and
		// text.
		collation = new CollationPanel( mainComposite, indexModel.isReadOnly(), this.indexModel, this );
		
		sashForm.setContent( mainComposite );
		sashForm.setExpandVertical(true);
		sashForm.setExpandHorizontal(true);
		sashForm.setMinSize(mainComposite.computeSize(500, SWT.DEFAULT));

		// load runs while updating is still true. Setting the expiry text here fires the modify
		// listener without marking the index changed.
		load( this.indexModel );
		this.updating = false;
		return sashForm;
	}
	
	public void load( IndexModel m ) {

		setOptionState( uniqueGroup, uniqueButton, m.isUnique() );
		setOptionState( sparseGroup, sparseButton, m.isSparse() );
		setOptionState( hiddenGroup, hiddenButton, m.isHidden() );
		// The TTL box is ticked whenever an expiry value exists, including zero.
		setOptionState( ttlGroup, ttlButton, null != m.getExpireAfter() );
		setOptionState( collation.getPartialGroup(), collation.getPartialButton(), null != m.getPartialFilter() );

		// The check box state is set before the text because the modify listener, fired by
		// setText, only parses the text while TTL is selected. For an expiry of 3600 the field
		// reads "3600" and the model gets 3600 back.
		if ( null != m.getExpireAfter() && !WidgetUtils.isNullOrDisposed(ttlGroup)) {
			expireText.setText( String.valueOf( m.getExpireAfter() ) );
		}
		// The field is editable only when the index is writable and TTL is ticked.
		expireText.setEnabled( !this.model.isReadOnly() && this.ttlButton.getSelection() );
		
		// The partial filter document is written out as text into the collation panel. Its check
		// box is ticked and the text field enabled.
		if ( null != m.getPartialFilter() && !WidgetUtils.isNullOrDisposed( this.collation.getPartialGroup() ) ) {
			FieldNode f = m.getPartialFilter();
			if ( f != null ) {
				setCollationEnabled( true );
				String s = new DocumentTextWriter().write(f);
				this.collation.getPartialText().setText(s);
			}
		}
		
		collation.reset();
		
		parentComposite.layout();
	}
	
	/**
	 * Does nothing when either widget is missing or disposed.
	 */
	private void setOptionState( Composite g, Button button, boolean value ) {
		if ( WidgetUtils.isNullOrDisposed(g) || WidgetUtils.isNullOrDisposed(button)) {
			return;
		}
		// ANDs the current enabled state with writability. A button disabled earlier, such as
		// hidden when unsupported, stays disabled, and every button is disabled for a read-only
		// index.
		button.setEnabled( button.getEnabled() && !model.isReadOnly() );
		if ( value ) {
			button.setSelection(true);
		} else {
			button.setSelection(false);
		}
		// Lays out both the option group and the whole parent so that size changes carry through.
		g.layout( true, true );		
		parentComposite.layout();
	}

	
	/**
	 * Returns null when the widgets are gone, TTL is unticked, or the text is not a long. For
	 * example, "" and "1.5" give null, "600" gives 600, and "-5" gives -5, which validate then
	 * rejects.
	 */
	final Long getExpireAfter() {
		if ( WidgetUtils.isNullOrDisposed(this.ttlButton) || WidgetUtils.isNullOrDisposed( this.expireText)) {
			return null;
		}
		if ( this.ttlButton.getSelection() ) {
			try {
				return Long.parseLong( this.expireText.getText() );
			} catch ( NumberFormatException e ) {
				// not a number: no expiry value
			}
		}
		return null;
	}

	/**
	 * Does nothing if either partial filter widget is disposed.
	 */
	private void setCollationEnabled( boolean enabled ) {
		if ( WidgetUtils.anyDisposed(new Widget[] { this.collation.getPartialButton(), this.collation.getPartialText() })) return;
		this.collation.getPartialButton().setSelection( enabled );
		this.collation.getPartialText().setEnabled( enabled );
	}

	/**
	 * Returns true without any checks once the TTL widgets are disposed. With TTL ticked, an
	 * empty, non-numeric or negative expiry shows an error dialog and fails, while zero passes.
	 * The collation panel is checked last.
	 */
	public boolean validate() {
		if ( WidgetUtils.isNullOrDisposed(this.ttlButton) || WidgetUtils.isNullOrDisposed( this.expireText)) {
			return true;
		}
		if ( this.ttlButton.getSelection() ) {
			Long expireAfter = this.getExpireAfter();
			if ( expireAfter == null || expireAfter < 0 ) {
				MessageDialogs.showError( this.expireText.getShell(), "Invalid Expire After", ExpireMessages.getInvalidMessage() );
				return false;
			}
		}
		if ( !this.collation.isValid() ) {
			return false;
		}
		return true;
	}

	public CollationPanel getCollation() {
		return collation;
	}

	public Button getSparseButton() {
		return sparseButton;
	}

	public IndexEditor getModel() {
		return model;
	}

	/**
	 * Ignored while createControl is building and loading the tab.
	 */
	public void notifyChanged() {
		if ( !this.updating ) {
			this.model.markChanged();
		}
	}

}
