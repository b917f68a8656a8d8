/*
 * Raw Function subtype that declares no members of its own.
 */
package t3.utils.widgets.tabs;

import java.util.function.Function;

public interface ObjectFunctionAlt extends Function {
	
}
