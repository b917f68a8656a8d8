package t3.eldanex.gui.status;

/**
 * Kind of a status bar message.
 */
public enum StatusType
{
	INFO,
	SUCCESS,
	/**
	 * The only kind drawn differently (dark red) in the status bar.
	 */
	FAILED
}
