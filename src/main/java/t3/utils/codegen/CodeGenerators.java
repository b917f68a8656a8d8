package t3.utils.codegen;

import java.util.List;

import t3.utils.codegen.csharp.CSharpGenerator;
import t3.utils.codegen.java.JavaGenerator;
import t3.utils.codegen.php.PhpGenerator;
import t3.utils.codegen.python.PythonGenerator;
import t3.utils.codegen.ruby.RubyGenerator;
import t3.utils.codegen.shell.ShellGenerator;

/** The languages of the query code, in the order the combo offers them. */
public final class CodeGenerators {

	/**
	 * The list order is the combo order, with the shell first. The list cannot be modified, and
	 * every caller gets the same generator instances.
	 */
	private static final List<CodeGenerator> ALL = List.of(new ShellGenerator(), new JavaGenerator(),
			new PythonGenerator(), new CSharpGenerator(), new PhpGenerator(), new RubyGenerator());

	private CodeGenerators() {
	}

	public static Iterable<CodeGenerator> getAll() {
		return ALL;
	}

	/** The generator of that name, or null. */
	public static CodeGenerator byName(String name) {
		// Names are compared exactly, case included; a null or unknown name gives null.
		for (CodeGenerator generator : ALL) {
			if (generator.getName().equals(name)) {
				return generator;
			}
		}
		return null;
	}
}
