/*
 * Checks that AsyncRunner.await is allowed only inside a block started by runAsync, where it waits
 * until the awaited stage completes.
 */
package t3.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AsyncRunnerTest {

  @Test
  void awaitInsideAnAsyncBlockWaitsForTheStage() throws Exception {
    CompletableFuture<Object> later = new CompletableFuture<>();
    CompletableFuture result = AsyncRunner.runAsync(() -> "got " + AsyncRunner.await(later));
    // The stage completes only after runAsync has returned, so the result proves the block waited
    // for it.
    later.complete("value");
    assertEquals("got value", result.get(5, TimeUnit.SECONDS));
  }

  @Test
  void awaitOutsideAnAsyncBlockIsRefused() {
    assertThrows(RuntimeException.class, () -> AsyncRunner.await(CompletableFuture.completedFuture(1)));
  }
}
