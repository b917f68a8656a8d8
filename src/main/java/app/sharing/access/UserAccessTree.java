package app.sharing.access;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;

import t3.sharing.AccessLevel;
import t3.utils.TreeViewPanel;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FilterBar;
import t3.utils.gui.FontFactory;
import t3.utils.gui.SearchableView;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.tree.StyledLabelAdapter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Lists shared users with an initials column, an access level column and, when accessLevel is null
 * or ADMIN, a revoke column. It also serves as its own SearchableView, filtering rows through
 * applySearch.
 */
public class UserAccessTree extends TreeViewPanel implements SearchableView {
	private List users;
	final AccessLevel accessLevel;
	private FilterBar filterBar = null;
	/**
	 * Starts as an empty array so refreshUsers(null) returns an empty array rather than null
	 * before any list is set.
	 */
	private SharedEntry[] entries = {};
	private Consumer onRemove;

	final Image expandIcon = IconLoader.getImage(IconName.ExpandDown);
	final Image deleteIcon = IconLoader.getImage(IconName.Delete);

	public UserAccessTree(Composite parent, AccessLevel accessLevel, List users) {
		this(parent, null, accessLevel, users);
	}

	public UserAccessTree(Composite parent, Composite searchContainer, AccessLevel accessLevel, List users) {
		super(parent);
		this.accessLevel = accessLevel;
		// Users must be set before createColumns, which builds no columns while users is null.
		// filterBar is still null at this point, so setUsers skips the search reset during
		// construction.
		setUsers(users);
		createColumns();
		if (searchContainer != null) {
			this.filterBar = createFilterBar(searchContainer);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.treeViewer.getTree().setEnabled(enabled);
	}

	public void setUsers(List users) {
		this.users = users;
		this.refreshUsers(this.users);
		if (!WidgetUtils.isNullOrDisposed(filterBar)) {
			filterBar.resetSearch();
		}
	}

	/**
	 * A null list leaves both entries and the viewer input unchanged. The users field is never
	 * touched here, so a filtered list only narrows what is shown.
	 */
	public SharedEntry[] refreshUsers(List users) {
		if (users == null) {
			return entries;
		}
		entries = (SharedEntry[]) users.toArray(SharedEntry[]::new);

		TreeViewer viewer = this.getViewer();
		if (viewer != null) {
			viewer.setInput(entries);
		}
		return entries;
	}

	private FilterBar createFilterBar(Composite parent) {
		FilterBar searchBar = new FilterBar(parent, SWT.NONE, this,
				false,
				false, false, true);
		searchBar.setLayout(LayoutBuilder.create().build());
		searchBar.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		searchBar.setSearchOptions(true, false);

		return searchBar;
	}

	protected void createColumns() {
		if (users != null) {
			columnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(80));

			// Index 0 puts the initials column in front of the name column.
			TreeViewerColumn initialsColumn = new TreeViewerColumn(treeViewer, SWT.NONE, 0);
			columnLayout.setColumnData(initialsColumn.getColumn(), new ColumnWeightData(13));
			initialsColumn.setLabelProvider(new InitialsLabelProvider(this, new StyledLabelAdapter(new ColumnLabelProvider())));

			var supp = new AccessLevelEditingSupport(this);
			TreeViewerColumn accessColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
			columnLayout.setColumnData(accessColumn.getColumn(), new ColumnWeightData(20));
			accessColumn.getColumn().setText("Access");
			accessColumn.setEditingSupport(supp);

			// This one-slot array is shared with the label provider, which fills it with the clip
			// rectangle from the first paint and reuses it for later rows.
			var clippings = new Rectangle[]{ null };
			accessColumn.setLabelProvider(new AccessLabelProvider(this, new StyledLabelAdapter(new ColumnLabelProvider()), clippings, supp));

			// A null accessLevel is treated like ADMIN for showing the revoke column.
			if (accessLevel == null || accessLevel == AccessLevel.ADMIN) {
				TreeViewerColumn deleteColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
				columnLayout.setColumnData(deleteColumn.getColumn(), new ColumnWeightData(10));
				var clips = new Rectangle[]{ null };
				deleteColumn.setLabelProvider(new RevokeButtonLabelProvider(this, new StyledLabelAdapter(new ColumnLabelProvider()), supp, clips));
				deleteColumn.setEditingSupport(new AdminAccessEditingSupport(this, getViewer()));
			}

			this.createMenu();
		}
	}

	final boolean containsInvalidChars(String string) {
		// True if any character is not an ASCII letter, digit or space. For example, "J." gives
		// true and "JD" gives false.
		return Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(string).find();
	}

	@Override
	protected Color getActiveColor(Object element) {
		if (element instanceof SharedEntry && ((SharedEntry) element).isActive()) {
			return Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
		}
		return super.getActiveColor(element);
	}

	@Override
	protected Color getInactiveColor(Object element) {
		if (element instanceof SharedEntry && !((SharedEntry) element).isActive()) {
			return Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
		}
		return super.getInactiveColor(element);
	}

	@Override
	protected Font getHighlightFont(Object element) {
		if (element instanceof SharedEntry && !((SharedEntry) element).getName().isEmpty()) {
			return FontFactory.getFont(DialogFonts.TEAMSHARING_EMAIL_FONT, Display.getDefault());
		}
		return super.getHighlightFont(element);
	}

	public void setOnRemove(Consumer onRemove) {
		this.onRemove = onRemove;
	}

