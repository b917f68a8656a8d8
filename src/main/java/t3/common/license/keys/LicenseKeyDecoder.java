package t3.common.license.keys;

/**
 * Tidies a pasted licence key: mail quoting ("> "), indentation, trailing blanks, blank lines and
 * the line-end style are removed, so the key reads the same however it was copied.
 */
public final class LicenseKeyDecoder {

    private LicenseKeyDecoder() {
    }

    public static String decode(String rawKeyText) {
        StringBuilder key = new StringBuilder();
        // Splits on CRLF, LF or a lone CR, so a key copied on any platform splits the same.
        for (String line : rawKeyText.split("\\r?\\n|\\r")) {
            String trimmed = line.strip();
            // Loops so nested quoting such as "> > " or ">>" is removed entirely.
            while (trimmed.startsWith(">")) {
                trimmed = trimmed.substring(1).strip();
            }
            if (!trimmed.isEmpty()) {
                // Lines are joined with "\n" only, with none leading or trailing; input of only
                // blanks gives "".
                key.append(key.length() == 0 ? "" : "\n").append(trimmed);
            }
        }
        return key.toString();
    }
}
