package t3.utils.gui.categorylinks;

/** An entry of the category links page. */
public interface NamedItem {

    String getName();
}
