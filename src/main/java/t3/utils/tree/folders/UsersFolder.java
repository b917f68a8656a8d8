/*
 * Supplies the Users folder's children by running the usersInfo command on the database and
 * keeping only each entry's user name. The items are therefore plain strings, not tree item
 * objects.
 */
package t3.utils.tree.folders;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import t3.utils.tree.DatabaseItem;

/**
 * The Users folder of a database: the names usersInfo lists.
 */
public class UsersFolder extends LazyFolder {
  public UsersFolder(final DatabaseItem database) {
    super("Users", database);
  }

  @Override
  protected List<?> listItems() {
    final Document res = getConnection().getDatabase(getDatabaseName()).runCommand(new Document("usersInfo", 1));
    // An entry without a "user" field gives null in the list.
    return res.getList("users", Document.class).stream().map(d -> d.getString("user")).collect(Collectors.toList());
  }
}
