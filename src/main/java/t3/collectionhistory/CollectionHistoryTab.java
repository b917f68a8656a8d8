/*
 * Tab descriptor, at version 2 with type CollectionHistoryTab, that builds a CollectionHistoryView
 * from settings. It can be created empty or from a data map.
 */
package t3.collectionhistory;

import java.util.Map;
import java.util.concurrent.TimeoutException;

import t3.collectionhistory.storage.access.FetchException;
import t3.utils.tabs.OptionsMap;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;

public class CollectionHistoryTab extends OptionsMap {

  public CollectionHistoryTab(){

  }

  public CollectionHistoryTab(Map data){
    super(data);
  }

  @Override
  public int getVersion() {
    return 2;
  }

  @Override
  public String getType() {
    return "CollectionHistoryTab";
  }

  /**
   * The view constructor throws the checked FetchException and TimeoutException; they are rethrown
   * as RuntimeException because createContent declares neither.
   */
  public CollectionHistoryView createView(SettingsMap options) {
    try {
      return new CollectionHistoryView(this, options);
    } catch (FetchException | TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ViewPart createContent(SettingsMap options) {
    return createView(options);
  }
}
