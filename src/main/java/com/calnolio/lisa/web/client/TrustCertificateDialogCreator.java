/*
 * Asks the user whether to trust a server certificate that could not be verified, returning true
 * when they confirm with OK. The summary panel shows the host name and the subject's common name
 * in bold, under a warning text. A link in the summary opens a second, OK-only dialog. That dialog
 * renders a two-column table in a read-only HTML editor, with rows for server, subject name,
 * organization, country, validity range and issuer common name. The table is built fresh by
 * buildCertificateDocument each time the link is clicked.
 */
package com.calnolio.lisa.web.client;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.crypto.BouncyCastleUtils;
import com.calnolio.lisa.web.shared.HTTPHost;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.security.cert.X509Certificate;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;

import org.bouncycastle.asn1.x500.X500Name;

public final class TrustCertificateDialogCreator {

  /**
   * The creator is built with the certificate and host before the dialog, so the summary labels
   * and the details link listener are already set up when the panel is shown.
   */
  public static boolean showDialog(final UIContext context, final X509Certificate certificate, final HTTPHost host) {
    final TrustCertificateDialogCreator creator = new TrustCertificateDialogCreator(context, certificate, host);
    final XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
        .owner(context)
        .content(creator.panel)
        .title(UIText.DE("Server-Zertifikat prüfen"))
        .create();
    dialog.show();
    // Cancel, or closing the dialog in a way that counts as canceled, yields false; only OK yields
    // true.
    return !dialog.isCanceled();
  }

  /**
   * Builds the details as a MediaDocument holding one table. Each row pairs a label cell, created
   * with the true flag and the same alignment value, with a value cell. Rows appear in a fixed
   * order: server, name, organization, country, validity, issuer.
   */
  private static MediaDocument buildCertificateDocument(final X509Certificate certificate, final HTTPHost host) {
    final MediaDocument document = new MediaDocument();
    // Subject and issuer distinguished names are parsed from their string forms into X500Name so
    // BouncyCastleUtils can pull single attributes such as CN, O or C out of them.
    final X500Name subjectName = new X500Name(certificate.getSubjectDN().toString());
    final X500Name issuerName = new X500Name(certificate.getIssuerDN().toString());
    // Two columns per row: the label cell first, then the value cell.
    final TableBlock table = new TableBlock((byte) 2);

    final TableRowBlock rowServer = new TableRowBlock();
    final TableDataBlock cellServerLabel = new TableDataBlock(true, UIText.DE("Server"));
    cellServerLabel.setHorizontalAlignment((byte) 1);
    rowServer.addTableDataBlock(cellServerLabel);
    // The server row shows the host passed in by the caller, not a name taken from the
    // certificate.
    rowServer.addTableDataBlock(new TableDataBlock(host.getHost()));
    table.addTableRow(rowServer);

    final TableRowBlock rowName = new TableRowBlock();
    final TableDataBlock cellNameLabel = new TableDataBlock(true, UIText.DE("Name"));
    cellNameLabel.setHorizontalAlignment((byte) 1);
    rowName.addTableDataBlock(cellNameLabel);
    rowName.addTableDataBlock(new TableDataBlock(BouncyCastleUtils.getCommonName(subjectName)));
    table.addTableRow(rowName);

    final TableRowBlock rowOrganization = new TableRowBlock();
    final TableDataBlock cellOrganizationLabel = new TableDataBlock(true, UIText.DE("Organisation"));
    cellOrganizationLabel.setHorizontalAlignment((byte) 1);
    rowOrganization.addTableDataBlock(cellOrganizationLabel);
    rowOrganization.addTableDataBlock(new TableDataBlock(BouncyCastleUtils.getOrganization(subjectName)));
    table.addTableRow(rowOrganization);

    final TableRowBlock rowCountry = new TableRowBlock();
    final TableDataBlock cellCountryLabel = new TableDataBlock(true, UIText.DE("Land"));
    cellCountryLabel.setHorizontalAlignment((byte) 1);
    rowCountry.addTableDataBlock(cellCountryLabel);
    rowCountry.addTableDataBlock(new TableDataBlock(BouncyCastleUtils.getCountry(subjectName)));
    table.addTableRow(rowCountry);

    final TableRowBlock rowValidity = new TableRowBlock();
    final TableDataBlock cellValidityLabel = new TableDataBlock(true, UIText.DE("Gültigkeit"));
    cellValidityLabel.setHorizontalAlignment((byte) 1);
    rowValidity.addTableDataBlock(cellValidityLabel);
    // Only the date part of each bound is shown, filled into the "%1 bis %2" template, so a
    // certificate valid from the start of one day to the end of another shows just the two dates.
    final UIText validity =
        UIText.textDE("%1 bis %2")
            .param("%1", LisaDataUtils.toDateTime(certificate.getNotBefore()).getDate())
            .param("%2", LisaDataUtils.toDateTime(certificate.getNotAfter()).getDate())
            .build();
    rowValidity.addTableDataBlock(new TableDataBlock(validity));
    table.addTableRow(rowValidity);

    final TableRowBlock rowCa = new TableRowBlock();
    final TableDataBlock cellCaLabel = new TableDataBlock(true, UIText.DE("Aussteller"));
    cellCaLabel.setHorizontalAlignment((byte) 1);
    rowCa.addTableDataBlock(cellCaLabel);
    // The issuer row reuses getCommonName, but on the issuer name, so it shows the issuing CA's
    // common name rather than the subject's.
    rowCa.addTableDataBlock(new TableDataBlock(BouncyCastleUtils.getCommonName(issuerName)));
    table.addTableRow(rowCa);

    table.setHorizontalAlignment((byte) 1);
    document.addBlock(table);
    return document;
  }

