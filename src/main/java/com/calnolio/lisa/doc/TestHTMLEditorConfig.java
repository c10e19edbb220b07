/*
 * Provides a fixed HTMLEditorConfig for trying out the editor. It turns on the buttons panel and
 * the cascading icon chooser, marks media document files as YES_LOAD_LATER_MANUALLY and reports
 * ICON_AVAILABLE_CHOOSABLE_16 as the icon type. getTextTemplate matches the requested name exactly
 * and builds new block content on every call, so callers never share template objects.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.editor.TextTemplate;
import com.calnolio.lisa.doc.embedded.MediaDocumentSymbol;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNOptionPane;

import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

public class TestHTMLEditorConfig implements HTMLEditorConfig {
    @Override
    public boolean shouldShowButtonsPanel() { return true; }

    @Override
    public boolean isCascadingIconChooserAvailable() { return true; }

    @Override
    public HTMLEditorConfig.FileAvailability getMediaDocumentFileAvailability() {
        return HTMLEditorConfig.FileAvailability.YES_LOAD_LATER_MANUALLY;
    }

    @Override
    public byte getMediaDocumentIconAvailableType() {
        return ICON_AVAILABLE_CHOOSABLE_16;
    }

    @Override
    public TextTemplate getTextTemplate(String aName) {
        // Names are compared case-sensitively with equals, so "S1" finds nothing. A null name
        // throws NullPointerException before any branch is tried.
        if (aName.equals("s1")) {
            // The paragraph only serves as a builder: its content children, three inline parts
            // here, become the template content and the paragraph itself is dropped.
            ParagraphBlock p = new ParagraphBlock();
            p.addContent(new TextContent("summa ", "c_strong"));
            // The middle part is a bullet character styled c_warning, between a c_strong prefix
            // and a normal-style suffix. The next three templates repeat this shape and differ
            // only in the suffix text.
            p.addContent(new TextContent("\u2022", "c_warning"));
            p.addContent(new TextContent(" one", MediaDocumentSource.ID_C_NORMAL));
            return new TextTemplate(aName, p.getContentChildren(), -1);
        } else if (aName.equals("sbp")) {
            ParagraphBlock p = new ParagraphBlock();
            p.addContent(new TextContent("summa ", "c_strong"));
            p.addContent(new TextContent("\u2022", "c_warning"));
            p.addContent(new TextContent(" businesspilot", MediaDocumentSource.ID_C_NORMAL));
            return new TextTemplate(aName, p.getContentChildren(), -1);
        } else if (aName.equals("sbpCO")) {
            ParagraphBlock p = new ParagraphBlock();
            p.addContent(new TextContent("summa ", "c_strong"));
            p.addContent(new TextContent("\u2022", "c_warning"));
            p.addContent(new TextContent(" businesspilot CO", MediaDocumentSource.ID_C_NORMAL));
            return new TextTemplate(aName, p.getContentChildren(), -1);
        } else if (aName.equals("sbpLC")) {
            ParagraphBlock p = new ParagraphBlock();
            p.addContent(new TextContent("summa ", "c_strong"));
            p.addContent(new TextContent("\u2022", "c_warning"));
            p.addContent(new TextContent(" businesspilot LC", MediaDocumentSource.ID_C_NORMAL));
            return new TextTemplate(aName, p.getContentChildren(), -1);
        } else if (aName.equals("sbpLCCO")) {
            ParagraphBlock p = new ParagraphBlock();
            p.addContent(new TextContent("summa ", "c_strong"));
            // Unlike the other text templates, this one puts an embedded symbol object in the
            // middle slot instead of the bullet text.
            p.addContent(new ObjectContent(new MediaDocumentSymbol(0, Symbol.LOGO_CALNOLIO_16, false)));
            p.addContent(new TextContent(" businesspilot LC/CO", MediaDocumentSource.ID_C_NORMAL));
            return new TextTemplate(aName, p.getContentChildren(), -1);
        } else if (aName.equals("table")) {
            // This is the only template built from a whole block rather than inline parts. It is a
            // centred table with a first row of three labelled cells, created with the true flag,
            // and a second row of three empty cells, wrapped in a one-element MediaBlock array.
            TableBlock tb = new TableBlock((byte) 2);
            tb.setHorizontalAlignment(MediaPart.H_CENTER);
            TableRowBlock row = new TableRowBlock();
            tb.addTableRow(row);
            row.addTableDataBlock(new TableDataBlock(true, "Wer?"));
            row.addTableDataBlock(new TableDataBlock(true, "Wann?"));
            row.addTableDataBlock(new TableDataBlock(true, "Warum?"));
            row = new TableRowBlock();
            tb.addTableRow(row);
            row.addTableDataBlock(new TableDataBlock(""));
            row.addTableDataBlock(new TableDataBlock(""));
            row.addTableDataBlock(new TableDataBlock(""));
            return new TextTemplate(aName, new MediaBlock[]{tb}, 0);
        }
        // Any name not listed above yields null, so callers must handle a missing template.
        return null;
    }

    @Override
    public TextTemplate showTextTemplateEditor(UIContext aUIContext) {
        LNOptionPane.showInformationMessage(aUIContext.getUiContainer(), Text.NIL, Text.valueOf("displayTextBlockAdministrator, pls implement"));
        return null;
    }
}
