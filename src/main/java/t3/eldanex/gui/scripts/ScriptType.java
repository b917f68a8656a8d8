package t3.eldanex.gui.scripts;

/** The resource type of saved script items. */
public final class ScriptType {

    private ScriptType() {
    }

    /**
     * The fixed id "script" marks saved script items by their resource type.
     */
    public static String getTypeId() {
        return "script";
    }
}
