/*
 * Shows one stage log entry read-only in a detail panel: a general form with time, category,
 * source, type and UUID fields above tabs for message, exception and stack trace. buildLayout,
 * called from the constructor, creates the tab manager and places every component. initDPSection
 * then initialises the tab manager and binds each form field to the inherited model under a key of
 * StageLogEntryDPSectionModel. activate, deactivate and setUsableComponents forward to the tab
 * manager, which exists once the constructor returns.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionTabManager;
import com.calnolio.lisa.applicationframe.section.detailpanel.NonScrollingDPSection;
import com.calnolio.lisa.panelwidgets.PanelStringField;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Ein {@link NonScrollingDPSection}, der die Informationen eines Stage-Protokolleintrags darstellt.
 */
public final class StageLogEntryDPSection extends NonScrollingDPSection{

    /**
     * Form captioned "Allgemein" that holds the five single-line fields laid out in buildLayout.
     */
    private final FormPanel formPanel = new FormPanel( (Data) UIText.DE( "Allgemein" ), true );
    private final PanelStringField timeField = new PanelStringField();
    private final PanelStringField sourceSystemField = new PanelStringField();
    private final PanelStringField categoryField = new PanelStringField();
    private final PanelStringField typeField = new PanelStringField();
    private final PanelStringField idField = new PanelStringField();
    /**
     * Not final because buildLayout creates it, which runs after the field initialisers.
     */
    private DPSectionTabManager tabManager;


    /**
     * Erzeugt eine neue {@link StageLogEntryDPSection}.
     */
    public StageLogEntryDPSection(){
        buildLayout();
    }


    @Override
    @NotNull
    public UIText getTitle(){
        return UIText.DE( "Stage-Protokolleintrag" );
    }


    @Override
    @NotNull
    public Symbol getSymbol(){
        return Symbol.LOGENTRY_16;
    }


    @Override
    public void initDPSection(){
        // The tab manager is set up with this section and its UI is initialised before the form
        // fields are bound.
        tabManager.initDPSection( this );
        tabManager.initUI();

        // Each field shows the model value stored under the matching key that
        // StageLogEntryDPSectionModel.loadData fills.
        this.timeField.setModelAndKey( model, StageLogEntryDPSectionModel.TIME_STAMP_KEY );
        this.sourceSystemField.setModelAndKey( model, StageLogEntryDPSectionModel.SOURCE_SYSTEM_ID_KEY );
        this.categoryField.setModelAndKey( model, StageLogEntryDPSectionModel.CATEGORY_KEY );
        this.typeField.setModelAndKey( model, StageLogEntryDPSectionModel.TYPE_KEY );
        this.idField.setModelAndKey( model, StageLogEntryDPSectionModel.ID_KEY );
    }


    @Override
    public void activate(){
        tabManager.activate();
    }


    @Override
    public void deactivate(){
        tabManager.deactivate();
    }


    @Override
    public Class<?> getDPSectionModelClass(){
        // Names the model class whose keys initDPSection binds to.
        return StageLogEntryDPSectionModel.class;
    }


    @Override
    public void setUsableComponents( boolean usable ){
        // The form and the tabs are toggled together, so both always share one usable state.
        formPanel.setUsable( usable );
        tabManager.setUsable( usable );
    }


    private void buildLayout(){
        // The form is a grid addressed as (column, row): columns 0 and 2 hold captions and columns
        // 1 and 3 their fields, giving two caption-field pairs in rows 0 and 1 and only the UUID
        // pair in row 2.
        this.formPanel.add( 0, 0, LNLabel.createCaption( (Data) UIText.DE( "Zeit:" ) ), FormPanel.LABEL_WEST );
        this.formPanel.add( 1, 0, this.timeField, FormPanel.HORIZONTAL_FILL );
        this.formPanel.add( 2, 0, LNLabel.createCaption( (Data) UIText.DE( "Kategorie:" ) ), FormPanel.LABEL_WEST );
        this.formPanel.add( 3, 0, this.categoryField, FormPanel.HORIZONTAL_FILL );

        this.formPanel.add( 0, 1, LNLabel.createCaption( (Data) UIText.DE( "Quelle:" ) ), FormPanel.LABEL_WEST );
        this.formPanel.add( 1, 1, this.sourceSystemField, FormPanel.HORIZONTAL_FILL );
        this.formPanel.add( 2, 1, LNLabel.createCaption( (Data) UIText.DE( "Typ:" ) ), FormPanel.LABEL_WEST );
        this.formPanel.add( 3, 1, this.typeField, FormPanel.HORIZONTAL_FILL );

        this.formPanel.add( 0, 2, LNLabel.createCaption( (Data) UIText.DE( "UUID:" ) ), FormPanel.LABEL_WEST );
        this.formPanel.add( 1, 2, this.idField, FormPanel.HORIZONTAL_FILL );


        // Column 1, the left field column with time, source and UUID, takes any spare width and is
        // the one shrunk when space runs short.
        this.formPanel.addColToFillIfSpaceAvailable( 1 );
        this.formPanel.setColToCrunchIfNecessary( 1, 20 );

        // Each tab shows one string value read from the model by MESSAGE_KEY, EXCEPTION_KEY or
        // STACK_TRACE_KEY, using the string tab type of DefaultLogEntryDPSection.
        this.tabManager = new DPSectionTabManager( new DefaultLogEntryDPSection.StringDPSectionTab( Text.valueOf( "Message" ), StageLogEntryDPSectionModel.MESSAGE_KEY ),
                new DefaultLogEntryDPSection.StringDPSectionTab( Text.valueOf( "Exception" ), StageLogEntryDPSectionModel.EXCEPTION_KEY ),
                new DefaultLogEntryDPSection.StringDPSectionTab( Text.valueOf( "Stacktrace" ), StageLogEntryDPSectionModel.STACK_TRACE_KEY ) );

        // Rows stack vertically: the form first, then the tab component below it.
        VerticalFormFlowLayout layout = VerticalFormFlowLayout.createForDetailPanel( this );
        layout.addRow( this.formPanel );
        layout.addRow( this.tabManager.getUIComponent() );

        // Both parts start unusable until setUsableComponents switches them.
        this.formPanel.setUsable( false );
        this.tabManager.setUsable( false );
    }

}
