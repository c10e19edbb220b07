package com.calnolio.lisa.widgets;

import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.ui.UIContext;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_node.Activatable;

import org.jetbrains.annotations.Nullable;

/**
 * A link that navigates to another view. It is bound to a panel model value, from which its text, icon and
 * navigation point are derived.
 * 
 * @param <T>
 *        the value type of the model
 * 
 */
public class NavigatablePanelHyperlink<T> extends LNHyperlink implements Activatable {

	private PanelModel model;
	private String key;

	private final Function<T, Data> textFunction;
	private final Function<T, Symbol> symbolFunction;
	private final ActionListener activationListener;
	private boolean active = false;

	/**
	 * Creates a new instance that shows the model value as text and no icon.
	 * 
	 * @param context
	 *        The UI context this panel is in.
	 * @param navigationPointFactory
	 *        The location supplier.
	 */
	public NavigatablePanelHyperlink(UIContext context, Function<T, NavigationPoint> navigationPointFactory) {
		// Default text mapping: Data values are shown as they are, null becomes NIL and anything
		// else its toString. No icon is shown.
		this(context, obj -> obj instanceof Data ? (Data) obj
				: obj == null ? Text.NIL : Text.safeValueOf(obj.toString()), obj -> Symbol.NIL,
				navigationPointFactory);
	}

	/**
	 * Creates a new instance with the given appearance (title and icon) and navigation point supplier.
	 * 
	 * @param context
	 *        The UI context this panel is in.
	 * @param textFunction
	 *        The title supplier.
	 * @param symbolFunction
	 *        The icon supplier.
	 * @param navigationPointFactory
	 *        The location supplier.
	 */
	@SuppressWarnings("nls")
	public NavigatablePanelHyperlink(UIContext context, Function<T, Data> textFunction, Function<T, Symbol> symbolFunction,
			Function<T, NavigationPoint> navigationPointFactory) {
		super();
		this.textFunction = textFunction;
		this.symbolFunction = symbolFunction;
		// Reads model and key only at click time, so it follows later setModelAndKey calls.
		// Clicking before a model is set fails on the null model.
		this.activationListener = e -> context.navigateTo(navigationPointFactory.apply(model.getValue(key)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setModelAndKey(PanelModel aModel, String key) {
		// Detached under the old model and key before they are replaced, otherwise the old
		// listener would stay registered.
		detachModelListener();
		super.setModelAndKey(aModel, key);
		model = aModel;
		this.key = key;
		refresh(model.getValue(key));
		attachModelListener();
	}

	// ------------------------------------------------------------------------------
	// Localizable overrides
	// ------------------------------------------------------------------------------

	/**
	 * Updates the text from the model value while the link is active.
	 */
	@Override
	public void localeChanged() {
		super.localeChanged();
		// Text is refreshed only while active; an inactive link keeps its text until activate.
		if (active && model != null) {
			setText(textFunction.apply(model.getValue(key)));
		}
	}

	// ------------------------------------------------------------------------------
	// End: Localizable overrides
	// ------------------------------------------------------------------------------

	public void activate() {
		if (model != null) {
			setText(textFunction.apply(model.getValue(key)));
		}
		// Calling activate twice adds the listener twice, so one click would navigate twice.
		this.addActionListener(activationListener);
		this.active = true;
	}

	public void deactivate() {
		this.removeActionListener(activationListener);
		this.active = false;
	}

	/**
	 * Refreshes icon and text when the model value changes.
	 */
	private final PropertyChangeListener modelListener = p -> refresh(model.getValue(key));

	private void detachModelListener() {
		if (model != null) {
			model.getPropertyChangeFacade().removePropertyChangeListener(key, modelListener);
		}
	}

	private void attachModelListener() {
		if (model != null) {
			model.getPropertyChangeFacade().addPropertyChangeListener(key, modelListener);
		}
	}

	private void refresh(@Nullable T value) {
		setIcon(IconService.get().createIcon(symbolFunction.apply(value)));
		setText(textFunction.apply(value));
	}

}
