/*
 * Callback that copies the task's recorded error into the validation options and hands the options
 * to the supplied function, whose return value is ignored.
 */
package eldanex.mongodb.app;

import java.util.function.Function;

import t3.eldanex.gui.validation.ValidationOptions;

class UpdateAndApplyOptionsTask extends t3.utils.uuid.tasks.CallbackTask
{
	@Override
	public void run()
	{
		// Overwrites any earlier error held by the options object with the current one.
		options.error = getError();
		callback.apply(options);
	}

    UpdateAndApplyOptionsTask(final MongoAppContext app,
                              final ValidationOptions options, final Function callback)
	{
		this.app = app;
		this.options = options;
		this.callback = callback;
	}

	final MongoAppContext app;

	final ValidationOptions options;

	final Function callback;
}
