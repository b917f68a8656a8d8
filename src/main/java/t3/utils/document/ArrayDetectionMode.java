/*
 * Enumerates the ways that dotted field names with numeric segments can be turned into arrays.
 * Each constant carries a description for the UI and a lowercase serialization key, and
 * fromSerializationString maps a stored key back to its constant.
 */
package t3.utils.document;

import com.google.common.base.Strings;

public enum ArrayDetectionMode {
    /**
     * The serialization keys must stay distinct, because fromSerializationString returns the first
     * constant in declaration order whose key matches.
     */
    DO_NOT_DETECT("Disabled", "disabled"), EXACT("Detect array elements by exact field name", "exact"), SQUASH("Detect arrays but omit missing elements", "squash"), REMOVE_EMPTY("Detect arrays but remove empty elements", "remove");
    private final String userFriendlyDescription;
    private final String serializationString;

    ArrayDetectionMode(final String userFriendlyDescription, final String serializationString) {
        this.userFriendlyDescription = userFriendlyDescription;
        // Keys are normalized the same way as lookup input, so a stored value such as " Exact "
        // still resolves to EXACT.
        this.serializationString = Strings.nullToEmpty(serializationString)
                .trim()
                .toLowerCase();
    }

    public String getUserFriendlyDescription(){
        return this.userFriendlyDescription;
    }

    public static String getHelpText(){
        return "Handle mongo field names in dot notation for sub-fields that have numeric names (zero based indices) e.g. animals.0, animals.2\n                 \n" +
                "1. Disabled: Do not detect/create arrays based on mongo field names\n                 \n" +
                "2. Detect array elements by exact field name: convert to array while filling any missing indices with nulls.\n" +
                "e.g. x.0, x.2 --> [{value of x.0}, null, {value of x.2}.\n                 \n" +
                "3. Detect arrays but omit missing elements: will convert them to arrays while omitting missing indices.\n" +
                "e.g. x.2, x.11 --> [{value of x.2}, {value of x.11}]\n                 \n" +
                "4. Detect arrays but remove empty elements: same as #3 but will also remove any elements with empty values";

    }

    public String getSerializationString() {
        return this.serializationString;
    }

    /**
     * Null input becomes an empty string, and input that matches no key returns null rather than a
     * default, so callers must handle null. For example, "SQUASH" is lowercased to "squash" and
     * returns SQUASH.
     */
    public static ArrayDetectionMode fromSerializationString(String serializationString){
        final String sanitizedString = Strings.nullToEmpty(serializationString)
                .trim()
                .toLowerCase();
        for (ArrayDetectionMode mode : values()) {
            if(mode.serializationString.equals(sanitizedString)){
                return mode;
            }
        }
        return null;
    }
}
