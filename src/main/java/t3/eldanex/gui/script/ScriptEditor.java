package t3.eldanex.gui.script;

/** A shell script editor. The AI helper opened from one writes scripts ("Change script"). */
public interface ScriptEditor {
}
