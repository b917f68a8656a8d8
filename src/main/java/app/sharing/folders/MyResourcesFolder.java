/*
 * Top node for the user's own resources, whose constructor fixes three children in this order:
 * connections, SQL connections and saved queries, each created with this node as parent.
 */
package app.sharing.folders;

import t3.utils.gui.icons.IconName;

/** The user's own resources: connections, SQL connections and saved queries. */
public class MyResourcesFolder extends ParentNode {

    public MyResourcesFolder(TreeElement parent) {
        super(parent);
        children.add(new ConnectionsFolder(this));
        children.add(new SqlConnectionsFolder(this));
        children.add(new SavedQueriesFolder(this));
    }

    @Override
    public String getName() {
        return "My resources";
    }

    @Override
    public IconName getIcon() {
        return IconName.TeamSharingFolder;
    }
}
