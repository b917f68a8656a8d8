package t3.utils.codegen;

import org.eclipse.swt.widgets.Shell;

import t3.utils.query.target.QueryTarget;

/** Turns a query target into code of one language. */
public interface CodeGenerator {

	/** The name shown in the language combo. */
	String getName();

	/** The code for the target; empty for no target. */
	String generate(QueryTarget target);

	/** Asks what the language needs before its code is shown (the licence); false declines. */
	boolean prepare(Shell shell);

	/** False when the language cannot be chosen without asking (see {@link #prepare}). */
	boolean isAvailable();
}
