/*
 * Keeps a text area in step with one property of a PanelModel, converting between text and a typed
 * value through the subclass's convertFromString and convertToString. Edits to the document update
 * the held value, and if it differs from the model, the current CommitHandler decides whether to
 * write it now, on a later event-queue turn, or only on an explicit commit such as focus loss.
 * Changes to the model property flow back into the text while keeping the caret where possible.
 * setModelAndKey binds the model and builds the handler, and activate and deactivate must
 * alternate to attach or detach the focus listener and the handler.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.Commitable;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Supplier;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.Util;
import ln.ui_node.Activatable;

/**
 * 
 * Klasse die unterschiedliche Datentypen korrekt in einem Textfeld darstellen
 * kann.
 * 
 * @param <T>
 *            Typ des Wertes der in diesem Feld dargestellt wird.
 * 
 */
public abstract class AbstractPanelTextArea<T extends Object> extends LNTextArea implements Commitable, Activatable {

	/**
	 * Fixed at construction and used each time setModelAndKey binds a new model or key, so every
	 * binding gets a fresh handler of the same kind.
	 */
	private final CommitHandler.CommitHandlerFactory commitHandlerFactory;

	private PanelModel panelModel;
	private String propertyKey;
	private CommitHandler<T> commitHandler;

	/**
	 * Last value held by the widget, compared with the model to tell real edits from echoes. It is
	 * kept current by setText, setData and the document listener.
	 */
	private T data;

	private boolean activated;

