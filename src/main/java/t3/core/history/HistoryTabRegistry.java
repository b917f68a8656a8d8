package t3.core.history;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import t3.core.collectionhistory.HistoryTab;

/**
 * The open Collection History tabs, so they can be closed when history is cleared or disabled.
 */
public final class HistoryTabRegistry
{
  /**
   * Copy-on-write, so tabs may register and unregister from any thread while a copy is taken;
   * order is registration order.
   */
  private static final List<HistoryTab> tabs = new CopyOnWriteArrayList<>();

  private HistoryTabRegistry()
  {
  }

  public static void add( HistoryTab tab )
  {
    tabs.add( tab );
  }

  public static void remove( HistoryTab tab )
  {
    // Removing a tab that is not registered does nothing.
    tabs.remove( tab );
  }

  /** A copy, so callers may close (and so remove) tabs while going through it. */
  public static List<HistoryTab> getOpenTabs()
  {
    return new ArrayList<>( tabs );
  }
}
