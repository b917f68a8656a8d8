/*
 * Raw Iterable over a ResultSource; each iterator() call builds a fresh ResultIterator.
 */
package t3.utils.connman.net;

import java.util.Iterator;

class ResultIterable implements Iterable {

  final ResultSource source;

  ResultIterable(ResultSource source) {
    this.source = source;
  }

  public Iterator iterator() {
    return new ResultIterator(this);
  }

}
