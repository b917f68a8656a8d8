package t3.tree.content.target;

/**
 * The local store.
 */
public class LocalTarget implements Target {
}