	private DocumentListener documentListener = new DocumentListener() {

		@Override
		public void insertUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changedUpdate(e);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {

			// Inserts and removals are routed here too. Before setModelAndKey the model is null,
			// so only the held value is updated.
			data = convertFromString(getText());

			if (panelModel != null) {
				Object oldModelValue = panelModel.getValue(propertyKey);
				// When the text already matches the model, as after the property listener copies a
				// model value in, no commit is started.
				if (!Util.equals(data, oldModelValue)) {
					commitHandler.valueChanged();
				}
			}

		}
	};
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(propertyKey)) {

				Object newValue = panelModel.getValue(propertyKey);
				Object oldValue = data;

				if (!Util.equals(oldValue, newValue)) {

					try {
						String newText = convertToString((T) newValue);
						int oldCaretPosition = getCaretPosition();
						// The caret is clamped to the new text length. For example, a caret at 10
						// with new text "abc" moves to 3, and a null value moves it to 0.
						int newCaretPosition = Math.min(oldCaretPosition, newValue == null ? 0 : newText.length());

						setText(newText);
						setCaretPosition(newCaretPosition);
					} catch (IllegalStateException e) {
						Logger.fatal((Data) Text.safeValueOf("Change while notifying: OldText: " + oldValue + ", new = " + newValue));
					}
				}
			}

		}
	};

	private FocusListener focusListener = new FocusAdapter() {

		@Override
		public void focusLost(FocusEvent e) {
			commitEditing();
		}

	};

	protected AbstractPanelTextArea(T data) {
		this(CommitHandler::commitLater, data);
	}

	protected AbstractPanelTextArea(CommitHandler.CommitHandlerFactory commitHandlerFactory, T data) {
		this.commitHandlerFactory = commitHandlerFactory;
		init(data);
	}

	public void setModelAndKey(PanelModel panelModel, String propertyKey) {
		if (panelModel == null || propertyKey == null) {
			throw new NullPointerException("null not allowed!");
		}
		// Rebinding to the same model and an equal key does nothing. Otherwise the old listener
		// and handler are released before the new ones replace them.
		if (panelModel != this.panelModel || !propertyKey.equals(this.propertyKey)) {
			if (this.panelModel != null) {
				this.panelModel.getPropertyChangeFacade().removePropertyChangeListener(this.propertyKey, propertyChangeListener);
				commitHandler.deactivate();
			}
			this.panelModel = panelModel;
			this.propertyKey = propertyKey;
			// The supplier reads the text at commit time, not the held value, so a delayed commit
			// writes whatever the field shows then.
			this.commitHandler = commitHandlerFactory.createCommitHandler(this.panelModel, this.propertyKey, () -> convertFromString(getText()));
			// The new handler is only activated if the widget is already active, matching what
			// activate would have done.
			if (activated) {
				commitHandler.activate();
			}
			this.panelModel.getPropertyChangeFacade().addPropertyChangeListener(this.propertyKey, propertyChangeListener);
			Object value = this.panelModel.getValue(this.propertyKey);
			if (value == null) {
				setData(null);
			} else {
				setData((T) value);
			}

		}
	}

	/** {@inheritDoc} */
	@Override
	public void setText(String text) {
		// Keeps the held value in step when text is set directly. setData instead stores the given
		// value unchanged and derives the text from it.
		data = convertFromString(text);
		super.setText(text);
	}

	public void setData(T data) {
		this.data = data;
		super.setText(convertToString(data));
	}

	@Override
	public void setUsable(boolean usable) {
		super.setUsable(usable);
		if (usable) {
			setBorder(BorderFactory.getDefaultBorderFactory().createTextFieldBorder(this));
		} else {
			setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0));
		}
		setOpaque(false);
		setBackground(LookAndFeel.TRANSPARENT_BACKGROUND);
	}

	@Override
	public void commitEditing() {
		if (commitHandler != null) {
			commitHandler.commitEditing();
		}
	}

	@Override
	public void abortEditing() {
		// Unlike commitEditing there is no null check, so this requires setModelAndKey to have
		// been called.
		commitHandler.abortEditing();
	}

	/** {@inheritDoc} */
	@Override
	public void activate() {
		// Calls must alternate with deactivate; the assertions catch double activation or
		// deactivation.
		assert !activated;
		if (commitHandler != null) {
			commitHandler.activate();
		}
		addFocusListener(focusListener);
		activated = true;
	}

	/** {@inheritDoc} */
	@Override
	public void deactivate() {
		assert activated;

		removeFocusListener(focusListener);
		if (commitHandler != null) {
			commitHandler.deactivate();
		}

		activated = false;
	}

	protected abstract T convertFromString(String s);

	protected abstract String convertToString(T data);

	private void init(T data) {
		// The listener is added after the initial text is set, so constructing the widget does not
		// run it.
		setData(data);
		getDocument().addDocumentListener(documentListener);
	}

	/**
	 * Handler, der entscheidet, ob der Wert sofort, ein wenig später oder gar
	 * nicht commited wird.
	 *
	 * @param <T>
	 *            Objekttyp des Handler-Attributs.
	 */
	public abstract static class CommitHandler<T> implements Commitable, Activatable {
		private final PanelModel model;
		private final String propertyName;
		private final Supplier<T> valueSupplier;

		public CommitHandler(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
			this.model = model;
			this.propertyName = propertyName;
			this.valueSupplier = valueSupplier;
		}

		public static <T> CommitHandler<T> commitAlways(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
			return new CommitHandler.AlwaysCommitHandler<>(model, propertyName, valueSupplier);
		}

		public static <T> CommitHandler<T> commitLater(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
			return new CommitHandler.LaterCommitHandler<>(model, propertyName, valueSupplier);
		}

		public static <T> CommitHandler<T> commitNever(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
			return new CommitHandler.NeverCommitHandler<>(model, propertyName, valueSupplier);
		}

		public abstract void valueChanged();

		public void activate() {
			// Empty default
		}

		public void deactivate() {
			// Empty default
		}

		/**
		 * Commitet die Änderung in das Model.
		 */
		@Override
		public void commitEditing() {
			// Writes the supplier's current value for every handler kind, including the one that
			// ignores valueChanged, so focus loss still commits.
			model.set(propertyName, valueSupplier.get());
		}

		@Override
		public void abortEditing() {
			// do nothing
		}

		private static class AlwaysCommitHandler<T> extends CommitHandler<T> {

			public AlwaysCommitHandler(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
				super(model, propertyName, valueSupplier);
			}

			@Override
			public void valueChanged() {
				commitEditing();
			}
		}

		private static class NeverCommitHandler<T> extends CommitHandler<T> {

			public NeverCommitHandler(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
				super(model, propertyName, valueSupplier);
			}

			@Override
			public void valueChanged() {
				// do nothing
			}
		}

		private static class LaterCommitHandler<T> extends CommitHandler<T> {
			public LaterCommitHandler(PanelModel model, String propertyName, Supplier<T> valueSupplier) {
				super(model, propertyName, valueSupplier);
			}

			@Override
			public void valueChanged() {
				// Each change schedules its own deferred commit. Several quick keystrokes
				// therefore each write the text that is current when their turn runs.
				LNSwingUtilities.invokeLater(this::commitEditing);
			}
		}

		/**
		 * Matches the static commitAlways, commitLater and commitNever methods, so they can be
		 * passed as method references.
		 */
		@FunctionalInterface
		public interface CommitHandlerFactory {
			<T> CommitHandler<T> createCommitHandler(PanelModel model, String propertyName, Supplier<T> valueSupplier);
		}
	}

}
