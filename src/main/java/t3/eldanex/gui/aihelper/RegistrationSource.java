/*
 * Lists the places a registration can come from; toString returns the display label, so
 * AGGREGATION prints "Aggregation".
 */
package t3.eldanex.gui.aihelper;

public enum RegistrationSource {

    INTELLISHELL("IntelliShell"),
    AGGREGATION("Aggregation"),
    COLLECTION("Collection");

    private final String registeredFrom;

    RegistrationSource(String registeredFrom) {
        this.registeredFrom = registeredFrom;
    }

    @Override
    public String toString() {
        return registeredFrom;
    }
}
