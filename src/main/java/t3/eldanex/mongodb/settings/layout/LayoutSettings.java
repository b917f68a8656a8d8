package t3.eldanex.mongodb.settings.layout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sash weights of the split panels, by settings key, so a panel opened again gets the weights it
 * had last.
 */
public final class LayoutSettings
{
	private static final Map<String, int[]> weights = new ConcurrentHashMap<>();

	private LayoutSettings()
	{
	}

	public static void saveWeights(String key, int[] sashWeights)
	{
		// Copied, so later changes to the caller's array do not alter the saved weights.
		weights.put(key, sashWeights.clone());
	}

	/**
	 * The weights saved under the key, or the given defaults.
	 */
	public static int[] getWeights(String key, int[] defaults)
	{
		int[] saved = weights.get(key);
		// Saved weights of another length are ignored. For example, 2 saved weights for a panel
		// that now has 3 sashes give the defaults. The defaults are returned as given; saved
		// weights are returned as a copy.
		return saved == null || saved.length != defaults.length ? defaults : saved.clone();
	}
}
