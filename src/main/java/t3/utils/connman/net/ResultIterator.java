package t3.utils.connman.net;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the shared source of a {@link ResultIterable}; results taken by one iterator are not
 * seen by the others.
 */
class ResultIterator implements Iterator {

  private final ResultIterable iterable;

  ResultIterator(ResultIterable iterable) {
    this.iterable = iterable;
  }

  @Override
  public boolean hasNext() {
    // Asks the shared source, so an element taken by another iterator is gone for this one too.
    return iterable.source.hasNext();
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return iterable.source.next();
  }
}
