/*
 * Shows one help topic read-only in a detail panel: a bold title row with the last-change date
 * sits above a scrolling HTML editor that is fed by a HelpMediaDocumentSource. initDPSection must
 * run first, because it creates the document source and the editor that the layout, the listener
 * and activate all use. One shared listener watches HelpTopicDPSectionModel properties and sends
 * each change either to the date labels or to the document source. activate registers the document
 * properties and pushes their current values into the source, and deactivate removes those
 * registrations again. Anchors of the form "#name" scroll the editor to that reference.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.navigation.AnchorTarget;
import com.calnolio.lisa.applicationframe.section.detailpanel.NonScrollingDPSection;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.panelwidgets.PanelLabel;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.time.point.DateTime;

import org.jetbrains.annotations.NotNull;

public class HelpTopicDPSection extends NonScrollingDPSection implements AnchorTarget {
  private FormPanel formPanel = new FormPanel(true);
  private PanelLabel nameLabel = new PanelLabel();
  private LNLabel lastChangeLabel = new LNLabel();
  private LNLabel lastChangeCaption = LNLabel.createCaption(UIText.DE("Datum der letzten inhaltlichen Änderung:"));
  private HTMLEditor editor;

  private HelpMediaDocumentSource documentSource;

  /**
   * This one listener is shared by every registration in the class. Any property name other than
   * the four handled ones throws IllegalStateException, so each property registered with it needs
   * a branch here.
   */
  private PropertyChangeListener propertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt.getPropertyName().equals(HelpTopicDPSectionModel.LAST_CHANGE_DATE)) {
        refreshLastChangeDay();
      }
      else if (evt.getPropertyName().equals(HelpTopicDPSectionModel.MEDIA_DOCUMENT)) {
        // The source's running loader is aborted first, so that it starts over with the document
        // now held by the model.
        documentSource.abortLoader();
        documentSource.setMediaDocument((MediaDocument) model.get(HelpTopicDPSectionModel.MEDIA_DOCUMENT));
      }
      else if (evt.getPropertyName().equals(HelpTopicDPSectionModel.DOCUMENT_TITLE)) {
        // The model stores the title as a String, and the source takes it as Text.
        documentSource.setMediaDocumentTitle(Text.safeValueOf((String) model.get(HelpTopicDPSectionModel.DOCUMENT_TITLE)));
      }
      else if (evt.getPropertyName().equals(HelpTopicDPSectionModel.HIGHLIGHT_STRING)) {
        documentSource.setHighlightText((String) model.get(HelpTopicDPSectionModel.HIGHLIGHT_STRING));
      }
      else {
        throw new IllegalStateException("snh: unknown property: " + evt.getPropertyName());
      }
    }
  };

  @Override
  public void initDPSection() {
    documentSource = createDocumentSource();
    // documentSource fills two of the editor's constructor parameters.
    editor = new HTMLEditor(context, documentSource, new ReadOnlyHTMLEditorConfig(),documentSource);

    // LAST_CHANGE_DATE is registered here and is never removed by detachModelListeners, so date
    // changes still reach the labels while the section is inactive.
    nameLabel.setModelAndKey(model, HelpTopicDPSectionModel.NAME);
    model.getPropertyChangeFacade().addPropertyChangeListener(HelpTopicDPSectionModel.LAST_CHANGE_DATE, propertyListener);
    model.getPropertyChangeFacade().addPropertyChangeListener(HelpTopicDPSectionModel.HIGHLIGHT_STRING, propertyListener);

    // buildLayout places the editor, so it has to run after the editor is created.
    buildLayout();
  }

  @Override
  public void setUsableComponents(boolean isUsable) {
    formPanel.setUsable(isUsable);
  }

  @Override
  public Class getDPSectionModelClass() {
    return HelpTopicDPSectionModel.class;
  }

  @Override
  public Data getTitle() {
    Object name = model.get(HelpTopicDPSectionModel.NAME);
    // Returns the NAME value unchanged if it is already Data, Text.NIL if it is null, and
    // otherwise a Text of its toString(). For example, a plain String "Intro" becomes Text
    // "Intro".
    return (name instanceof Data) ? (Data) name : (name == null) ? (Data) Text.NIL :
        (Data) Text.valueOf(name.toString());
  }

  @Override
  public void activate() {
    // Listeners are attached before the date refresh. attachModelListeners also copies the current
    // highlight, document and title into the source.
    attachModelListeners();
    refreshLastChangeDay();
  }

  @Override
  public void deactivate() {
    detachModelListeners();
    // The date labels are refreshed on deactivate as well as on activate.
    refreshLastChangeDay();
  }

  @Override
  public void navigateToAnchor(@NotNull String anchor) {
    // Only references that start with "#" are handled: "#install" scrolls to "install", and any
    // other anchor is ignored.
    if (anchor.startsWith("#")) {
      getEditor().scrollToReference(anchor.substring(1));
    }
  }

  /**
   * Package-private, and navigateToAnchor also goes through it.
   */
  HTMLEditor getEditor() {
    return editor;
  }

  /**
   * Subclasses can override this to supply a different source. It is called once from
   * initDPSection, before the editor is built.
   */
  protected HelpMediaDocumentSource createDocumentSource() {
    return new HelpMediaDocumentSource(context);
  }

  private void buildLayout() {
    nameLabel.setFont(LookAndFeel.FONT_TITLE_BOLD);

    LNPanel nameDatePanel = new LNPanel();
    nameDatePanel.setOpaque(false);

    // The title takes the spare width, and the caption and date sit at their preferred size to its
    // right.
    HorizontalFormFlowLayout topPanelLayout = HorizontalFormFlowLayout.createEmbeddedDefault(nameDatePanel);
    topPanelLayout.addFillableColumn(nameLabel);
    topPanelLayout.addColumn(lastChangeCaption);
    topPanelLayout.addColumn(lastChangeLabel);

    formPanel.add(0, 0, nameDatePanel, FormPanel.HORIZONTAL_FILL);

    formPanel.add(0, 1, LNScrollPane.create(editor), FormPanel.BOTH_FILL);

    // Column 0 and the editor row 1 receive any extra space. Row 1 is also the row allowed to
    // shrink when space runs short.
    formPanel.addColToFillIfSpaceAvailable(0);
    formPanel.addRowToFillIfSpaceAvailable(1);
    formPanel.setRowToCrunchIfNecessary(1,10);

    // The form panel fills the whole section.
    FormLayout layout = FormLayout.createEmbeddedDefault(this);
    layout.add(0, 0, formPanel, FormLayout.BOTH_FILL);
    layout.addColumnToFillIfSpaceAvailable(0);
    layout.addRowToFillIfSpaceAvailable(0);
  }

  private void refreshLastChangeDay() {
    DateTime lastChangeDay = (DateTime) model.get(HelpTopicDPSectionModel.LAST_CHANGE_DATE);
    // A null date hides both the caption and the label, so the "-" text set in that case is not
    // shown.
    boolean hasLastChangeDay = lastChangeDay != null;

    lastChangeCaption.setVisible(hasLastChangeDay);
    lastChangeLabel.setVisible(hasLastChangeDay);
    lastChangeLabel.setText((hasLastChangeDay ? (Data) lastChangeDay : (Data) Text.valueOf("-")));
  }

  private void attachModelListeners() {
    model.getPropertyChangeFacade().addPropertyChangeListener(HelpTopicDPSectionModel.MEDIA_DOCUMENT, propertyListener);
    // The literal equals HelpTopicDPSectionModel.DOCUMENT_TITLE. detachModelListeners uses the
    // same literal, so registration and removal stay paired.
    model.getPropertyChangeFacade().addPropertyChangeListener("documentTitle", propertyListener);
    model.getPropertyChangeFacade().addPropertyChangeListener(HelpTopicDPSectionModel.HIGHLIGHT_STRING, propertyListener);

    // After registering, the current values are pushed in directly, because a document or title
    // set while the section was detached reached no listener here.
    documentSource.setHighlightText((String) model.get(HelpTopicDPSectionModel.HIGHLIGHT_STRING));

    documentSource.setMediaDocument((MediaDocument) model.get(HelpTopicDPSectionModel.MEDIA_DOCUMENT));
    documentSource.setMediaDocumentTitle(Text.safeValueOf((String) model.get(HelpTopicDPSectionModel.DOCUMENT_TITLE)));
  }

  private void detachModelListeners() {
    // Removes only the three registrations made in attachModelListeners. The date registration
    // from initDPSection stays in place.
    model.getPropertyChangeFacade().removePropertyChangeListener(HelpTopicDPSectionModel.MEDIA_DOCUMENT, propertyListener);
    model.getPropertyChangeFacade().removePropertyChangeListener("documentTitle", propertyListener);
    model.getPropertyChangeFacade().removePropertyChangeListener(HelpTopicDPSectionModel.HIGHLIGHT_STRING, propertyListener);
  }
}
