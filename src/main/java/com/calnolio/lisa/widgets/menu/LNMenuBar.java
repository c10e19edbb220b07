/*
 * A menu bar that keeps a panel as its last child and inserts menus and other components in front
 * of it, so whatever is set as the east component stays at the trailing edge. Construction
 * registers two keyboard accelerators that have no menu entry and adds that panel. The UI delegate
 * is resolved through the "LNMenuBarUI" class ID, and the bar stores the scale context for callers
 * that ask for it.
 */
package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.ui.WarningsController;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.UIManager;
import javax.swing.plaf.MenuBarUI;

import ln.ui_x.XWindow;

import org.jetbrains.annotations.Nullable;

/**
 * Use this {@link JMenuBar} instead of a normal one. Menus are inserted before a panel
 * that holds the east component.
 *
 */
public class LNMenuBar extends JMenuBar implements UIScaleContextAware {

	private final XWindow window;
	private final UIContainer container;

	/**
	 * Field initializers, eastPanel and uiScaleContext among them, run before this body, so
	 * initialize can use them although they are declared further down.
	 */
	public LNMenuBar(XWindow window, UIContainer uiContainer) {
		this.window = window;
		this.container = uiContainer;
		initialize(window, uiContainer);
	}

    /**
     * Note that if you override this method, you should add the following
     * line:
     * <pre>
     *     setUI((MenuBarUI)UIManager.getUI(this));
     * </pre>
     * to ensure that the UI assigned to the menu bar is {@code
     * MenuBarUI} or its subclass.
     *
     * @see JMenuBar#updateUI()
     */
    public final void updateUI() {
    	super.updateUI();
    	// UIManager.getUI resolves the delegate by getUIClassID, so the defaults table must map
    	// "LNMenuBarUI" to a delegate class.
    	setUI((MenuBarUI) UIManager.getUI(this));
    }

    public String getUIClassID() {
    	return "LNMenuBarUI";
    }

	//////////////////////////////////////////////////////////////
	// Initialization

	private void initialize(XWindow window, UIContainer uiContainer) {
		// Both actions share this context, built from the bar's window and container.
		DefaultUIContext uiContext = new DefaultUIContext(window, uiContainer);

		//Hidden menu entries with accelerators
		LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.LOG_ANALYZER_KEY, new LisaUserActions.EnableLogAnalyzerUserAction(uiContext));
		LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.HIDE_WARNINGS, new WarningsController.HideWarningUserAction(uiContext));
		
		eastPanel.setOpaque(false);
		eastPanel.setLayout(new BorderLayout());
		// Added last, and every later insert goes before it, so the panel stays the final child.
		this.add(eastPanel);
		// The 24-pixel minimum height is scaled once here; uiScaleContextChanged only stores the
		// new context.
		setMinimumSize(new Dimension(0,uiScaleContext.scaleValue(24)));
	}

	@Override
	public Dimension getPreferredSize() {
		return LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
	}

	//////////////////////////////////////////////////////////////
	// "Old style" API

	public void removeMenus() {
		// Removes from the front until one child is left, the east panel; for [File, Edit, panel]
		// two removals leave [panel].
		while (this.getComponentCount() > 1) {
			this.remove(0);
		}
	}

	//////////////////////////////////////////////////////////////
	// JMenuBar

	// overridden methods
	@Override
	public JMenu add(final JMenu c) {
		// Inserts before the east panel: with [File, Edit, panel] the count is 3, so View goes to
		// index 2, giving [File, Edit, View, panel].
		super.add(c, this.getComponentCount()-1);
		return c;
	}

	//////////////////////////////////////////////////////////////
	// Other API

	public void addComponent(Component component) {
		// Same insertion rule as add(JMenu), so components end up in front of the east panel.
		this.add(component, this.getComponentCount()-1);
	}

	public void setEastComponent(@Nullable Component component) {
		// Any earlier east component is cleared first; a null argument just leaves the panel
		// empty.
		eastPanel.removeAll();
		if (component != null) {
			eastPanel.add(component, BorderLayout.EAST);
		}
		this.repaint();
	}

	//////////////////////////////////////////////////////////////////////////
	// Members

	private LNPanel eastPanel = new LNPanel(new BorderLayout());

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		this.uiScaleContext = uiScaleContext;
	}

	private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	@Override
	public UIScaleContext getUIScaleContext() {
		return uiScaleContext;
	}

}
