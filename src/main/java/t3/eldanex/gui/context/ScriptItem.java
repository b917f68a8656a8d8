/*
 * Saved shell script item whose content is its text. The content is never null, since a null
 * script becomes empty; normalize strips surrounding whitespace in place, and toString returns the
 * same text.
 */
package t3.eldanex.gui.context;

import java.time.Instant;

import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;

/** A saved script (the shell's text). */
public class ScriptItem extends QueryItem {

    private String script;

    public ScriptItem(String script, Instant timestamp) {
        super(timestamp);
        this.script = script == null ? "" : script;
    }

    @Override
    public ItemType getKind() {
        return ItemType.APP_CONTEXT;
    }

    @Override
    public String getContent() {
        return script;
    }

    @Override
    public void normalize() {
        script = script.strip();
    }

    @Override
    public String toString() {
        return script;
    }
}
