/*
 * Holds, in final fields set once by the constructor, everything a restore needs: both collection
 * configs, the comparison, the document set, completion and result callbacks, the conflict source
 * and the change type. ActionRunner keeps one of these in an AtomicReference, and its short run
 * overload reads changeType and conflictSource from it.
 */
package t3.collectionhistory;

import java.util.function.Consumer;

import t3.collectionhistory.DocumentSet;
import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.SourceInfo;
import app.compare.CollectionConfig;
import app.compare.ComparisonConfig;

/**
 * Groups the inputs of a restore action.
 */
class InsertionContext {
  final CollectionHistoryView tab;

  final CollectionConfig leftSource;
  final CollectionConfig rightSource;
  final ComparisonConfig comparison;
  final DocumentSet documents;
  final Runnable onComplete;
  final Consumer onResult;
  final SourceInfo conflictSource;
  final ChangeType changeType;

  public InsertionContext(
    CollectionHistoryView tab,
    CollectionConfig leftSource,
    CollectionConfig rightSource,
    ComparisonConfig comparison,
    DocumentSet documents,
    Runnable onComplete,
    Consumer onResult,
    SourceInfo conflictSource,
    ChangeType changeType) {
    this.tab = tab;
    this.leftSource = leftSource;
    this.rightSource = rightSource;
    this.comparison = comparison;
    this.documents = documents;
    this.onComplete = onComplete;
    this.onResult = onResult;
    this.conflictSource = conflictSource;
    this.changeType = changeType;
  }
}
