package t3.utils;

/**
 * This enum is used to indicate the type of search is to be performed on Document
 * Value and/or Name.
 *
 */
public enum SearchType
{
  VALUE_NAME("Field value and name"),
  VALUE     ("Field value"         ),
  NAME      ("Field name"          );

  /**
   * Human-readable label returned by getSearchType, not the constant's own name.
   */
  private final String searchType;

  SearchType(String type)
  {
    this.searchType = type;
  }

  public String getSearchType()
  {
    return searchType;
  }

}
