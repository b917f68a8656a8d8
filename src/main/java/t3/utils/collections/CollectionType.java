package t3.utils.collections;

/** The resource type of saved collection items. */
public final class CollectionType {

    private CollectionType() {
    }

    public static String getTypeId() {
        // Saved collection items are typed by this id, so keep it unchanged.
        return "collection";
    }
}
