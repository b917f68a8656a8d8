package t3.tasks.core;

/**
 * A task panel that can reload its content when its tab is refreshed.
 */
public interface RefreshablePanel
{
	void refresh();
}
