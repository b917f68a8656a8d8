/*
 * Labels for resource info rows, and a reverse lookup from a label to its constant name. NAME's
 * "%s" is filled with an item's name when one is given.
 */
package eldanex.gui.bookmark;

import t3.utils.NameSource;

public enum InfoField {
  NAME("%s name"),
  STATUS("Status"),
  LAST_MODIFIED("Last modified"),
  LAST_MODIFIED_BY("Last modified by");
  final String description;

  InfoField(String description) {
    this.description = description;
  }

  public String getDescription() {
    return this.getDescription(null);
  }

  /**
   * With a null item the raw text is returned unformatted, so NAME gives its template with "%s"
   * left in.
   */
  public String getDescription(NameSource item) {
    if(item != null) {
      return (String.format(description, item.getName()));
    } else
      return (description);
  }

  /**
   * Compares the key with the unformatted descriptions, so "Last modified" returns
   * "LAST_MODIFIED"; any key that matches none of the three, including a formatted name label,
   * falls back to "NAME".
   */
  public static String getFromName(String key) {
    if(STATUS.getDescription().equals(key))
      return (STATUS.toString());
    else if(LAST_MODIFIED.getDescription().equals(key))
      return (LAST_MODIFIED.toString());
    else if(LAST_MODIFIED_BY.getDescription().equals(key))
      return (LAST_MODIFIED_BY.toString());
    else
      return (NAME.toString());
  }
}
