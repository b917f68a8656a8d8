/*
 * Lets a ContentTab lambda serve as a raw Consumer by casting each argument.
 */
package t3.utils.widgets.tabs;

import java.util.function.Consumer;

public interface TabConsumer extends Consumer {
    void accept(ContentTab t);
    
    @Override
    default void accept(Object t) {
        this.accept((ContentTab) t);
    }
}