  /**
   * All layout and content work happens in setupComponents; the field initializers have already
   * created every label and the panel at this point.
   */
  private TrustCertificateDialogCreator(final UIContext context, final X509Certificate certificate, final HTTPHost host) {
    setupComponents(context, certificate, host);
  }

  private void setupComponents(final UIContext context, final X509Certificate certificate, final HTTPHost host) {
    // Only the two value labels are bold; the captions keep their caption styling.
    this.serverValue.setFont(LookAndFeel.FONT_STANDARD_BOLD);
    this.nameValue.setFont(LookAndFeel.FONT_STANDARD_BOLD);

    // The "Name" shown in the summary is the subject's common name. The details table shows the
    // subject's common name under "Name" as well.
    final X500Name name = new X500Name(certificate.getSubjectDN().toString());

    // Text.safeValueOf wraps the raw host string so it can be set as label text.
    this.serverValue.setText(Text.safeValueOf(host.getHost()));
    this.nameValue.setText(BouncyCastleUtils.getCommonName(name));

    // The warning and the details link use the five-argument form with spans 2 and 1, while each
    // caption and its value sit side by side in rows 1 and 2.
    this.panel.add(0, 0, 2, 1, this.warningLabel, FormLayout.HORIZONTAL_FILL);
    this.panel.add(0, 1, this.serverCaption);
    this.panel.add(1, 1, this.serverValue);
    this.panel.add(0, 2, this.nameCaption);
    this.panel.add(1, 2, this.nameValue);
    this.panel.add(0, 3, 2, 1, this.certificateDetailsLink);
    // Lets the value column take extra horizontal space, so long host or common names widen the
    // value column rather than the captions.
    this.panel.addColToFillIfSpaceAvailable(1);

    // Each click builds a new details dialog from the same context, certificate and host captured
    // here, so nothing from an earlier click is reused.
    this.certificateDetailsLink.addActionListener(e -> {
      CertificateDetailsDialog.show(context, certificate, host);
    });
  }

  /**
   * Fixed German prompt shown across the top of the summary.
   */
  private final LNLabel warningLabel = new LNLabel(UIText.DE("Das Server-Zertifikat konnte nicht verifiziert werden. Möchten Sie dem Zertifikat trotzdem vertrauen?"));
  private final LNHyperlink certificateDetailsLink = new LNHyperlink(UIText.DE("Zertifikatsdetails anzeigen"));
  private final LNLabel serverCaption = LNLabel.createCaption(UIText.DE("Server:"));
  private final LNLabel nameCaption = LNLabel.createCaption(UIText.DE("Name:"));
  private final LNLabel serverValue = LNLabel.createEmptyText();
  private final LNLabel nameValue = LNLabel.createEmptyText();
  /**
   * Content panel of the trust dialog, filled once by setupComponents.
   */
  private final FormPanel panel = new FormPanel(true);

  /**
   * OK-only dialog that shows the full certificate table; it has no result and does not affect the
   * trust decision.
   */
  private static final class CertificateDetailsDialog {

    static void show(final UIContext context, final X509Certificate certificate, final HTTPHost host) {
      final CertificateDetailsDialog details = new CertificateDetailsDialog(context, certificate, host);
      // Cancel is hidden, so the only way out is OK or closing the window; the return value of
      // show is not used.
      DialogBuilder.forOKCancel(context)
          .owner(context)
          .content(details.panel)
          .cancelButtonHidden()
          .title(UIText.DE("Zertifikatsdetails"))
          .create()
          .show();
    }

    private CertificateDetailsDialog(final UIContext context, final X509Certificate certificate, final HTTPHost host) {
      buildContent(context, certificate, host);
    }

    /**
     * Wraps the generated document in a SimpleMediaDocumentSource because HTMLEditor takes its
     * content from a source object rather than a document directly.
     */
    private void buildContent(final UIContext context, final X509Certificate certificate, final HTTPHost host) {
      final SimpleMediaDocumentSource source = new SimpleMediaDocumentSource();
      source.setMediaDocument(TrustCertificateDialogCreator.buildCertificateDocument(certificate, host));

      final HTMLEditor editor = new HTMLEditor(context, source, new ReadOnlyHTMLEditorConfig());
      // Editing is switched off explicitly in addition to the read-only config, so the user cannot
      // change the displayed table.
      editor.setEditable(false);
      // BOTH_FILL lets the editor grow with the dialog in both directions.
      this.panel.add(0, 0, editor, FormAlignment.BOTH_FILL);
    }

    private final FormPanel panel = new FormPanel(true);
  }

}
