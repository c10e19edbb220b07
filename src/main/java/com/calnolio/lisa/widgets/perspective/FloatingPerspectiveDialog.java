package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.service.xwindowservice.swing.HidingSwingXDialogAdapter;
import com.calnolio.lisa.widgets.service.xwindowservice.swing.SwingXDialog;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

import ln.ui_data.geom.Size;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Repräsentiert den schwebenden Zustand einer perspective.
 * Das Dialogfenster ist frei verschieb- und skalierbar.
 */
final class FloatingPerspectiveDialog {
	/**
	 * Hält Listener fuer problemloses beenden des dragging vor.
	 */
	private final MouseInputListener mouseListener = new LNMouseAdapter() {
		// Both points are null outside a button-1 drag; handleMouseDragged uses pressPoint to tell
		// whether a drag is active.
		private Point pressPoint;
		private Point windowLocation;
		
		@Override
		protected void handleMousePressed(final MouseEvent mouseEvent) {
			// Only the left button starts a move, so other buttons do not begin an overlay drag.
			if (mouseEvent.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			
			this.pressPoint = getScreenPoint(mouseEvent);
			// The event source must be the PerspectiveTitleBar that createTab attached this
			// listener to.
			final var dialog = ((PerspectiveTitleBar)mouseEvent.getSource()).getXWindow();
			final ln.ui_data.geom.Point location = dialog.getLocationOnScreen();
			this.windowLocation = new Point(location.x, location.y);
			FloatingPerspectiveDialog.this.pane.getOverlay().beginDrag();
		}
		
		@Override
		protected void handleMouseReleased(final MouseEvent mouseEvent) {
			if (mouseEvent.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			
			this.pressPoint = null;
			this.windowLocation = null;
			
			// A drop happens only when docking is armed, either by markDragging or by holding
			// Shift; otherwise the dialog stays floating where it was released.
			if (dragging || mouseEvent.isShiftDown()) {
				FloatingPerspectiveDialog.this.pane.getOverlay().drop(mouseEvent.getLocationOnScreen(),
						perspective);
			}
			
			dragging = false;
			// The overlay drag is always ended, whether or not a drop happened.
			FloatingPerspectiveDialog.this.pane.getOverlay().endDrag();
			// Clearing dragPoint stops the key dispatcher from reacting to Shift after the drag.
			dragPoint = null;
		}
		
		@Override
		protected void handleMouseDragged(final MouseEvent mouseEvent) {
			if (this.pressPoint == null) {
				return;
			}
			
			dragPoint = getScreenPoint(mouseEvent);
			
			final int dx = dragPoint.x - this.pressPoint.x;
			final int dy = dragPoint.y - this.pressPoint.y;
			// The window follows the mouse at the offset it had at the press.
			FloatingPerspectiveDialog.this.panel.getXWindow().setLocation(this.windowLocation.x + dx, this.windowLocation.y + dy);
			
			if (dragging || mouseEvent.isShiftDown()) {
				FloatingPerspectiveDialog.this.pane.getOverlay().highlightAt(mouseEvent.getLocationOnScreen());
			} else {
				FloatingPerspectiveDialog.this.pane.getOverlay().highlightAt((Point) null);
			}
			// The event is consumed so other listeners do not handle the move again.
			mouseEvent.consume();
		}

		private Point getScreenPoint(final MouseEvent mouseEvent) {
			final Point compLoc = ((Component) mouseEvent.getSource()).getLocationOnScreen();
			return new Point(compLoc.x + mouseEvent.getX(), compLoc.y + mouseEvent.getY());
		}
	};
	
	/**
	 * Watches Shift globally while the dialog is shown, so the drop preview can be switched during
	 * a drag without another mouse move.
	 */
	private final KeyEventDispatcher keyListener = new KeyEventDispatcher() {
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			final boolean isShift = event.getKeyCode() == KeyEvent.VK_SHIFT;
			// Shift is ignored unless a drag is in progress (dragPoint set).
			if (isShift && dragPoint != null) {
				if (event.getID() == KeyEvent.KEY_RELEASED) {
					// Releasing Shift also clears the dragging flag set by markDragging, which
					// disarms the drop.
					dragging = false;
					pane.getOverlay().highlightAt((Point) null);
				} else if (event.getID() == KeyEvent.KEY_PRESSED) {
					pane.getOverlay().highlightAt(dragPoint);
				}
			}
			
			// Keyevent normal weiterverarbeiten lassen
			return false;
		}
	};

	/** ob das Dialogfenster gerade auf dem Bildschirm gezogen wird */
	private boolean dragging = false;
	/** Haelt die FormLayout der Inhaltskomponente des Dialogfensters vor */
	private FormLayout resizeLayout;
	/** Haelt die eigentliche Inhaltskomponente vor, die im Dialogfenster angezeigt wird */
	private Perspective perspective;

	/** haelt die Inhaltskomponente des Dialogfensters vor, das Perspekiven als Popup anzeigt */
	private final LNPanel panel = new LNPanel();
	/** haelt Koordinaten des Mauszeigers beim letzen Anstossen des MouseDraggedEventHandler vor */
	private Point dragPoint;
	/** Referenz auf das Panel das Besitzer dieses Panels ist */
	private final PerspectivePane pane;

	static FloatingDialog createDialog(@NotNull final PerspectivePane pane, final UIContext uiContext,
			@NotNull Perspective perspective) {
		final FloatingPerspectiveDialog floating = new FloatingPerspectiveDialog(pane);
		
		// The dispatcher is registered while the dialog is shown and removed on close, so it does
		// not outlive the dialog.
		final XDialog dialog = DialogBuilder.forSimple(uiContext)
				.owner(ownerWindow(pane, uiContext))
				.notModal()
				.undecorated()
				.disableCloseByDeco()
				.disableCancelOnEscape()
				.content(floating.panel)
				.onShow(floating::addKeyDispatcher)
				.onClose(floating::removeKeyDispatcher)
				.create();
		
		// initLayout must run before showPerspective, because it creates resizeLayout, which
		// showPerspective fills.
		floating.initLayout(dialog);
		floating.showPerspective(perspective);
		// Closing through FloatingDialog.invokeClose only arms dragging; it does not close the
		// window.
		return new FloatingDialog(dialog, floating::markDragging);
	}
	
	/**
	 * Ermittelt das zugehoerige {@link XWindow} eines {@link
	 * XComponent} oder verwendet das des mitgegebenen {@link UIContext}s
	 *
	 * @param component die Komponente, dessen XWindow bestimmt wird
	 * @return das Owner-Window
	 */
	private static XWindow ownerWindow(XComponent component, UIContext uiContext) {
		final XWindow ownerWindow = component.getXWindowOrNull();
		// Falls back to the context window when the pane is not yet in a window.
		return ownerWindow == null ? uiContext.getXWindow() : ownerWindow;
	}

	/**
	 * Instanziiert ein neues Objekt der Klasse FloatingPerspectiveDialog.
	 *
	 * @param pane Referenz auf das PerspectivePane, das Besitzer dieses
	 * 			Panels ist
	 */
	private FloatingPerspectiveDialog(final PerspectivePane pane) {
		this.pane = pane;
	}

	/**
	 * Zeigt ein <code>Perspective</code> auf dem Dialog an.
	 * 
	 * @param perspective das <code>Perspective</code>, welches
	 * 		angezeigt werden soll
	 */
	private void showPerspective(final Perspective perspective) {
		final PerspectiveTitleBar perspectiveTitleBar = createTab(perspective);
		
		this.perspective = perspective;
		final LNPanel component = perspective.getComponent();
		component.setVisible(true);
		
		final InnerFormPanel containerPanel = new InnerFormPanel();
		final FormLayout containerLayout = FormLayout.createDefault(containerPanel);
		containerLayout.add(0, 0, component, FormAlignment.BOTH_FILL);
		containerLayout.addColumnToFillIfSpaceAvailable(0);
		containerLayout.addRowToFillIfSpaceAvailable(0);
		
		// Clearing first means calling this again replaces the shown content instead of adding
		// more rows.
		this.resizeLayout.removeAllComponents();
		this.resizeLayout.add(0, 0, perspectiveTitleBar, FormAlignment.HORIZONTAL_FILL);
		this.resizeLayout.add(0, 1, containerPanel, FormAlignment.BOTH_FILL);
	}

	/**
	 * Markiert das popup als draggend.
	 */
	private void markDragging() {
		this.dragging = true;
	}
	
	/**
	 * Initialisiert Layouts der <code>Components</code>s.
	 * @param dialog das Dialog dessen Layout initialisiert wird
	 */
	private void initLayout(XDialog dialog) {
		// All drag handles are active, and the resize acts on the native dialog window, not on the
		// panel.
		final var resizePanel = new ResizePanel((Component)dialog.getDelegate(), LookAndFeel.COLOR_BORDER_DARK_GREY,
				ResizePanel.DragLocation.values());
		
		this.resizeLayout = FormLayout.createEmbeddedDefault(resizePanel);
		this.resizeLayout.addColumnToFillIfSpaceAvailable(0);
		// Row 1 holds the content and takes extra height; row 0, the title bar, keeps its
		// preferred height.
		this.resizeLayout.addRowToFillIfSpaceAvailable(1);
		this.resizeLayout.setVerticalGapBefore(1, FormGap.NO_GAP);
		
		final FormLayout formLayout = FormLayout.createEmbeddedDefault(this.panel);
		formLayout.add(0, 0, resizePanel, FormAlignment.BOTH_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(0);
	}
	
	/**
	 * Regestriert den aktuell FocusManager um eigene Eventhandler hinzuzufügen
	 * @param runOnShow Runnable, dass nach dem Registrieren des EventDispatchers ausgeführt wird
	 */
	private void addKeyDispatcher(@NotNull Runnable runOnShow) {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyListener);
		
		// runOnShow runs only after the dispatcher is registered, so Shift handling is active as
		// soon as the dialog is shown.
		runOnShow.run();
	}
	
	/**
	 * Entregestriert den aktuellen FocusManager wieder
	 */
	private void removeKeyDispatcher() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyListener);
		
