package t3.utils.mongoshell;

/**
 * Which MongoDB shell executable the IntelliShell runs.
 */
public interface ShellConfig {

    /**
     * @return the path of the executable, or its name when it is looked up on the PATH
     */
    String getPath();
}
