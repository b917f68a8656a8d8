package t3.utils.tracking;

import t3.utils.usage.UsageLogger;

/** Records that query code was generated in another language. */
public class QueryCodeTracker {

	/**
	 * One shared tracker for the whole program.
	 */
	public static final QueryCodeTracker INSTANCE = new QueryCodeTracker();

	public void markQueryCodeGenerated() {
		// Every call logs one event; repeats are not merged.
		UsageLogger.INSTANCE.logQueryCodeGenerated();
	}
}
