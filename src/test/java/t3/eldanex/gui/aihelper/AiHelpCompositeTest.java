package t3.eldanex.gui.aihelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.CollectionView;
import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.AiStandIn;
import stubs.MongoStandIn;
import t3.common.licensing.trial.TrialLicense;
import t3.eldanex.gui.aihelper.chat.ChatItem;
import t3.testing.LocalServer;
import t3.utils.AppConfig;
import t3.utils.connman.ai.AiCredentials;
import t3.utils.connman.ai.AiProvider;
import t3.utils.export.source.CollectionSource;
import t3.utils.gui.FilterTextBox;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.keystore.PasswordConverter;
import t3.utils.security.password.SecurePassword;
import t3.utils.settings.LicenseStore;

class AiHelpCompositeTest {

  @TempDir static Path home;
  static MongoServer mongo;
  static HttpsServer ai;
  static Connection connection;
  static Display display;
  Shell shell;
  /**
   * Holds every action passed to later, so that close can cancel the ones that have not run yet;
   * it is static and cleared after each test.
   */
  static final java.util.List<Runnable> timers = new java.util.ArrayList<>();

  /** Runs the action on the UI thread after the delay, unless the test ended before. */
  static void later(int delay, Runnable action) {
    timers.add(action);
    display.timerExec(delay, action);
  }

