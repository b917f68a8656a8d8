package t3.utils;

/** The wording of a save prompt, and whether the user cancelled it. */
public class PromptOptions {

	public String confirmLabel = "Save";

	/**
	 * Starts false; true tells the caller the user cancelled the prompt.
	 */
	public boolean cancelled;
}
