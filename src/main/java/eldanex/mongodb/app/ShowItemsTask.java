/*
 * Callback that always passes the items to the application window, even when the task failed, and
 * then shows the recorded error if there is one.
 */
package eldanex.mongodb.app;

import java.util.List;

class ShowItemsTask extends t3.utils.uuid.tasks.CallbackTask
{
	@Override
	public void run()
	{
		app.appWindow.showItems(items);

		if (hasFailed())
			app.appWindow.showError(getError());
	}

	ShowItemsTask(final MongoAppContext app, final List items)
    {
        this.app = app;
        this.items = items;
    }

    final MongoAppContext app;
	final List items;
}
