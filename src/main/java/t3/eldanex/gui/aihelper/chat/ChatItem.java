package t3.eldanex.gui.aihelper.chat;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the AI helper's chat: the user's question (plain text) or an answer (with Copy and
 * Insert). Its title tells how long ago it was written.
 */
public class ChatItem {

	private final String text;
	private final boolean plainText;
	private final Instant created;

	public ChatItem(String text, boolean plainText) {
		this(text, plainText, Instant.now());
	}

	private ChatItem(String text, boolean plainText, Instant created) {
		this.text = text;
		this.plainText = plainText;
		this.created = created;
	}

	/**
	 * A missing or non-numeric time becomes now, so the entry reads "just now". A missing or
	 * non-true question flag makes the entry an answer.
	 */
	public static ChatItem fromMessage(Map<String, Object> message) {
		Object time = message.get("time");
		return new ChatItem((String) message.get("text"), Boolean.TRUE.equals(message.get("question")),
				time instanceof Number n ? Instant.ofEpochMilli(n.longValue()) : Instant.now());
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("text", text);
		map.put("question", plainText);
		map.put("time", created.toEpochMilli());
		return map;
	}

	public boolean isPlainText() {
		return plainText;
	}

	public String getText() {
		return text;
	}

	/**
	 * Whole minutes, rounded down: 59 gives "59 min ago", 150 gives "2 h ago", 1500 gives "1 d
	 * ago".
	 */
	public String getTitle() {
		long minutes = Duration.between(created, Instant.now()).toMinutes();
		if (minutes < 1) {
			return "just now";
		}
		if (minutes < 60) {
			return minutes + " min ago";
		}
		long hours = minutes / 60;
		return hours < 24 ? hours + " h ago" : hours / 24 + " d ago";
	}
}
