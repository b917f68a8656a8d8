package t3.eldanex.gui.intellishell;

import t3.sharing.QueryKind;

/** The saved-query kind of the scripts of the shell tab. */
public final class IntelliShell {

    private IntelliShell() {
    }

    /**
     * Scripts saved from the shell tab are stored under the script query kind.
     */
    public static QueryKind getQueryKind() {
        return QueryKind.SCRIPT;
    }
}
