/*
 * Mutable holder for two int values, with public fields and no checks.
 */
package t3.utils.gui.dialogs;

public class IntPair
{
	public int first;
	public int second;
}
