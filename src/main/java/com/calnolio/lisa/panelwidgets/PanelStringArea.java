package com.calnolio.lisa.panelwidgets;

/**
 * A text area holding a {@link String} as its contents.
 * <p>
 * The {@link PanelStringArea} is bound to an entry in a {@link PanelModel} via the model itself 
 * and a key string. The current value of this entry is displayed and changed in the area.
 */
public class PanelStringArea extends AbstractPanelTextArea<String> {

    /**
     * Creates an empty <code>PanelStringArea</code>.
     * No {@link PanelModel} is set. The method {@link #setModelAndKey}
     * has to be called to fill this area with content.
     */
    public PanelStringArea() {
        // An empty string is the initial content before a model is bound.
        super("");
    }

    /**
     * Creates a <code>PanelStringArea</code> and sets the model and key.
     */
    public PanelStringArea(PanelModel model, String key) {
    	this();
        setModelAndKey(model, key);
    }

	@Override
	protected String convertFromString(String newString) {
		// The value type is String, so no conversion is needed in either direction.
		return newString; 
	}

	@Override
	protected String convertToString(String value) {
		return value; 
	}

}
