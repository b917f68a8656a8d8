package app.utils.connman;

/**
 * A row of a {@link NamedItemsEditor}: a name, unique in the editor, and its value.
 */
class NamedItem extends NameValuePair {

    NamedItem(String name, String value) {
        super(name, value);
    }
}
