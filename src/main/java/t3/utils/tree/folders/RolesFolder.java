/*
 * Supplies the Roles folder's children by running the rolesInfo command on the database and
 * keeping only each entry's role name. The items are therefore plain strings, not tree item
 * objects.
 */
package t3.utils.tree.folders;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.utils.tree.DatabaseItem;

/**
 * The Roles folder of a database: the names rolesInfo lists.
 */
public class RolesFolder extends LazyFolder {
  public RolesFolder(final DatabaseItem database) {
    super("Roles", database);
  }

  @Override
  protected List<?> listItems() {
    final Document res = getConnection().getDatabase(getDatabaseName()).runCommand(new Document("rolesInfo", 1));
    // An entry without a "role" field gives null in the list.
    return res.getList("roles", Document.class).stream().map(d -> d.getString("role")).collect(Collectors.toList());
  }
}
