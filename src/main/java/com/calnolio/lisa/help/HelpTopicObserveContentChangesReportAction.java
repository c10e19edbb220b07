/*
 * Builds the change report for a help topic subtree and opens the report dialog as a user action.
 * buildReport walks the subtree depth-first in pre-order and keeps every topic whose last change
 * falls on or after the cutoff date. It returns either a one-line message document when nothing
 * matched, or a table with a header row and one numbered row per topic. Each row holds the topic's
 * symbol, a link to the topic and its last change date. The link comes from the topic's navigation
 * point URL, which the report dialog's hyperlink handler turns back into a navigation point.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.doc.MediaDocumentHyperlink;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

public class HelpTopicObserveContentChangesReportAction extends AbstractUserAction {

    /**
     * Root of the subtree that the report covers.
     */
    private HelpTopic topic = null;

    private UIContext context;

    public HelpTopicObserveContentChangesReportAction(UIContext context, HelpTopic topic) {
        super(context, UIText.DE("Inhaltliche Änderungen verfolgen"), Symbol.TASK_IN_PROGRESS_16);
        setDisplayTextOnButton(true);
        this.topic = topic;
        this.context = context;
    }

    @Override
    protected void execute(ActionEvent e) {
        // Opens the dialog with the UI container as the component whose window becomes the owner.
        HelpTopicContentChangesReportDialog.showReportDialog(context.getUiContainer(), context, topic);
    }

    static MediaDocument buildReport(HelpTopic topic, @NotNull Date date) {
        List<HelpTopic> updatedTopics = new ArrayList<>();
        // Pre-order collection puts each parent before its children, so the table rows follow tree
        // order.
        collectChangedTopics(topic, updatedTopics, date);
        Iterator<HelpTopic> itEnum = updatedTopics.iterator();

        // hasNext does not consume any element, so the same iterator later yields every collected
        // topic to addTopicRows.
        if (!itEnum.hasNext()) {
            // %1 is replaced with the cutoff date in the message.
            Data msg = (Data) UIText.textDE("Seit dem %1 haben keine inhaltliche Änderungen stattgefunden.").param("%1", date).build();
            return MediaDocument.fromData(msg, false);
        }

        TableRowBlock headerRow = new TableRowBlock();
        TableDataBlock td = new TableDataBlock(true, UIText.DE("#"));
        td.setHorizontalAlignment(MediaPart.H_CENTER);
        headerRow.addTableDataBlock(td);
        td = new TableDataBlock(true, UIText.DE("Hilfethema"));
        td.setHorizontalAlignment(MediaPart.H_CENTER);
        headerRow.addTableDataBlock(td);
        td = new TableDataBlock(true, UIText.DE("Letzte Änderung"));
        td.setHorizontalAlignment(MediaPart.H_CENTER);
        headerRow.addTableDataBlock(td);
        TableBlock tableBlock = new TableBlock((byte) 2);
        tableBlock.setHorizontalAlignment(MediaPart.LEFT);
        tableBlock.setMargin(true);
        tableBlock.setCellPadding((byte) 1);
        tableBlock.addTableRow(headerRow);

        addTopicRows(tableBlock, itEnum);

        MediaDocument doc = new MediaDocument();
        doc.addBlock(tableBlock);

        return doc;
    }

    /**
     * The cutoff is inclusive: with a cutoff on the 10th, a change on the 10th is included and one
     * on the 9th is not. Topics with a NIL change date are always skipped, but their children are
     * still visited.
     */
    private static void collectChangedTopics(HelpTopic topic, List<HelpTopic> updatedTopics, Date date) {
        if (!topic.getLastChangeDate().isNIL() && (topic.getLastChangeDate().getDate().equals(date)
                || topic.getLastChangeDate().getDate().isAfter(date))) {
            updatedTopics.add(topic);
        }

        for (int i = 0; i < topic.getChildCount(); i++) {
            HelpTopic child = (HelpTopic) topic.getChild(i);
            collectChangedTopics(child, updatedTopics, date);
        }
    }

    private static void addTopicRows(TableBlock tableBlock, Iterator<HelpTopic> itEnum) {
        // Rows are numbered from 1 in collection order.
        int number = 1;

        while (itEnum.hasNext()) {
            HelpTopic topic = itEnum.next();
            TableRowBlock tr = new TableRowBlock();
            tableBlock.addTableRow(tr);

            ParagraphBlock pb = new ParagraphBlock("p_cell_paragraph");
            pb.addContent(new TextContent("" + number));

            TableDataBlock td = new TableDataBlock(pb);
            td.setHorizontalAlignment(MediaPart.RIGHT);
            td.setVerticalAlignment(MediaPart.TOP);
            tr.addTableDataBlock(td);

            // A borderless inner table puts the topic symbol and the link side by side in the
            // second column.
            TableBlock innerTableBlock = new TableBlock((byte) 0);
            innerTableBlock.setCellPadding((byte) 0);
            innerTableBlock.setHorizontalAlignment(MediaPart.LEFT);
            innerTableBlock.setMargin(false);

            TableRowBlock innerTr = new TableRowBlock();
            innerTableBlock.addTableRow(innerTr);

            TableDataBlock innerTd = new TableDataBlock();
            innerTd.setHorizontalAlignment(MediaPart.LEFT);
            innerTd.setVerticalAlignment(MediaPart.TOP);
            pb = new ParagraphBlock("p_cell_paragraph");
            pb.addContent(new ObjectContent(new MediaDocumentSymbol(number, topic.getSymbol(), false)));
            innerTd.addBlock(pb);

            innerTr.addTableDataBlock(innerTd);

            innerTd = new TableDataBlock();
            innerTd.setHorizontalAlignment(MediaPart.LEFT);
            innerTd.setVerticalAlignment(MediaPart.TOP);
            pb = createTopicLink(topic);
            innerTd.addBlock(pb);

            innerTr.addTableDataBlock(innerTd);

            td = new TableDataBlock(innerTableBlock);
            td.setHorizontalAlignment(MediaPart.LEFT);
            td.setVerticalAlignment(MediaPart.TOP);
            tr.addTableDataBlock(td);

            pb = new ParagraphBlock("p_cell_paragraph");
            // Third column: the topic's full last-change value, not just the date used for
            // filtering.
            pb.addContent(new TextContent(topic.getLastChangeDate()));

            td = new TableDataBlock(pb);
            td.setHorizontalAlignment(MediaPart.RIGHT);
            td.setVerticalAlignment(MediaPart.TOP);
            tr.addTableDataBlock(td);

            number++;
        }
    }

    /**
     * Takes the text and href from the topic's navigation point URL, so a click in the report
     * resolves back to this topic.
     */
    private static ParagraphBlock createTopicLink(HelpTopic topic) {
        ParagraphBlock pb = new ParagraphBlock("p_cell_paragraph");
        MediaDocumentHyperlink hyperlink = new HelpTopicNavigationPoint(topic).getInternalURL().toMediaDocumentHyperlink();
        pb.addContent(new HyperlinkContent(hyperlink.getText(), hyperlink.getHref()));
        return pb;
    }
}
