/*
 * Four output temperature levels, each pairing a combo label with a numeric value from 0.1 to 2.0;
 * the panel defaults to MEDIUM (1.0).
 */
package t3.utils.connman.aihelper;

public enum Temperature {
	LOW("Low", 0.1), MEDIUM("Medium", 1.0), HIGH("High", 1.7), MAXIMUM("Maximum", 2.0);

	private final String temperatureString;
	private final Double temperature;

	Temperature(String temperatureString, Double temperature) {
		this.temperatureString = temperatureString;
		this.temperature = temperature;
	}

	public Double getTemperature() {
		return temperature;
	}

	public String getTemperatureString() {
		return temperatureString;
	}
}
