/*
 * Mutable holder that pairs a name string with a value string.
 */
package app.utils.connman;

/**
 * Holds a name-value pair.
 */
class NameValuePair {
    public String name;
    public String value;
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
