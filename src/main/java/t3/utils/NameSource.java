package t3.utils;

/** Something with a name. */
public interface NameSource {

    String getName();
}
