package t3.utils;

import java.util.List;

/**
 * The keys a combo offers.
 */
@FunctionalInterface
public interface ItemSource {

    /**
     * Any enum's constants; the wildcard accepts a list of one specific enum type.
     */
    List<? extends Enum<?>> getItems();
}
