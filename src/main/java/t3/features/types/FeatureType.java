package t3.features.types;

/**
 * Features opened from the main toolbar through AppWindow.openFeature.
 */
public enum FeatureType
{
	RESCHEMA
}
