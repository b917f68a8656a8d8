/*
 * Shows the dialog offered after a previous crash and uploads a crash report when asked.
 * super.create builds the message area through createDialogArea and the three buttons through
 * createButtonsForButtonBar. create then looks the buttons up by ID, attaches their listeners and
 * adds the comment area. createLogArea fills a read-only editor with the stored crash reports
 * whenever it is called. sendCrashReport puts app and system fields and the user's comment into a
 * BSON Document, splits the crash text into stack traces at each line starting with "Crash
 * occurred", and passes the result to CrashReportUploader.
 */
package t3.utils.gui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.app.crash.CrashReportStore;
import t3.utils.AppConfig;
import t3.utils.Platform;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.FilterTextBox;
import t3.utils.settings.LicenseStore;
import t3.utils.online.CrashReportUploader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class CrashReportDialog extends BaseDialog {

   boolean sendInProgress = false;

   public CrashReportDialog(Shell parentShell) {
      super(parentShell);
   }

   /**
    * Single-column composite built by createDialogArea; createCommentArea and createLogArea add
    * their widgets to it, so both must run after createDialogArea has set it.
    */
   private Composite contentArea;
   Composite logComposite;
   /**
    * Stays null until createLogArea runs; hasCrashLog treats null as no log shown, and
    * sendCrashReport then reads the crash store directly.
    */
   private JsonEditorWidget crashLog;

   private FilterTextBox commentBox;

   /**
    * IDs for the custom buttons; create finds each button with getButton, so these must match the
    * IDs passed to createButton in createButtonsForButtonBar.
    */
   private final static int SEND_BUTTON_ID       = 30;
   private final static int DONT_SEND_BUTTON_ID  = 31;
   private final static int REVIEW_BUTTON_ID     = 32;
   private static final String REVIEW_BUTTON_LABEL = "Review Details";

   @Override
   public void create () {
      super.create();

      setDialogTitle("Application has crashed");

      // getButton only finds these buttons because super.create has already run
      // createButtonsForButtonBar; called earlier, it would return null.
      Button sendButton = getButton(SEND_BUTTON_ID);
      sendButton.addSelectionListener(new SendReportListener(this));

      Button dontSend = getButton(DONT_SEND_BUTTON_ID);
      dontSend.addSelectionListener(new DontSendListener(this));

      Button reviewButton = getButton(REVIEW_BUTTON_ID);
      reviewButton.setText(REVIEW_BUTTON_LABEL);
      // Called after super.create has set contentArea, so the feedback link and comment box appear
      // below the message and privacy link.
      createCommentArea();
      reviewButton.addSelectionListener(new ReviewDetailsListener(this, reviewButton));

      // focus on the Send button
      sendButton.forceFocus();
   }

   @Override
   protected void createButtonsForButtonBar(Composite parent) {
       // On Windows, Send comes first and Review Details last; other platforms reverse the order.
       // Send is the default button in both orders.
       if (Platform.isWindows()) {
           createButton(parent, SEND_BUTTON_ID, "Send", true);
           createButton(parent, DONT_SEND_BUTTON_ID, "Don't Send", false);
           createButton(parent, REVIEW_BUTTON_ID, REVIEW_BUTTON_LABEL, false);
       } else {
           createButton(parent, REVIEW_BUTTON_ID, REVIEW_BUTTON_LABEL, false);
           createButton(parent, DONT_SEND_BUTTON_ID, "Don't Send", false);
           createButton(parent, SEND_BUTTON_ID, "Send", true);
       }
   }

   final void createLogArea() {
       logComposite = new Composite(contentArea, SWT.FILL);
       crashLog = new JsonEditorWidget(logComposite, (Platform.isMac() ? 0 : SWT.BORDER) | 2 | 0x40 | 4 | 0x10, EditorLanguage.MEGASHELL, 4 );
       crashLog.setEditable(false);

       logComposite.setLayout(LayoutBuilder.create().setNumColumns(1).build());
       logComposite.setLayoutData(GridDataBuilder
             .create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(0,300).setIndent(5,0).build());

       // When the store returns an empty string, the editor shows a fixed notice instead. That
       // notice is not blank, so hasCrashLog is true and sendCrashReport parses it; it has no
       // "Crash occurred" line, so the uploaded stackTrace list is empty.
       String lastCrashExceptionMessage = CrashReportStore.getInstance().getLastCrashReports() ;
       crashLog.setText( lastCrashExceptionMessage );
       if ( lastCrashExceptionMessage.isEmpty() ) {
           Logger.error("Could not retrieve global crash exception\n");
           crashLog.setText( "Could not retrieve global crash exception." );
       }

       crashLog.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

       refreshLayout();
   }

   private void createCommentArea () {
      Link helpUsFix = new Link(contentArea, SWT.NONE);
      helpUsFix.setLayoutData(GridDataBuilder
    		  .create().setIndent(5, 5).setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).build());
      helpUsFix.setText("We would also greatly appreciate if you could help us trace the cause of the error by briefly describing\n" + 
              "what was the last thing you were doing in "+AppConfig.getName()+" before the crash happened. We won't get back to\n" + 
              "you. If you\u2019d like to talk with us instead, please do so via the <a href=\"https://vendor.example/feedback/\">Feedback and Support page</a>." );
      helpUsFix.addSelectionListener(new FeedbackLinkListener(this));

      // sendCrashReport reads the entered text through getEnteredText and sends an empty string
      // when that yields no value.
      commentBox = new FilterTextBox(contentArea, "Please type your description here", SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP | SWT.MULTI);
      commentBox.setLayoutData(
    		  GridDataBuilder.createFilled()
    		  .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(1, 1).setHint(600, 50).setIndent(5, 0).build());

      refreshLayout();
   }


   @Override
   protected Control createDialogArea(Composite parent) {
      // Built during super.create, before create calls createCommentArea, which depends on this
      // field being set.
      contentArea = new Composite(parent, SWT.FILL);
      contentArea.setLayout(LayoutBuilder.create().setNumColumns(1).setMargins(5, 5).build());
      contentArea.setLayoutData(GridDataBuilder
            .create().setIndent(0, 5).setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).build());

      Label message = new Label(contentArea, SWT.NONE);
      message.setLayoutData(GridDataBuilder
            .create().setIndent(5, 5).setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(true, false).build());
      message.setText(AppConfig.getName() +" crashed unexpectedly last time.\n\n" +
            "Please click 'Send' below to send a crash report to Acme Corp to help us fix and improve this issue.\n" +
            "You can review the crash report before sending it and remove any sensitive details you may not wish\n"+
      		"to send by clicking 'Review Details' below.");

      Link privacy = new Link(contentArea, SWT.NO_FOCUS);
      privacy.setText("<a href=\"https://vendor.example/privacy-policy/\">View privacy policy</a>");
      privacy.addSelectionListener(new PrivacyPolicyListener(this));
      privacy.setLayoutData(GridDataBuilder.create().setIndent(5,0).build());

      return contentArea;
   }

    /**
     * Only the three os.* system properties fall back to "unknown"; every other field is taken as
     * returned from the config and license stores.
     */
    final void sendCrashReport() {
        String noVal = "unknown";
        Document data = new Document()
                .append("app", LicenseStore.getInstance().getAppId())
                .append("edition", AppConfig.getEdition().toCrashReportEditionFieldText())
                .append("version", AppConfig.getVersion().asString())
                .append("licenseType", AppConfig.getLicense().getType().toString())
                .append("firstInstalledVersion", LicenseStore.getInstance().getFirstInstalledVersion())
                .append("os", Platform.get().toString())
                .append("osName", System.getProperty("os.name", noVal))
                .append("osArch", System.getProperty("os.arch", noVal))
                .append("osVersion", System.getProperty("os.version", noVal))
                .append("comments", commentBox.getEnteredText().orElse(""))
                ;

        // When the log area has been shown with text, that text is parsed. Otherwise the store is
        // read again, so a report can be sent without the details ever being opened.
        if (hasCrashLog()){
            List stackTrace = this.parseCrashLog( crashLog.getText() );
            this.appendStackTrace( data, stackTrace);
        } else {
            // The crash log is not shown or is blank, so the stored crash reports are sent instead.
            String lastCrashExceptionMessage = CrashReportStore.getInstance().getLastCrashReports();

            List stackTrace = this.parseCrashLog( lastCrashExceptionMessage );
            this.appendStackTrace( data, stackTrace);

            // An empty store still gets an empty stackTrace list: "" splits into one blank line,
            // which is skipped. The "error" field is added on top of that list.
            if( lastCrashExceptionMessage.isEmpty() ) {
                Logger.error("Could not retrieve exception log lines.\n");
                data.append("error", "Could not retrieve exception log lines");
            }
        }

        CrashReportUploader.upload(data);
   }

    /**
     * Get each of the stack traces received as parameter and append them to the given document
     * @param data - Document where the stack traces should be appended
     * @param exceptionsInfo - List of stackTraces
     */
    private void appendStackTrace( Document data, List exceptionsInfo){
        // Each stack becomes a one-key Document "entry-N" holding its lines, with N counting from
        // 0. For example, two stacks give [{entry-0: [...]}, {entry-1: [...]}].
        List stackTracesArray = new ArrayList();
        int stackEntryNumber = 0;
        for ( Object stackEntry : exceptionsInfo ){
            // The cast holds because parseCrashLog adds nothing but lists to its result.
            Document crashReportsDocument = new Document( "entry-" + stackEntryNumber++, (List) stackEntry );
            stackTracesArray.add( crashReportsDocument );
        }
        data.append("stackTrace", stackTracesArray);
    }


    /**
     * Indicates whether the crash log shown by the app has something in it.
     * @return - True if the crash log is not blank.
     */
    private boolean hasCrashLog(){
        // isBlank also treats text made only of whitespace as no log.
        return null != crashLog && !StringUtils.isBlank( crashLog.getText() );
    }


    /**
     * Parses the string containing all the stack traces and returns a list with all the separated stacks.
     * Each stack is the list of its non-blank lines.
     */
    private List parseCrashLog( String crashReports ){
        List allEntries = new ArrayList();

        // Lines before the first "Crash occurred" line go into this starting list, which is never
        // added to allEntries, so those lines are left out. The marker lines themselves are not
        // kept either.
        List entry = new ArrayList<>();
        // The pattern accepts both \n and \r\n endings. For example, "Crash occurred A\n  at
        // x\n\nCrash occurred B\n  at y" yields [["  at x"], ["  at y"]], with leading spaces
        // kept.
        String[] lines = crashReports.split("\\r?\\n");
        for( String line : lines ) {

            // Start of a new stack trace
            if ( line.startsWith("Crash occurred") ){
                entry = new ArrayList<>();
                allEntries.add( entry );

            // Blank lines are not important.
            } else if( !StringUtils.isBlank(line) ) {
                entry.add( line );
            }
        }

        return allEntries;
    }



}