  @BeforeAll
  static void start() throws Exception {
    ai = AiStandIn.start(0);
    mongo = MongoStandIn.start(0);
    try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort())) {
      client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1).append("total", 150.0).append("status", "paid")
          .append("customer", new Document("name", "Ann")));
      client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 2).append("total", 50.0).append("status", "open"));
      // 200 fields of about 1,960 characters each: about 131,000 estimated tokens, over the 128,000 budget.
      Document wide = new Document("_id", 1);
      for (int i = 0; i < 200; i++) {
        wide.append(String.format("f%03d", i) + "x".repeat(1950), i);
      }
      client.getDatabase("shop").getCollection("wide").insertOne(wide);
      // One field that alone is over the budget.
      client.getDatabase("shop").getCollection("huge").insertOne(new Document("_id", 1).append("y".repeat(390000), 1));
    }
    connection = LocalServer.connect(mongo, "Local");
    // The home property is set before the reload, so that the store, and the provider and Azure
    // credentials written next, live in the temporary folder.
    System.setProperty("eldanex.home", home.toString());
    LicenseStore store = LicenseStore.getInstance();
    store.reload();
    PasswordConverter.getInstance().setActive(true);
    store.setAiProvider(AiProvider.AZURE);
    store.setAzureCredentials(new AiCredentials(SecurePassword.of("key".toCharArray()),
        "https://127.0.0.1:" + ai.getAddress().getPort(), "gpt-test"));
    display = Display.getDefault();
  }

  @AfterAll
  static void stop() {
    connection.close();
    mongo.shutdownNow();
    ai.stop(0);
  }

  @BeforeEach
  void window() {
    shell = new Shell(display);
    new AppWindow(shell).connections().register(connection);
    // Cleared so that each test sees only the prompt its own question sent; null means nothing was
    // sent.
    AiStandIn.lastSystemPrompt = null;
  }

  @AfterEach
  void close() {
    // A negative delay cancels a pending timerExec, so retrying dialog presses stop before the
    // shell is disposed.
    timers.forEach(timer -> display.timerExec(-1, timer));
    timers.clear();
    shell.dispose();
    // The trial is removed and the license refreshed, so the next test starts without a license
    // unless it grants one.
    LicenseRegistry.getLicenseHolder().setTrialLicense(null);
    AppConfig.refreshLicense();
  }

  private AiHelpComposite openHelper(CollectionView view) {
    // Opens the helper, then pumps events until the helper holds the field types of this view's
    // collection.
    view.toggleAiHelper();
    AiHelpComposite helper = view.getAiHelper();
    waitFor(() -> helper.fieldTypesByCollection.containsKey(view.getCollectionName()));
    return helper;
  }

  private AiHelpComposite limitedHelper(String collection) {
    // Grants a trial, then ticks the check box whose label starts with "Limit the number" through
    // setSelection, so none of its selection listeners run.
    LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
    AppConfig.refreshLicense();
    AiHelpComposite helper = openHelper(new CollectionView(shell, SWT.NONE, connection, "shop", collection));
    find(helper, Button.class, b -> b.getText().startsWith("Limit the number")).setSelection(true);
    return helper;
  }

  private static void ask(AiHelpComposite helper, String question) {
    // The first FilterTextBox found is the question box. Send must be enabled once the box has
    // text, and its selection event is fired directly instead of by a click.
    find(helper, FilterTextBox.class, f -> true).setText(question);
    Button send = find(helper, Button.class, b -> "Send".equals(b.getText()));
    assertTrue(send.isEnabled());
    send.notifyListeners(SWT.Selection, null);
  }

  @Test
  void aQuestionAboutTheCollectionIsAnsweredFromItsFieldsAndInsertedAsTheQuery() {
    LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
    AppConfig.refreshLicense();
    CollectionView view = new CollectionView(shell, SWT.NONE, connection, "shop", "orders");
    AiHelpComposite helper = openHelper(view);
    ask(helper, "orders with a total over 100");
    // The answer has arrived once a tool bar with two items appears whose second item has the
    // tooltip "Change query".
    waitFor(() -> find(helper, ToolBar.class, t -> t.getItemCount() == 2 && "Change query".equals(t.getItem(1).getToolTipText())) != null);

    assertTrue(AiStandIn.lastSystemPrompt.contains("Collection name: 'orders\nFields:"), AiStandIn.lastSystemPrompt);
    assertTrue(AiStandIn.lastSystemPrompt.contains("total(Double)") && AiStandIn.lastSystemPrompt.contains("status(String)"));
    // Nested fields reach the prompt by dotted path with their type, as in customer.name(String).
    assertTrue(AiStandIn.lastSystemPrompt.contains("customer.name(String)"), AiStandIn.lastSystemPrompt);
    ToolItem insert = find(helper, ToolBar.class, t -> t.getItemCount() == 2 && "Change query".equals(t.getItem(1).getToolTipText())).getItem(1);
    // Inserting the answer puts the query into the view's query text and lists the matches; only
    // order 1 has a total over 100, so one document is shown.
    insert.notifyListeners(SWT.Selection, null);
    assertEquals("{\"total\": {\"$gt\": 100}}", find(view, Text.class, t -> t.getText().contains("$gt")).getText());
    assertEquals(1, view.getDocumentsPanel().getDocuments().size());
  }

  @Test
  void withoutTheLicenceNoQuestionLeaves() {
    CollectionView view = new CollectionView(shell, SWT.NONE, connection, "shop", "orders");
    AiHelpComposite helper = openHelper(view);
    // No trial is granted here. Any dialog opened while the question is sent is closed after 300
    // ms so that Send cannot hold the test, and neither a prompt nor an answer follows.
    later(300, AiHelpCompositeTest::closeDialogs);
    ask(helper, "orders with a total over 100");
    assertNull(AiStandIn.lastSystemPrompt);
    assertTrue(helper.lastAnswer == null);
  }

  @Test
  void theTabKeepsTheQuestionAndTheChatOfAClosedHelperAndBuildsItAgainFromThem() {
    CollectionView view = new CollectionView(shell, SWT.NONE, connection, "shop", "orders");
    AiHelpComposite helper = openHelper(view);
    find(helper, FilterTextBox.class, f -> true).setText("orders over 100");
    find(helper, AiHelperPanel.class, p -> true).appendItem(new ChatItem("paid orders", true));
    // Closing disposes the helper. Opening it again from the same view rebuilds it with the
    // question text and the chat item it had before.
    helper.onClose.run();
    assertTrue(helper.isDisposed());

    AiHelpComposite again = openHelper(view);
    assertEquals("orders over 100", find(again, FilterTextBox.class, f -> true).getTextControl().getText());
    assertEquals("paid orders", find(again, AiHelperPanel.class, p -> true).getItems().get(0).getText());
  }

  @Test
  void closingThePoppedOutWindowPutsTheHelperBackInTheTabWhereTheButtonTogglesIt() {
    CollectionView view = new CollectionView(shell, SWT.NONE, connection, "shop", "orders");
    AiHelpComposite helper = openHelper(view);
    SashForm side = (SashForm) helper.getParent();
    FilterTextBox question = find(helper, FilterTextBox.class, f -> true);
    question.setText("orders over 100");
    // The middle item of the three-item tool bar pops the helper out; while it is out, the side
    // sash has a maximized control.
    find(helper, ToolBar.class, t -> t.getItemCount() == 3).getItem(1).notifyListeners(SWT.Selection, null);
    assertNotNull(side.getMaximizedControl());
    Shell window = question.getShell();
    // Closing the popped-out window puts the helper back in the tab. The same question box is read
    // again afterwards, so the control and its text survive the move.
    window.close();

    assertTrue(window.isDisposed() && !helper.isPoppedOut());
    assertNull(side.getMaximizedControl());
    // From here on, each toggle switches the sash between a maximized control and none.
    view.toggleAiHelper();
    assertNotNull(side.getMaximizedControl());
    view.toggleAiHelper();
    assertNull(side.getMaximizedControl());
    assertEquals("orders over 100", question.getTextControl().getText());
  }

  @Test
  void overTheTokenBudgetFieldsAreDroppedOnceTheUserAgrees() {
    AiHelpComposite helper = limitedHelper("wide");
    // The "Yes" press is queued before asking, because the dialog it answers only shows up once
    // the question is sent.
    pressInDialog("Yes");
    ask(helper, "documents with f000 over 1");
    waitFor(() -> helper.lastAnswer != null);
    String prompt = AiStandIn.lastSystemPrompt;
    // Counts the "(Int32)" markers, one per field sent. The -1 limit keeps a trailing empty part,
    // so the number of parts minus one is exactly the count.
    long fields = prompt.split("\\(Int32\\)", -1).length - 1;
    assertTrue(fields > 190 && fields < 200, fields + " fields sent");
    // The budget check counts characters / 3 as tokens plus 1000 in reserve, so the prompt may
    // hold at most 381,000 characters. 200 fields of about 1,960 characters come to about 392,000,
    // so some fields must go, but fewer than ten.
    assertTrue(prompt.length() / 3 + 1000 <= 128000);
  }

  @Test
  void aQuestionThatStaysTooLongWithoutAnyFieldIsNotSent() {
    AiHelpComposite helper = limitedHelper("huge");
    pressInDialog("Yes");
    pressInDialog("OK");
    ask(helper, "documents with a large y");
    assertNull(AiStandIn.lastSystemPrompt);
  }

  @Test
  void theCollectionPickerOpensWithTheChosenCollectionSelected() {
    // The dialog is given the orders collection as the chosen source; Select being enabled right
    // after create shows that it starts out selected.
    CollectionSelectDialog dialog = new CollectionSelectDialog(shell, connection.getId(),
        java.util.List.of(new CollectionSource(connection.getId(), "shop", "orders")));
    dialog.create();
    assertTrue(find(dialog.getShell(), Button.class, b -> "Select".equals(b.getText())).isEnabled());
    dialog.close();
  }

  /** Presses the button of that label in the next dialog that shows one. */
  static void pressInDialog(String label) {
    // A one-slot array lets the lambda reschedule itself, which it cannot do by naming its own
    // variable inside its initializer.
    Runnable[] press = new Runnable[1];
    press[0] = () -> {
      for (Shell s : display.getShells()) {
        // Only shells with a parent are searched, so the top-level test shell is skipped; "&" is
        // removed because SWT labels use it to mark mnemonics.
        Button button = s.getParent() == null ? null : find(s, Button.class, b -> b.getText().replace("&", "").equals(label));
        if (button != null) {
          button.notifyListeners(SWT.Selection, null);
          return;
        }
      }
      // No matching button yet, so try again in 200 ms, going through later so that close can
      // cancel the retry.
      later(200, press[0]);
    };
    later(200, press[0]);
  }

  /**
   * Closes every child shell that is still open and leaves top-level shells alone.
   */
  static void closeDialogs() {
    for (Shell s : display.getShells()) {
      if (s.getParent() != null && !s.isDisposed()) {
        s.close();
      }
    }
  }

  static void waitFor(BooleanSupplier condition) {
    // Gives the condition 20 seconds and fails the test with "timed out" after that; events are
    // dispatched meanwhile so that timers and UI updates run on this thread.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertFalse(System.currentTimeMillis() > end, "timed out");
      if (!display.readAndDispatch()) {
        display.sleep();
        display.wake();
      }
    }
  }

  @SuppressWarnings("unchecked")
  static <T> T find(Control control, Class<T> type, Predicate<T> test) {
    if (type.isInstance(control) && test.test((T) control)) {
      return (T) control;
    }
    if (control instanceof Composite composite) {
      for (Control child : composite.getChildren()) {
        T found = find(child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
