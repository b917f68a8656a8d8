package t3.utils.uuid.paths;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Turns the target path of a task unit into the file it writes: the path itself, or, when a file
 * is already there, the first free "name (n).ext" beside it.
 */
public final class TargetPathResolver
{
	private TargetPathResolver()
	{
	}

	public static Path resolve(Path target)
	{
		if (!Files.exists(target))
		{
			return target;
		}
		String name = target.getFileName().toString();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot in the base. ".env" gives ".env (1)", and "a.tar.gz" gives
		// "a.tar (1).gz".
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		// Tries " (1)", " (2)" and so on, with no upper limit.
		for (int n = 1; ; n++)
		{
			Path candidate = target.resolveSibling(base + " (" + n + ")" + extension);
			// Only checks; no file is created. The path is free at the moment of the check and no
			// longer.
			if (!Files.exists(candidate))
			{
				return candidate;
			}
		}
	}
}
