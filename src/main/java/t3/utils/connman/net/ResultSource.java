package t3.utils.connman.net;

/**
 * Results read one after the other, such as the documents of a cursor.
 */
interface ResultSource {

  /**
   * ResultIterator always checks this before calling next.
   */
  boolean hasNext();

  Object next();
}
