/*
 * Maps each read choice offered for a query to the matching MongoDB driver ReadPreference.
 */
package t3.eldanex.gui.reschema;

import com.mongodb.ReadPreference;

/** The members a query reads from. */
public enum ReadMode {
    PRIMARY(ReadPreference.primary()),
    PRIMARY_PREFERRED(ReadPreference.primaryPreferred()),
    SECONDARY(ReadPreference.secondary()),
    SECONDARY_PREFERRED(ReadPreference.secondaryPreferred()),
    NEAREST(ReadPreference.nearest());

    /**
     * Built once per constant from the driver's factory methods and returned as is.
     */
    private final ReadPreference readPreference;

    ReadMode(ReadPreference readPreference) {
        this.readPreference = readPreference;
    }

    public ReadPreference getReadPreference() {
        return readPreference;
    }
}
