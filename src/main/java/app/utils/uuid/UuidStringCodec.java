/*
 * Reads and writes UUID text in the hyphenated 8-4-4-4-12 hex form. parse checks the trimmed text
 * against a pattern and decodes its 32 hex digits into 16 bytes. generate gives a random UUID in
 * upper case. format turns bytes back into text and gives an empty string for null.
 */
package app.utils.uuid;

import com.google.common.io.BaseEncoding;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Codec for UUIDs written in the standard form 00000000-0000-0000-0000-000000000000, bytes in
 * the order they are stored.
 */
public class UuidStringCodec extends UuidCodec {
    private static final Pattern UUID_TEXT =
            Pattern.compile("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}");

    @Override
    public byte[] parse(String text) {
        String trimmed = text.trim();
        // Surrounding spaces are allowed, since only the trimmed text must match. The message is
        // built from the untrimmed text.
        if (!UUID_TEXT.matcher(trimmed).matches()) {
            throw new IllegalArgumentException(describeInvalid(text));
        }
        // Guava's base16 alphabet is upper case only, so lower-case digits, which the pattern
        // accepts, are raised before decoding.
        return BaseEncoding.base16().decode(trimmed.replace("-", "").toUpperCase());
    }

    @Override
    public String generate() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    @Override
    public String describeInvalid(String text) {
        return "Expected a UUID of the form 00000000-0000-0000-0000-000000000000.";
    }

    @Override
    public String format(byte[] data) {
        return data == null ? "" : UuidBytes.formatUuid(data);
    }
}
