/*
 * Builds a bordered SWT panel that presents one license: a header row with a bold title and an
 * optional toolbar button, a separator, and a footer with an optional severity banner above a
 * wrapping description. The static create method gets the panel's content by passing a visitor to
 * the license. The constructor then builds every widget from that content. The content stays in a
 * package-visible field so the toolbar listener can read the action handler when the button is
 * clicked. When the content is disabled, both the title and the description are drawn in a greyed
 * colour.
 */
package t3.utils.gui.license;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.common.licensing.License;
import t3.utils.gui.network.BannerStyle;
import t3.utils.gui.network.InfoBanner;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class LicenseBanner extends Composite {

   /**
    * Read once by buildUi and again at click time by LicenseBannerAction, which calls the action's
    * handler.
    */
   final BannerContent content;

   /**
    * Each colour comes from a theme key, with a fixed RGB or a system colour passed as the
    * fallback.
    */
   private final Color backgroundColor = Theme.getColorOrDefault("alternate-background", new RGB(0xE3, 0xE3, 0xE3));
   private final Color borderColor = Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
   private final Color disabledTextColor = Theme.getColorOrDefault("license-text-disabled", new RGB(0x99, 0x99, 0x99));

   LicenseBanner(final Composite parent, final BannerContent content) {
      super(parent, SWT.BORDER);
      this.content = content;
      // Must run after content is assigned, because every widget is built from it.
      buildUi();
   }

   public static LicenseBanner create(final Composite parent, final License license, final Runnable refreshAction) {
      final LicenseMessageFactory factory = new LicenseMessageFactory(refreshAction);
      // accept dispatches to the visit overload for the license's concrete type, which returns
      // Object; the cast assumes that overload produced a BannerContent.
      final BannerContent message = (BannerContent) license.accept(factory);
      return new LicenseBanner(parent, message);
   }

   private void buildUi() {
      // Zero spacing and margins make the header, separator and footer sit flush, so padding comes
      // only from the inner composites' 10-pixel margins.
      setLayout(LayoutBuilder.create().spacing(0, 0).margins(0, 0).build());
      setLayoutData(GridDataBuilder.create().grab(true, false).build());
      setBackground(this.backgroundColor);
      setForeground(this.borderColor);

      final Composite header = new Composite(this, SWT.NONE);
      // Two columns hold the title, which grabs the spare width, and an optional toolbar aligned
      // to the right.
      header.setLayout(LayoutBuilder.create().margins(10, 10).numColumns(2).build());
      header.setLayoutData(GridDataBuilder.create().grab(true, false).build());
      header.setBackground(this.backgroundColor);

      final Label title = new Label(header, SWT.NONE);
      title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
      title.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());
      title.setBackground(this.backgroundColor);
      title.setText(this.content.title);
      // Disabled content, such as an ended or deactivated trial, greys the title instead of using
      // the theme text colour.
      if (!this.content.enabled) {
         title.setForeground(this.disabledTextColor);
      } else {
         title.setForeground(Theme.getColor("text"));
      }
      // Without an action no toolbar is created, so the title sits alone in the two-column row.
      if (this.content.action != null) {
         final ToolBar bar = new ToolBar(header, SWT.RIGHT | SWT.FLAT);
         bar.setLayoutData(GridDataBuilder.create().align(SWT.RIGHT, SWT.CENTER).build());
         bar.setBackground(this.backgroundColor);
         bar.setForeground(Theme.getColor("text"));
         final ToolItem item = new ToolItem(bar, SWT.PUSH);
         item.setImage(IconLoader.getImage(this.content.action.icon));
         item.setText(this.content.action.description);
         // The listener holds the banner rather than the handler, and looks up
         // content.action.handler when the button is clicked.
         item.addSelectionListener(new LicenseBannerAction(this));
      }

      WidgetUtils.addSeparator(this);

      final Composite footer = new Composite(this, SWT.NONE);
      footer.setLayout(LayoutBuilder.create().margins(10, 10).build());
      footer.setLayoutData(GridDataBuilder.create().grab(true, false).build());
      footer.setBackground(this.backgroundColor);

      if (this.content.notice != null) {
         final String text = this.content.notice.text;
         final BannerStyle level;
         // Maps the message level onto the banner style; the default case throws if the level is
         // none of the three handled constants.
         switch (this.content.notice.level) {
            case INFO: level = BannerStyle.INFO; break;
            case WARNING: level = BannerStyle.WARNING; break;
            case ERROR: level = BannerStyle.ERROR; break;
            default: throw new IncompatibleClassChangeError();
         }
         // Created before the link, so the notice appears above the description in the footer.
         new InfoBanner(footer, text, level);
      }

      final Link link = new Link(footer, SWT.WRAP);
      // SWT Link shows any <a> tags in this text as clickable parts, which is how the factory's
      // anchors become links.
      link.setText(this.content.description);
      link.setLayoutData(GridDataBuilder.create().grab(true, false).build());
      // Clicks on those anchors are handled by LicenseLinkAction.
      link.addSelectionListener(new LicenseLinkAction(this, link));
      link.setBackground(this.backgroundColor);
      if (!this.content.enabled) {
         link.setForeground(this.disabledTextColor);
      } else {
         link.setForeground(Theme.getColor("text"));
      }
   }
}
