package app.utils.connman;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

/**
 * What a server reports about itself (its buildInfo).
 */
public class ServerInfo {

	private final Document buildInfo;

	ServerInfo(Document buildInfo) {
		this.buildInfo = buildInfo;
	}

	/**
	 * @return major, minor and patch version.
	 */
	public List<Integer> getVersion() {
		final List<Integer> version = new ArrayList<>();
		final List<?> array = buildInfo.getList("versionArray", Object.class);
		if (array != null) {
			array.stream().limit(3).forEach(n -> version.add(((Number) n).intValue()));
		} else {
			for (String part : buildInfo.getString("version").split("[.-]", 4)) {
				if (version.size() < 3 && part.matches("\\d+")) {
					version.add(Integer.parseInt(part));
				}
			}
		}
		while (version.size() < 3) {
			version.add(0);
		}
		return version;
	}
}
