/*
 * Shows a description label above a column of links, one for each NamedItem; LinkSelectionListener
 * handles a link's selection using the panel and that item. The item list is copied in the
 * constructor, so later changes to the caller's list do not show. With a refresh hook, the JDBC
 * drivers link's Runnable is given to the hook to run later, and each run reads the hidden flag
 * from AppConfig to hide or show the link. Other links are registered with their name through
 * addLabeledControl once.
 */
package t3.utils.gui.categorylinks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.AppConfig;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class CategoryLinksPanel extends AccountPanelBase
{
    Consumer changeListener;
    private String description;
    private List<NamedItem> items = new ArrayList<>();

    private Consumer refreshHook;

    /**
     * Passes no refresh hook, so the JDBC drivers link is treated like any other link.
     */
    public CategoryLinksPanel(Composite parent, String description, Consumer changeListener, List<NamedItem> items)
    {
        this(parent, description, changeListener, items, null);
    }

    public CategoryLinksPanel(Composite parent, String description, Consumer changeListener, List<NamedItem> items, Consumer refreshHook)
    {
        super(parent);
        this.description = description;
        this.items.addAll(items);
        this.changeListener = changeListener;
        this.refreshHook = refreshHook;
    }

    @Override
    protected void createContent(Composite parent)
    {
        rootComposite = new Composite(parent, SWT.NONE);
        rootComposite.setLayout(LayoutBuilder.create()
            .setSpacing(20, 10)
            .setMargins(25, 0)
            .build());
        rootComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true)
            .setAlignment(SWT.FILL, SWT.FILL).build());
        {
            Composite composite = new Composite(rootComposite, SWT.NONE);
            GridLayout layout = LayoutBuilder
                .create().setMargins(5, 5).build();
            composite.setLayout(layout);
            composite.setLayoutData(GridDataBuilder.createFilled()
                .setGrab(true, false).setAlignment(SWT.FILL, SWT.FILL).build());

            addLabeledControl(() -> {
                Label label = new Label(composite, SWT.WRAP);
                String text = description;
                label.setText(text);
                label.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());
                return new Pair<>(text, label);
            });


        }
        {
            Composite composite = new Composite(rootComposite, SWT.NONE);
            composite.setLayout(LayoutBuilder
                .create()
                .setSpacing(5, 5)
                .setMargins(5, 5)
                .build());
            composite.setLayoutData(GridDataBuilder.createFilled()
                .setGrab(false, true).setAlignment(SWT.FILL, SWT.FILL).build());


            for (NamedItem link : items)
            {
                Link itemLink = new Link(composite, SWT.NONE);
                String itemName = link.getName();
                itemLink.setText("<a href=\"" + itemName + "\">" + itemName + "</a>");
                itemLink.setLayoutData(GridDataBuilder.createFilled().build());
                Pair<String, Link> p = new Pair<>(itemName, itemLink);
                itemLink.addSelectionListener(new LinkSelectionListener(this, link));

                // With a hook, the hook receives a Runnable it can run later to reapply the hidden
                // setting, and refreshLink runs once now to apply the current value.
                if (refreshHook != null && (link.getName() == LinkCategory.JDBC_DRIVERS.getCategoryName()))
                {
                    refreshHook.accept((Runnable) () -> refreshLink(p, itemLink));
                    refreshLink(p, itemLink);
                }
                else
                {
                    addLabeledControl(() -> p);
                }
            }
            Link spacer = new Link(composite, SWT.NONE);
        }
    }

    /**
     * A hidden link is removed from the labeled controls, excluded from the grid so it leaves no
     * gap, and made invisible; a shown link is restored. The cast relies on the GridData set on
     * the link when it was created. The root is re-laid out so the other links shift.
     */
    private void refreshLink(Pair<String, Link> p, Link itemLink)
    {
        boolean hidden = AppConfig.getInstance().isJdbcDriversHidden();
        if (hidden)
        {
            removeLabeledControl(() -> p);
        } else {
            addLabeledControl(() -> p);
        }
        ((GridData) itemLink.getLayoutData()).exclude = hidden;
        itemLink.setVisible(!hidden);
        rootComposite.layout(true, true);
    }

    /**
     * Delegates to the empty deactivate, so activation reloads nothing.
     */
    @Override
    public void activate()
    {
        deactivate();
    }

    @Override
    protected void deactivate()
    {
    }
}