	public void createMenu() {
		Tree tree = this.getViewer().getTree();
		Menu menu = new Menu(tree);
		tree.setMenu(menu);

		menu.addMenuListener(new UserTreeMenuListener(this, menu));
	}

	public void hideMenu(Menu menu) {
		menu.setVisible(false);
	}

	/**
	 * Old items are disposed first so repeated menu openings do not pile up entries. The access
	 * submenu is always built; "Revoke access" appears only for a revocable first selected entry.
	 */
	protected void fillMenu(Menu menu) {
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}

		Menu subMenu = createSubMenu(menu, "&Change access level");
		addAccessItem(subMenu, AccessLevel.ADMIN);
		addAccessItem(subMenu, AccessLevel.READWRITE);
		addAccessItem(subMenu, AccessLevel.READONLY);

		Object selected = ((TreeSelection) getViewer().getSelection()).getFirstElement();
		if (selected instanceof SharedEntry entry) {
			if (this.canRevoke(entry)) {
				MenuItem deleteItem = new MenuItem(menu, SWT.PUSH);
				deleteItem.setText("&Revoke access");
				deleteItem.addListener(SWT.Selection, (e) -> this.revokeAccess(entry));
			}
		}
	}

	/**
	 * canRevoke is checked again at click time because the list may have changed since the menu
	 * was built. onRemove must have been set through setOnRemove before this runs.
	 */
	private void revokeAccess(SharedEntry entry) {
		if (this.canRevoke(entry)) {
			users.remove(entry);
			onRemove.accept(users);
			this.refreshUsers(users);
		}
	}

	/**
	 * A non-admin entry can always be revoked. An admin entry can be revoked only while another
	 * active admin, compared by equals, remains, so the last active admin is kept.
	 */
	final boolean canRevoke(SharedEntry entry) {
		boolean canRevoke = false;
		if (!(entry.getAccessLevel() == AccessLevel.ADMIN)) {
			canRevoke = true;
		} else {
			for (SharedEntry user : (List<SharedEntry>) users) {
				if (!Objects.equals(entry, user) && user.isActive() && user.getAccessLevel() == AccessLevel.ADMIN) {
					canRevoke = true;
					break;
				}
			}
		}
		return canRevoke;
	}

	protected static Menu createSubMenu(Menu parent, String name) {
		MenuItem mn = new MenuItem(parent, SWT.CASCADE);
		mn.setText(name);
		Menu menu = new Menu(parent.getShell(), SWT.DROP_DOWN);
		mn.setMenu(menu);
		return menu;
	}

	protected MenuItem addAccessItem(Menu menu, AccessLevel accessLevel) {
		// The leading "&" makes the first letter of the display name the menu mnemonic.
		MenuItem accessItem = createMenuItem(menu, "&" + accessLevel.getDisplayName());
		accessItem.addSelectionListener(new AccessSelectionListener(this, accessLevel));
		return accessItem;
	}

	private static ActionMenuItem createMenuItem(Menu menu, String label) {
		ActionMenuItem menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText(label);
		return menuItem;
	}

	@Override
	public void setSearchOptions(boolean isCaseSensitive, boolean exactMatch) {
		if (WidgetUtils.isNullOrDisposed(filterBar)) {
			return;
		}
		filterBar.setSearchOptions(isCaseSensitive, exactMatch);
		filterBar.updateSearch();
	}

	@Override
	public int applySearch(String query, boolean isCaseSensitive, boolean exactMatch) {
		// Names are always lowercased before matching, while emails are matched as stored. Only
		// the query depends on isCaseSensitive, and exactMatch has no effect.
		String queryValue = isCaseSensitive ? query : query.toLowerCase();
		// The matches replace the viewer input but not users, so closing the search can restore
		// the full list.
		SharedEntry[] matches = refreshUsers(users.stream().filter(user -> ((SharedEntry) user).getEmail().contains(queryValue)
				|| !((SharedEntry) user).getName().isEmpty()	&& ((SharedEntry) user).getName().toLowerCase().contains(queryValue)).toList());
		return matches.length;
	}

	@Override
	public void clearSearch() {
		if (WidgetUtils.isNullOrDisposed(filterBar)) {
			return;
		}
		if (filterBar.hasSearchText()) {
			filterBar.clearSearchText();
		}
	}

	@Override
	public boolean hasSearchFocus() {
		if (WidgetUtils.isNullOrDisposed(filterBar)) {
			return false;
		}
		return filterBar.hasSearchFocus();
	}

	@Override
	public boolean isViewDisposed() {
		return this.isDisposed();
	}

	@Override
	public boolean acceptsKey(int keyCode) {
		return true;
	}

	@Override
	public void onSearchOpened() {

	}

	@Override
	public boolean isSearchVisible() {
		return false;
	}

	@Override
	public void onSearchClosed() {
	}

	@Override
	public void onSearchReset() {

	}

	@Override
	public boolean hasSearchText() {
		if (WidgetUtils.isNullOrDisposed(filterBar)) {
			return false;
		}
		return filterBar.hasSearchText();
	}

	@Override
	public String getSearchText() {
		return "";
	}

	@Override
	public void attachMenu(Menu menu) {

	}

	@Override
	public void onSearchToggled(boolean visible) {
		// Hiding the search bar shows the full list again.
		if (!visible) {
			refreshUsers(users);
		}
	}
}
