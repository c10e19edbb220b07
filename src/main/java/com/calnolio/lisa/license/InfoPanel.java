package com.calnolio.lisa.license;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.EmbeddedHTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.uri.URI;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.LNStringTokenizer;

import org.jetbrains.annotations.NotNull;

public class InfoPanel extends FormPanel
    implements Localizable
{

    /**
     * The editor is bound to this one source in initLayout. Refreshes swap the source's document
     * instead of rebuilding the editor.
     */
    private final SimpleMediaDocumentSource mediaDocumentSource = new SimpleMediaDocumentSource();
    private final UIContext uiContext;
    /**
     * Read by every cell builder without a null check, so it must be set through updateLicense
     * before any refresh.
     */
    private License license;
    /**
     * May be null. A null state adds no warning line and also hides the valid-until line, because
     * null is not ACTIVATED.
     */
    private LicensingState licensingState;

    /**
     * Builds its own context bound to this panel and lays out the editor. It does not register for
     * locale changes and does not fill the document; nothing is built until updateLicense is
     * called.
     */
    InfoPanel() {
        super(UIText.DE("Lizenzinformationen"), true);
        uiContext = new ComponentUIContext(this);
        initLayout();
    }

    public InfoPanel(UIContext uiContext, License license, LicensingState licensingState) {
        super(UIText.DE("Lizenzinformationen"), true);
        this.uiContext = uiContext;
        initLayout();
        // Registration comes before the first fill, so every later locale change reaches
        // localeChanged and triggers a rebuild.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        updateLicense(license, licensingState);
    }

    @Override
    public void localeChanged() {
        // Text is turned into display strings while the blocks are built (appendTextLines, for
        // example, formats at that point), so only a full rebuild picks up the new locale.
        refreshDocument();
    }

    public void updateLicense(License license, LicensingState licensingState) {
        // Both fields are stored before the rebuild because the builders read fields, not
        // parameters.
        this.license = license;
        this.licensingState = licensingState;
        refreshDocument();
    }

    private void refreshDocument() {
        MediaDocument mediaDocument = new MediaDocument();

        // Outer layout table: one full-width row with no padding or margin, holding the license
        // cell first and the version cell second.
        TableBlock tableBlock = new TableBlock((byte) 0);
        tableBlock.setHorizontalFill(true);
        tableBlock.setHorizontalAlignment((byte) 1);
        tableBlock.setCellPadding((byte) 0);
        tableBlock.setMargin(false);
        TableRowBlock tableRowBlock = new TableRowBlock();
        tableRowBlock.addTableDataBlock(buildLicenseCell());
        tableRowBlock.addTableDataBlock(buildVersionCell());
        tableBlock.addTableRow(tableRowBlock);
        mediaDocument.addBlock(tableBlock);

        mediaDocument.addBlock(buildCopyrightBlock());

        // This is the only point where the editor receives new content. Every block is finished
        // before the swap.
        mediaDocumentSource.setMediaDocument(mediaDocument);
    }

    /**
     * Builds the second cell in this order: the serial with the license type (or the type alone),
     * the software version, an optional licensing-state warning and an optional preview marker.
     */
    private TableDataBlock buildVersionCell() {
        ParagraphBlock pBlock1 = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
        TableDataBlock tableDataBlock = new TableDataBlock(pBlock1);

        // A NIL serial means no serial is known. Only the converted license type is then shown, in
        // strong style.
        if (!license.getSerialID().isNIL()) {
            Data serialLabel = (Data) UIText
                .textGlobal("%1 ")
                .param("%1", UIText.DE("Serien-Nummer:")).build();
            pBlock1.addContent(new TextContent(serialLabel));

            // For serial S1 and a type whose converted label is T, this renders "S1 (T)" after the
            // serial label.
            Data licenseTypeText = (Data) UIText
                .textGlobal("%1 (%2)")
                .param("%1", license.getSerialID())
                .param("%2", UILicenseTypeConverter.convert(license.getLicenseType()))
                .build();
            pBlock1.addContent(new TextContent(licenseTypeText, "c_strong"));
        } else {
            pBlock1.addContent(new TextContent(UILicenseTypeConverter
                .convert(license.getLicenseType()), "c_strong"));
        }

        SoftwareVersion softwareVersion = VersionService.getSoftwareVersion();
        ParagraphBlock pBlockVersion = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
        tableDataBlock.addBlock(pBlockVersion);
        pBlockVersion.addContent(new TextContent(softwareVersion
            .getTechnicalName(true), MediaDocumentSource.ID_P_NORMAL));

        // A known state other than ACTIVATED adds one warning-styled line with that state's text.
        // ACTIVATED and null add nothing.
        if (licensingState != null && !(licensingState == LicensingState.ACTIVATED)) {
            ParagraphBlock noLicensePBlock = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
            tableDataBlock.addBlock(noLicensePBlock);
            noLicensePBlock.addContent(new TextContent(licensingState.getUiText(), "c_warning"));
        }

        // Preview features add a strong-styled marker paragraph as the last line of the cell.
        if (license.isPreviewFeaturesEnabled()) {
            ParagraphBlock previewPBlock = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
            previewPBlock.addContent(new TextContent(UIText.DE("Vorschauversion"), "c_strong"));
            tableDataBlock.addBlock(previewPBlock);
        }

        tableDataBlock.setHorizontalAlignment((byte) 3);
        return tableDataBlock;
    }

    /**
     * Builds the first cell. The owner lines appear when a serial exists. For any type other than
     * NO_LICENSE, an optional validity line, a heading and the scope table follow.
     */
    private TableDataBlock buildLicenseCell() {
        ParagraphBlock pBlock1 = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
        TableDataBlock tableDataBlock = new TableDataBlock(pBlock1);

        // NO_LICENSE shows the owner lines in warning style and leaves out the validity line, the
        // heading and the scope table.
        boolean licensed = license.getLicenseType() != LicenseType.NO_LICENSE;

        if (!license.getSerialID().isNIL()) {
            Data heading = (Data) UIText
                .textGlobal("%1 ")
                .param("%1", UIText.DE("Die Software ist lizenziert für:")).build();
            pBlock1.addContent(new TextContent(heading));
            // The owner text may span several lines; each line becomes its own paragraph under the
            // heading.
            appendTextBlockLines(license.getLicenseOwner(), tableDataBlock, licensed ? "c_strong" : "c_warning");
        }

        if (licensed) {
            // The end date is shown only when one is set and the state is exactly ACTIVATED.
            if (!license.getValidTo().isNIL() && licensingState == LicensingState.ACTIVATED) {
                appendTextLines(LicenseTools.getLicenseValidUntilText(license), tableDataBlock, MediaDocumentSource.ID_C_NORMAL);
            }

            appendTextLines(UIText.DE("Lizenzierungsumfang:"), tableDataBlock, "c_headline");
            tableDataBlock.addBlock(buildLicenseTable(license));
        }

        tableDataBlock.setHorizontalAlignment((byte) 1);
        return tableDataBlock;
    }

    /**
     * Converts T to its display string for the current format context, splits it at newlines and
     * adds one normal paragraph per line with the given style class. For example, "A\nB" yields
     * two paragraphs.
     */
    private void appendTextLines(@NotNull UIText T, TableDataBlock tdBlock, String styleClass) {
        LNStringTokenizer tk = new LNStringTokenizer(DisplayDataFormatContextManager.toDisplayString((Data) T), "\n");
        while (tk.hasMoreTokens()) {
            String line = tk.nextToken();
            ParagraphBlock pBlock = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
            pBlock.addContent(new TextContent(line, styleClass));
            tdBlock.addBlock(pBlock);
        }
    }

    /**
     * Same splitting for a TextBlock's string value, except that the paragraphs use the cell
     * paragraph id.
     */
    private void appendTextBlockLines(@NotNull TextBlock tb, TableDataBlock tdBlock, String styleClass) {
        LNStringTokenizer tk = new LNStringTokenizer(tb.stringValue(), "\n");
        while (tk.hasMoreTokens()) {
            String line = tk.nextToken();
            ParagraphBlock pBlock = new ParagraphBlock("p_cell_paragraph");
            pBlock.addContent(new TextContent(line, styleClass));
            tdBlock.addBlock(pBlock);
        }
    }

    /**
     * Builds the scope table as label/value rows. Every row is built first. The addTableRow calls
     * at the end fix the display order. The group-report row appears only with group reporting
     * enabled, and the consolidation row only when the modules include FI_CONSOLIDATION_2.
     */
    private TableBlock buildLicenseTable(License license) {
        int maxDBsWriteAccess = license.getMaxWritableDatabases();
        int maxAccountingAreas = license.getMaxAccountingAreas();
        int maxInstanceDocuments = license.getMaxInstanceDocuments();
        int maxConsolidationUnits = license.getMaxConsolidationUnits();
        SoftwareVersion softwareVersion = VersionService.getSoftwareVersion();

        TableBlock overviewTableBlock = new TableBlock((byte) 2);
        TableRowBlock tableRowBlockProdname = new TableRowBlock();
        tableRowBlockProdname.addTableDataBlock(new TableDataBlock(UIText.DE("Produkt")));
        tableRowBlockProdname.addTableDataBlock(new TableDataBlock(softwareVersion.getReleaseLabel()));
        TableRowBlock tableRowBlockModules = new TableRowBlock();
        tableRowBlockModules.addTableDataBlock(new TableDataBlock(UIText.DE("Module")));
        tableRowBlockModules.addTableDataBlock(new TableDataBlock(UILicenseModuleConvert.getLicensedModulesAsString(license)));
        TableRowBlock tableRowBlockDBsWriteAccess = new TableRowBlock();
        tableRowBlockDBsWriteAccess.addTableDataBlock(new TableDataBlock(UIText.DE("Datenbanken mit Schreibzugriff")));
        tableRowBlockDBsWriteAccess.addTableDataBlock(new TableDataBlock(formatLimit(maxDBsWriteAccess)));
        TableRowBlock tableRowBlockAreaAccess = new TableRowBlock();
        tableRowBlockAreaAccess.addTableDataBlock(new TableDataBlock(UIText.DE("Buchungskreise")));
        tableRowBlockAreaAccess.addTableDataBlock(new TableDataBlock(formatLimit(maxAccountingAreas)));

        // The user-role rows share one label pattern and the same limit formatting through
        // createUserRoleRow.
        TableRowBlock tableRowBlockObserverUsers = createUserRoleRow(UIText
            .DE("Beobachter (Administration)"), license.getMaxUserDomainObservers());
        TableRowBlock tableRowBlockAdminUsers = createUserRoleRow(UIText.DE("Administrator"), license
            .getMaxUserDomainAdministrators());
        TableRowBlock tableRowBlockMasterUsers = createUserRoleRow(UIText.DE("Master"), license
            .getMaxUserDomainMasters());

        TableRowBlock tableRowBlockDBDObserverUsers = createUserRoleRow(UIText
            .DE("Beobachter (Datenmodell)"), license.getMaxDatabaseDomainObservers());
        TableRowBlock tableRowBlockDBDGroupReportUsers = createUserRoleRow(
            UIText.DE("Group-Report-Datenerfasser"), license.getMaxDatabaseDomainGroupReportUsers());
        TableRowBlock tableRowBlockDBDEditorUsers = createUserRoleRow(UIText.DE("Bearbeiter"), license
            .getMaxDatabaseDomainEditors());

        TableRowBlock tableRowBlockInstanceDocuments = new TableRowBlock();
        tableRowBlockInstanceDocuments.addTableDataBlock(new TableDataBlock(UIText.DE("Berichtseinheiten je E-Bilanzmappe")));
        tableRowBlockInstanceDocuments.addTableDataBlock(new TableDataBlock(formatLimit(maxInstanceDocuments)));
        TableRowBlock tableRowBlockConsolidationUnits = new TableRowBlock();
        // The label joins the localized name with the consolidation module's technical name in
        // parentheses, for example "Name (X)" when the technical name is X.
        tableRowBlockConsolidationUnits.addTableDataBlock(new TableDataBlock(
            UIText.textGlobal("%1 (%2)")
                  .param("%1", UIText.DE("Konsolidierungseinheiten je Konsolidierungskreis"))
                  .param("%2", LicenseModule.FI_CONSOLIDATION_2.getTechnicalName())
                  .build()
        ));
        tableRowBlockConsolidationUnits.addTableDataBlock(new TableDataBlock(formatLimit(maxConsolidationUnits)));

        TableRowBlock tableRowBlockApps = new TableRowBlock();
        tableRowBlockApps.addTableDataBlock(new TableDataBlock(UIText.DE("Lizenzierte Apps")));
        // Each licensed app becomes one bullet. The bullet holds just its formatted URI, or, when
        // the details map has an entry for that URI, the URI followed by a nested table of
        // installations, features and limits.
        if (!license.getLicensedApps().isEmpty()) {
            ListBlock appsBlock = new ListBlock(false);
            Map<URI, AppLicenseDetails> details = license.getAppLicenseDetailsMap();
            Iterator appIterator = license.getLicensedApps().iterator();
            while (appIterator.hasNext()) {
                // The raw iterator needs every licensed app to be a URI; anything else throws
                // ClassCastException here.
                URI uri = (URI) appIterator.next();
                Text name = uri.format(BaseLocaleManager.getDataFormatContext());
                AppLicenseDetails detail = details.get(uri);
                // Apps that are licensed but have no entry in the details map get a plain bullet
                // with no nested table.
                if (detail == null) {
                    appsBlock.addBullet(new ListBulletBlock(name));
                } else {
                    TableBlock table = new TableBlock((byte) 2);
                    // The installations row is always added. The features and limits rows are
                    // added only when their collections are non-empty.
                    addInstallationsRow(detail, table);
                    addFeaturesRow(detail, table);
                    addLimitsRow(detail, table);
                    ListBulletBlock bullet = new ListBulletBlock(
                        new MediaBlock[]{
                            new ParagraphBlock(new TextContent(name)),
                            table
                        });
                    appsBlock.addBullet(bullet);
                }
            }

            tableRowBlockApps.addTableDataBlock(new TableDataBlock(appsBlock));
        } else {
            // With no licensed apps, the value cell holds a fixed localized placeholder instead of
            // a list.
            tableRowBlockApps.addTableDataBlock(new TableDataBlock(UIText.DE("keine")));
        }

        TableRowBlock tableRowBlockReleaseUpdate = new TableRowBlock();
        tableRowBlockReleaseUpdate.addTableDataBlock(new TableDataBlock(UIText.DE("Update auf Release mit Status")));
        // Shows the enum constant name of the update policy, not a translated label.
        tableRowBlockReleaseUpdate.addTableDataBlock(new TableDataBlock(license.getSwUpdatePolicy().name()));

        overviewTableBlock.addTableRow(tableRowBlockProdname);
        overviewTableBlock.addTableRow(tableRowBlockModules);
        overviewTableBlock.addTableRow(tableRowBlockDBsWriteAccess);
        overviewTableBlock.addTableRow(tableRowBlockAreaAccess);
        overviewTableBlock.addTableRow(tableRowBlockObserverUsers);
        overviewTableBlock.addTableRow(tableRowBlockAdminUsers);
        overviewTableBlock.addTableRow(tableRowBlockMasterUsers);
        overviewTableBlock.addTableRow(tableRowBlockDBDObserverUsers);
        if (license.isGroupReporting()) {
            overviewTableBlock.addTableRow(tableRowBlockDBDGroupReportUsers);
        }
        overviewTableBlock.addTableRow(tableRowBlockDBDEditorUsers);
        overviewTableBlock.addTableRow(tableRowBlockInstanceDocuments);
        if (license.getLicenseModules().contains(LicenseModule.FI_CONSOLIDATION_2)) {
            overviewTableBlock.addTableRow(tableRowBlockConsolidationUnits);
        }
        overviewTableBlock.addTableRow(tableRowBlockApps);
        overviewTableBlock.addTableRow(tableRowBlockReleaseUpdate);
        overviewTableBlock.setHorizontalAlignment((byte) 1);
        return overviewTableBlock;
    }

    /**
     * Uses formatLimit, so the default Integer.MAX_VALUE reads as unlimited and a count of 5 reads
     * as 5.
     */
    private void addInstallationsRow(AppLicenseDetails details, TableBlock table) {
        TableRowBlock row = new TableRowBlock();
        row.addTableDataBlock(new TableDataBlock(UIText.DE("Installationen")));
        row.addTableDataBlock(new TableDataBlock(formatLimit(details.getNumberOfInstallations())));
        table.addTableRow(row);
    }

    /**
     * Adds one bullet per feature name in the set's iteration order. That order is not sorted for
     * the HashSet that AppLicenseDetails holds.
     */
    private void addFeaturesRow(AppLicenseDetails details, TableBlock table) {
        Set<String> featureNames = details.getLicensedFeatures();
        if (!featureNames.isEmpty()) {
            TableRowBlock row = new TableRowBlock();
            row.addTableDataBlock(new TableDataBlock(UIText.DE("Features")));
            ListBlock featuresBlock = new ListBlock(false);
            Iterator featureIterator = featureNames.iterator();
            while (featureIterator.hasNext()) {
                String s = (String) featureIterator.next();
                featuresBlock.addBullet(new ListBulletBlock(s));
            }

            row.addTableDataBlock(new TableDataBlock(featuresBlock));
            table.addTableRow(row);
        }
    }

    /**
     * Nests a table with one row per entry: the object name, then its formatted limit. Rows follow
     * the map's iteration order, and an empty map adds no row at all.
     */
    private void addLimitsRow(AppLicenseDetails details, TableBlock table) {
        Map<String, Integer> limitsMap = details.getLicensedLimitableObjects();
        if (!limitsMap.isEmpty()) {
            TableRowBlock row = new TableRowBlock();
            row.addTableDataBlock(new TableDataBlock(UIText.DE("Elemente")));
            TableBlock limitsBlock = new TableBlock((byte) 2);
            Iterator limitIterator = limitsMap.entrySet().iterator();
            while (limitIterator.hasNext()) {
                // The raw cast relies on the map holding String keys and Integer values, as
                // AppLicenseDetails declares.
                java.util.Map.Entry<String, Integer> limit = (java.util.Map.Entry) limitIterator.next();
                TableRowBlock limitRow = new TableRowBlock();
                limitRow.addTableDataBlock(new TableDataBlock(limit.getKey()));
                limitRow.addTableDataBlock(new TableDataBlock(formatLimit(limit.getValue())));
                limitsBlock.addTableRow(limitRow);
            }

            row.addTableDataBlock(new TableDataBlock(limitsBlock));
            table.addTableRow(row);
        }
    }

    /**
     * The label cell wraps the role name in the user-role pattern. The value cell uses
     * formatLimit, so MAX_VALUE reads as unlimited.
     */
    private TableRowBlock createUserRoleRow(Data<?> userRoleName, int userCount) {
        TableRowBlock userRow = new TableRowBlock();
        userRow.addTableDataBlock(new TableDataBlock(createUserRoleLabel(userRoleName)));
        userRow.addTableDataBlock(new TableDataBlock(formatLimit(userCount)));
        return userRow;
    }

    private Data<?> createUserRoleLabel(Data<?> userRoleName) {
        // The role name is substituted for the %1 placeholder of the localized pattern.
        return (Data) UIText
            .textDE("Benutzer mit Benutzerrolle %1")
            .param("%1", userRoleName).build();
    }

    // Placed After the Table.
    private ParagraphBlock buildCopyrightBlock() {
        ParagraphBlock pBlock1 = new ParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
        Data copyrightText = (Data) UIController.getInstance().getCopyrightText();
        pBlock1.addContent(new TextContent(copyrightText));
        return pBlock1;
    }

    /**
     * Wraps a read-only editor bound to the shared source in a scroll pane that fills the single
     * form cell at 0,0. Column 0 and row 0 grow when space allows, row 0 may be crunched when
     * space is short, and the panel's maximum size is capped at 700 by 1000.
     */
    private void initLayout() {
        LNScrollPane scrollPane = LNScrollPane.create(new EmbeddedHTMLEditor(uiContext, mediaDocumentSource, new ReadOnlyHTMLEditorConfig()));
        setUsable(false);
        FormLayout panelLayout = FormLayout.createDefault(this);
        panelLayout.add(0, 0, scrollPane, FormLayout.BOTH_FILL);

        setMaximumSize(new Dimension(700, 1000));
        panelLayout.addColumnToFillIfSpaceAvailable(0);
        panelLayout.addRowToFillIfSpaceAvailable(0);
        panelLayout.setRowToCrunchIfNecessary(0, 30);
    }

    /**
     * Integer.MAX_VALUE acts as the unlimited value and becomes a localized word. Every other
     * value, including 0 and negatives, is shown as a number, so 25 stays 25.
     */
    private Data<?> formatLimit(int limit) {
        if (limit == Integer.MAX_VALUE) {
            return (Data) UIText.DE("unbegrenzt");
        } else {
            return (Data) Int32.valueOf(limit);
        }
    }
}