		// Closing the dialog toggles the docking of the perspective that was shown.
		pane.toggleDocking(perspective);
	}

	/**
	 * Erzeugt einen neuen Tab für die angegebene <code>Perspective</code>.
	 * 
	 * @param perspective die <code>Perspective</code>, deren Titel angezeigt werden soll
	 * @return das <code>PerspectiveTitleBar</code>
	 */
	private PerspectiveTitleBar createTab(final Perspective perspective) {
		final PerspectiveTitleBar perspectiveTitleBar = new PerspectiveTitleBar(this.pane, perspective);
		// The title bar is the drag handle; the same listener handles both press/release and
		// motion.
		perspectiveTitleBar.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		perspectiveTitleBar.addMouseListener(this.mouseListener);
		perspectiveTitleBar.addMouseMotionListener(this.mouseListener);
		return perspectiveTitleBar;
	}
	
	/**
	 * Dialog-Adapter für das schwebende Dialogfenster einer Perspective.
	 */
	static final class FloatingDialog extends HidingSwingXDialogAdapter {
		private final Runnable closeAction;
		
		private FloatingDialog(@NotNull final XDialog dialog, @NotNull final Runnable closeAction) {
			super((SwingXDialog)dialog);
			this.closeAction = closeAction;
		}
		
		void invokeClose() {
			this.closeAction.run();
		}
		
		void centerOn(@NotNull final Perspective perspective) {
			final var component = perspective.getComponentToLocate();
			// When the perspective has no component to align to, the dialog keeps its current
			// position.
			if (component == null) {
				return;
			}
			setLocationRelativeTo(component);
		}
		
		void applySize(@NotNull final Size size) {
			setSize(size.width, size.height);
		}
	}
}
