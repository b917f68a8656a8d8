package t3.utils.mongoshell;

/**
 * A shell executable the user chose.
 */
public class CustomShellConfig implements ShellConfig {

    private final String path;

    CustomShellConfig(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        // Returned as the user gave it, without checking that it exists.
        return path;
    }
}
