package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.treetable.FormatableNode;

import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.Translatable;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.Util;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A panel model that handles data that contains a primary name and
 * additional attributes. Sub-classes must provide an implementation
 * of {@link #getAttributeValueMapKey()}.
 */
public abstract class AbstractLocalizableFieldModel<T> implements LocalizableFieldModel<T> {

	/**
	 * The main panel model that provides access to the underlying data object and
	 * property change support.
	 */
	protected final PanelModel model;
	
	/**
	 * The key under which the primary name of the data object is stored.
	 */
	protected final String elementNameKey;

	/**
	 * An instance of the node that is used to represent this data object in a locale name list.
	 */
	protected final ElementNameNode elementNameNode = new ElementNameNode();
	
	
	/**
	 * Creates a new instance of a localizable field model.
	 * 
	 * @param panelModel The panel model that provides access to the underlying data and support for 
	 * 					property change firing.
	 * @param elementNameKey The key under which the primary name of the data object is stored.
	 */
	protected AbstractLocalizableFieldModel(PanelModel panelModel, String elementNameKey) {
		this.model = panelModel;
		this.elementNameKey = elementNameKey;
	}
	
	@Override
	public void addPropertyChangeListener(String key, PropertyChangeListener listener) {
		model.getPropertyChangeFacade().addPropertyChangeListener(key, listener);
	}
	
	@Override
	public void removePropertyChangeListener(String key, PropertyChangeListener listener) {
		model.getPropertyChangeFacade().removePropertyChangeListener(key, listener);
	}
	
	@Override
	public void setElementName(T newName) {
		T oldName = getElementName();
		// A name equal to the current one fires no event and leaves the model untouched.
		if (Util.equals(oldName, newName)) {
			return;
		}
		
		model.set(elementNameKey, newName);
		// Listeners receive a null old value, because firePropertyChange passes null. The new
		// value is read back from the model.
		model.firePropertyChange(elementNameKey);
	}
	
	@Override
	public T getElementName() {
		return model.getValue(elementNameKey);
	}

	@Override
	public String getElementNameKey() {
		return elementNameKey;
	}

	@Override
	public T getAttributeValue(String attributeKey) {
		// The primary name lives under elementNameKey in the model itself. All other attributes
		// live in the map returned by getContent().
		if (attributeKey.equals(elementNameKey)) {
			return getElementName();
		} else {
			// Unchecked cast. A wrong stored type only fails at the caller's use site.
			return (T)getContent().get(attributeKey);
		}
	}

	@Override
	public boolean setAttributeValue(String attributeKey, T newValue) {
		// String values are normalised through enhanceName before comparing, so inputs that
		// normalise to the current value count as no change.
		if (newValue instanceof String) {
			newValue = (T)XMLUtil.enhanceName((String)newValue);
		}
		
		T oldValue = getAttributeValue(attributeKey);
		if (Util.equals(oldValue, newValue)) return false;
		
		if (attributeKey.equals(elementNameKey)) {
			// Clearing the primary name stores an empty string instead of null. That cast assumes
			// T accepts a String.
			setElementName(newValue == null ? (T)"" : newValue);
			return true;
		} else {
			getContent().put(attributeKey, newValue);
			// Attribute edits fire under the map's key, not the attribute key. Listeners must
			// watch getAttributeValueMapKey() to see them.
			model.firePropertyChange(getAttributeValueMapKey());
			return true;
		}
	}
	
	/**
	 * Fires a global change event for the locale name.
	 */
	protected void fireLocaleChange() {
		model.firePropertyChange("localChanged");
	}
	
	/**
	 * Returns the map with all additional attributes of the data object, as implemented
	 * by the sub-class.
	 * 
	 * @return The attribute map.
	 */
	protected Map<String, Object> getContent() {
		// The map is mutated in place by setAttributeValue. A missing map would make put throw.
		return (Map<String, Object>)model.get(getAttributeValueMapKey());
	}

	/**
	 * A locale name list entry that represents the primary name of the data object. 
	 */
	protected static class ElementNameNode implements Translatable, FormatableNode {
		@NotNull
		@Override
		public Data toData() {
			return toData(BaseLocaleManager.getDataFormatContext());
		}
		@NotNull
		@Override
		public Data toData(@NotNull DataFormatContext context) {
			// Always returns the global name, whatever the context.
			return (Data)ModelLocaleManager.GLOBAL_NAME;
		}

		@Override
		public String toString() {
			return DisplayDataFormatContextManager.toDisplayString((Supplier<Data>)this::toData);
		}
		@Override
		public int getRowFormatID() {
			return Resources.FORMAT_CONTENT_BLACK;
		}

		@NotNull
		@Override
		public Symbol getSymbol() {
			return ModelLocaleManager.GLOBAL_SYMBOL;
		}
	}
}
