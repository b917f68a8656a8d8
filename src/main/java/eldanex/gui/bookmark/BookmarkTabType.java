/*
 * Defines the "BookmarkTab" tab kind, placed at tab index 2. Both createTab and createView build a
 * BookmarkView bound to this options object and the given settings.
 */
package eldanex.gui.bookmark;

import java.util.Map;

import t3.utils.tabs.OptionsMap;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;

public class BookmarkTabType extends OptionsMap {
  @Override
  public int getTabIndex() {
    return 2;
  }

  @Override
  public String getType() {
    return("BookmarkTab");
  }

  public BookmarkTabType(Map options) {
    super(options);
  }

  public BookmarkView createTab(SettingsMap pg)
  { return(new BookmarkView(this,pg)); }

  @Override
  public ViewPart createView(SettingsMap pg)
  { return createTab(pg); }

    public BookmarkTabType() {}
}
