/*
 * Shows either a link to choose a table or the chosen table's dotted name with an unset link,
 * switching between the two through a StackLayout. Link clicks only reach the
 * TableSelectionHandler; what is shown changes only when setTable or showChooser is called.
 */
package t3.utils.export.source;

import com.google.common.collect.Lists;

import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class TableSelectionPanel
		extends Composite {
	
	private final CLabel tableLabel;
	private final Composite chooserArea;
	private final Composite selectedArea;
	private final StackLayout stack;
	
	public TableSelectionPanel(Composite parent, TableSelectionHandler handler) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.createCompact().build());
		setLayoutData(GridDataBuilder.createFilled()
		              .grab(true, true)
		              .build());
		
		Composite stackArea = new Composite(this, SWT.NONE);
		stackArea.setLayoutData(GridDataBuilder.createFilled()
		                        .grab(true, true)
		                        .build());
		
		stack = new StackLayout();
		stackArea.setLayout(stack);
		
		chooserArea = new Composite(stackArea, SWT.NONE);
		chooserArea.setLayout(LayoutBuilder.createCompact()
		                      .build());
		
		Link selectLink = new Link(chooserArea, SWT.NONE);
		selectLink.setText("<a>Click here to select a table ...</a>");
		selectLink.addSelectionListener(new SelectTableAdapter(this, handler));
		selectLink.setLayoutData(GridDataBuilder.createFilled()
		                         .grab(false, true)
		                         .setAlignment(SWT.LEFT, SWT.CENTER)
		                         .build());
		
		selectedArea = new Composite(stackArea, SWT.NONE);
		// Seven columns but only three children (icon, name and unset link), so everything sits on
		// one row.
		selectedArea.setLayout(LayoutBuilder.createCompact()
		                       .numColumns(7)
		                       .build());
		
		new Label(selectedArea, SWT.NONE).setImage(IconLoader.getImage(IconName.Table));
		tableLabel = new CLabel(selectedArea, SWT.NONE);
		tableLabel.setLayoutData(GridDataBuilder.createFilled().build());
		
		Link unsetLink = new Link(selectedArea, SWT.NONE);
		unsetLink.setLayoutData(GridDataBuilder.createFilled()
		                        .grab(false, true)
		                        .setAlignment(SWT.LEFT, SWT.CENTER)
		                        .build());
		unsetLink.setText("(<a>unset</a>)");
		unsetLink.addSelectionListener(new UnsetTableAdapter(this, handler));
		
		stack.topControl = chooserArea;
		// StackLayout shows a new top control only after a layout pass, hence the layout after
		// every switch.
		this.layout(true, true);
	}
	
	public void showChooser() {
		stack.topControl = chooserArea;
		this.layout(true, true);
	}
	
	/**
	 * Null parts are dropped and the rest joined with dots: (null, dbo, orders) shows dbo.orders,
	 * and three nulls give an empty label. Empty strings are kept, so ("", dbo, t) gives .dbo.t.
	 */
	public void setTable(String catalog, String schema, String table) {
		String tableName = Lists.newArrayList(catalog, schema, table)
		                        .stream()
		                        .filter(Objects::nonNull)
		                        .collect(Collectors.joining("."));
		tableLabel.setText(tableName);
		stack.topControl = selectedArea;
		this.layout(true, true);
	}
}
