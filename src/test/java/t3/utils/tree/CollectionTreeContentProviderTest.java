package t3.utils.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.utils.connman.settings.ServerEntry;

class CollectionTreeContentProviderTest {

  @Test
  void loadedCollectionIsSelectedAndShowsIndexesThenHistory() {
    final MongoServer server = MongoStandIn.start(0);
    final MongoConnection settings = new MongoConnection();
    settings.setName("Local");
    settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
    final Connection connection = new Connection(settings);
    final Display display = Display.getDefault();
    final Shell shell = new Shell(display);
    try {
      // Inserting a document makes the shop database and its orders collection exist, so the tree
      // has something to list.
      connection.getDatabase("shop").getCollection("orders").insertOne(new Document("a", 1));
      final TreeViewer viewer = new TreeViewer(shell);
      final CollectionTreeContentProvider provider =
          new CollectionTreeContentProvider(viewer, CollectionTreeContentProvider.FLAG_COLLECTIONS);
      viewer.setContentProvider(provider);
      viewer.setInput(new ArrayList<>(List.of(new ServerNode(connection))));
      final DatabaseItem shop = provider.findCollectionItem(connection, "shop");
      // The selection path is set before the folder's children are requested, so loading them can
      // apply it.
      provider.setSelectionPath("shop", "orders");
      provider.getChildren(shop.getCollectionsFolder());
      // The selection arrives through the display's event queue, so events are dispatched until it
      // appears or ten seconds pass; sleeping when no event is pending avoids a busy loop.
      final long end = System.currentTimeMillis() + 10000;
      while (viewer.getStructuredSelection().isEmpty() && System.currentTimeMillis() < end) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
      // After a timeout the selection is empty, getFirstElement gives null, and the next line
      // fails.
      final CollectionItem orders = (CollectionItem) viewer.getStructuredSelection().getFirstElement();
      assertEquals("orders", orders.getName());
      final Object[] children = provider.getChildren(orders);
      assertInstanceOf(IndexesContainer.class, children[0]);
      assertEquals("Collection history", ((CollectionHistoryNode) children[1]).getName());
    } finally {
      shell.dispose();
      connection.close();
      server.shutdownNow();
    }
  }
}
