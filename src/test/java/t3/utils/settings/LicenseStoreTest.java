/*
 * Checks the application settings store. Values written with save come back after reload, an empty
 * home folder gives defaults, and listeners hear only changes that alter a value. storeIn sets the
 * home folder property and then reloads the instance that getInstance returns, so the store reads
 * that folder and not one set by another test.
 */
package t3.utils.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseStoreTest {

  @TempDir Path home;

  private LicenseStore storeIn(Path folder) {
    System.setProperty("eldanex.home", folder.toString());
    LicenseStore store = LicenseStore.getInstance();
    store.reload();
    return store;
  }

  @Test
  void settingsSurviveSaveAndReload() {
    LicenseStore store = storeIn(home);
    // Kept to show that reload keeps the same app id and does not make a new one.
    String appId = store.getAppId();
    store.setTabWidth(2);
    store.setDefaultCollectionView(CollectionView.JSON);
    store.setUuidRepresentation(UuidRepresentation.JUUID);
    store.getChoiceStore().setChoice("confirmDelete", 1);
    store.getWindowStateStore().setSize("connections", new Point(800, 600));
    store.getWindowStateStore().setExpanded("tree", Set.of("a"));
    store.save();

    // This change is not saved, so reload must drop it and give back 2.
    store.setTabWidth(8);
    store.reload();

    assertTrue(Files.exists(home.resolve("settings.properties")));
    assertEquals(appId, store.getAppId());
    assertEquals(2, store.getTabWidth());
    assertEquals(CollectionView.JSON, store.getDefaultCollectionView());
    assertEquals(UuidRepresentation.JUUID, store.getUuidRepresentation());
    assertEquals(1, store.getChoiceStore().getChoice("confirmDelete"));
    assertEquals(new Point(800, 600), store.getWindowStateStore().getSize("connections", null));
    assertEquals(Set.of("a"), store.getWindowStateStore().getExpanded("tree"));
  }

  @Test
  void emptyFolderGivesDefaultsAndNothingRemembered() {
    LicenseStore store = storeIn(home.resolve("fresh"));
    // With nothing stored, a choice reads -1, the expanded set reads null, and a location lookup
    // returns the fallback point it was given.
    assertEquals(-1, store.getChoiceStore().getChoice("confirmDelete"));
    assertNull(store.getWindowStateStore().getExpanded("tree"));
    assertEquals(new Point(1, 2), store.getWindowStateStore().getLocation("connections", new Point(1, 2)));
    assertFalse(store.contains("studio"));
  }

  @Test
  void listenersHearOnlyRealChanges() {
    LicenseStore store = storeIn(home);
    List<Set<String>> heard = new ArrayList<>();
    // The listener receives the set of keys that changed in one notification.
    LicenseListener listener = heard::add;
    store.addListener(listener);
    try {
      store.setAlwaysShowDatabaseInTabs(true);
      // Setting the same value a second time is no change. The test therefore expects one
      // notification, naming "showDbInCollectionTabs".
      store.setAlwaysShowDatabaseInTabs(true);
    } finally {
      store.removeListener(listener);
    }
    assertEquals(List.of(Set.of("showDbInCollectionTabs")), heard);
    assertTrue(store.isActive());
  }
}
