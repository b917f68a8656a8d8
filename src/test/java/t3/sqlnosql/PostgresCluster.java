/*
 * start finds a PostgreSQL install and creates a temporary folder owned by the postgres user. It
 * runs initdb there and starts the server with pg_ctl on a port read from a just-closed socket.
 * close stops the server in immediate mode and deletes the folder. Shell commands run through
 * runuser as postgres when the JVM runs as root, and as the current user otherwise.
 */
package t3.sqlnosql;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Assumptions;

/**
 * A throwaway PostgreSQL cluster in a temp folder, run as the postgres user on a free port, with
 * trust authentication. Tests that need it are skipped when PostgreSQL is not installed.
 */
public final class PostgresCluster implements AutoCloseable {

	private final Path bin;
	private final Path data;
	public final int port;

	private PostgresCluster(Path bin, Path data, int port) {
		this.bin = bin;
		this.data = data;
		this.port = port;
	}

	public static PostgresCluster start() throws Exception {
		Path bin = null;
		// Each version folder with an executable bin/pg_ctl replaces the previous choice, so the
		// last one listed wins, and listFiles gives no fixed order.
		File[] versions = new File("/usr/lib/postgresql").listFiles();
		if (versions != null) {
			for (File version : versions) {
				if (new File(version, "bin/pg_ctl").canExecute()) {
					bin = version.toPath().resolve("bin");
				}
			}
		}
		Assumptions.assumeTrue(bin != null, "PostgreSQL is not installed (apt-get install -y postgresql); test skipped");
		Path dir = Files.createTempDirectory("pgtest");
		Path data = dir.resolve("data");
		int port;
		// The socket closes before the server starts, so the port is only known to be free at the
		// moment it was picked.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		run("chown", "-R", "postgres", dir.toString());
		// chmod 755 lets other users list and enter the temporary folder.
		run("chmod", "755", dir.toString());
		asPostgres(bin.resolve("initdb") + " -A trust -U postgres -D " + data);
		// -w waits until start-up completes. -k places the Unix socket in the temporary folder,
		// and listen_addresses limits TCP to localhost.
		asPostgres(bin.resolve("pg_ctl") + " -D " + data + " -w -l " + dir.resolve("log") + " -o '-p " + port + " -k " + dir + " -c listen_addresses=localhost' start");
		return new PostgresCluster(bin, data, port);
	}

	private static void asPostgres(String command) throws IOException, InterruptedException {
		boolean root = "root".equals(System.getProperty("user.name"));
		// The whole command string goes to sh -c, wrapped in runuser -u postgres when running as
		// root.
		run(root ? new String[] { "runuser", "-u", "postgres", "--", "sh", "-c", command } : new String[] { "sh", "-c", command });
	}

	private static void run(String... command) throws IOException, InterruptedException {
		List<String> list = new ArrayList<>(Arrays.asList(command));
		// Standard error is merged into the output, which is read in full before waitFor. A
		// non-zero exit throws IOException with that output attached.
		Process process = new ProcessBuilder(list).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		if (process.waitFor() != 0) {
			throw new IOException(String.join(" ", list) + " failed: " + output);
		}
	}

	@Override
	public void close() throws Exception {
		// Immediate mode stops the server without a clean shutdown. data's parent is the temporary
		// folder made in start.
		asPostgres(bin.resolve("pg_ctl") + " -D " + data + " -m immediate stop");
		run("rm", "-rf", data.getParent().toString());
	}
}
