package com.calnolio.lisa.widgets.scroll;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.TextBorder;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.ViewportLayout;

/**
 * Special {@link JScrollPane} for LISA applications. The component installs
 * the scroll bars created by the {@link ScrollBarFactory} and a custom viewport.
 */
public class LNScrollPane extends JScrollPane 
implements Usable, SwingXComponent, UIScaleContextAware {

	private Usable usable;
	private boolean spanViewportVertical = true;
	private boolean spanViewportHorizontal = false;
	
	private Callback usableCallback = null;
	private final LNFont font = LookAndFeel.FONT_STANDARD;

	private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	private boolean constructed = false;
	/**
	 * Incremented by every enter and decremented by every exit over the pane, the scroll bars and
	 * the view, so it is positive while the mouse is over any of them.
	 */
	private int hoverCount = 0;

	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			hoverCount++;
		}

		@Override
		public void mouseExited(MouseEvent e) {
			hoverCount--;
		}
	};

	/**
	 * Creates a scrollpane. The <code>Component</code>
	 * parameter may be null indicating that no viewport view
	 * component is set.
	 *
	 * @param view the component to display in the scrollpanes
	 *             viewport
	 */
	protected LNScrollPane(Component view) {
		super();
		setBorder(null);
		setFocusable(false);

		if(nonNull(view)){
			setViewportView(view);
			if(view instanceof Callback){ 
				this.usableCallback = (Callback)view;
			}
		}

		// Runs after setViewportView so the viewport created by createViewport is placed at index
		// 2 in the child order.
		super.setComponentZOrder(viewport, 2);
		// Must run before constructed is set, because the scroll bar setters throw once the pane
		// is constructed.
		initScrollBars();

		setOpaque(false);
		getViewport().setOpaque(false);
		addMouseListener(mouseListener);
		constructed = true;
	}

	protected LNScrollPane(){
		this(null);
	}

	public static LNScrollPane createForInnerFormPanel(InnerFormPanel panel)
	{
		return createWithBlankBackground(panel);
	}

	/**
	 * Creates a scroll pane without viewport border and with an empty border on the vertical scroll bar
	 */
	public static LNScrollPane createWithBlankBackground(Component c)
	{
		LNScrollPane scrollPane = create(c);
		scrollPane.setViewportBorder(null);
		scrollPane.getVerticalScrollBar().setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());
		return scrollPane;
	}

	public static LNScrollPane create(Component view)
	{
		return new LNScrollPane(view);
	}

	public static LNScrollPane create()
	{
		return new LNScrollPane();
	}

	public static LNScrollPane create(Component view, int vSBPolicy, int hSBPolicy)
	{
		return new LNScrollPane(view, vSBPolicy, hSBPolicy);
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext newUIScaleContext) {
		this.uiScaleContext = newUIScaleContext;
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return this.uiScaleContext;
	}


	/**
	 * Creates a scrollpane. The <code>Component</code>
	 * parameter may be null indicating that no viewport view
	 * component is set.
	 *
	 * @param view the component to display in the scrollpanes
	 *             viewport
	 */
	protected LNScrollPane(Component view, int vertSBPolicy, int horizontalSBPolicy) {
		super(view, vertSBPolicy, horizontalSBPolicy);
		setBorder(null);
		setFocusable(false);

		if(nonNull(view)){
			setViewportView(view);
			if(view instanceof Callback){ 
				this.usableCallback = (Callback)view;
			}
		}

		super.setComponentZOrder(viewport, 2);
		initScrollBars();

		setOpaque(false);
		getViewport().setOpaque(false);

		addMouseListener(mouseListener);

		constructed = true;
		// The return value is discarded.
		SwingUtilities.windowForComponent(this);
	}

	/**
	 * Creates and sets the scroll bars for the inner viewport and registers
	 * the hover mouse listener on them.
	 */
	private void initScrollBars(){
		//Create the scrollbars and set them to the scrollpane
		setVerticalScrollBar(ScrollBarFactory.createVerticalScrollPaneBar());
		setHorizontalScrollBar(ScrollBarFactory.createHorizontalScrollPaneBar());
		/*
		 * We set a unit increment of 50 pixels when clicking on the up/down
		 * arrow buttons.
		 */
		getVerticalScrollBar().setUnitIncrement(50);
		getHorizontalScrollBar().setUnitIncrement(50);
		getHorizontalScrollBar().addMouseListener(mouseListener);
		getHorizontalScrollBar().setOpaque(false);
		getVerticalScrollBar().addMouseListener(mouseListener);
		getVerticalScrollBar().setOpaque(false);
	}
	
	@Override
	protected JViewport createViewport() {
		return new ScrollViewport();
	}

	/**
	 * Custom JViewport that lays out its view with the {@link ScrollViewportLayout}.
	 */
	private static class ScrollViewport extends JViewport implements SwingXComponent {
		@Override
		protected LayoutManager createLayoutManager() {
			return new ScrollViewportLayout();
		}
	}
	
	/**
	 * This is an extension of the default viewport layout ({@link ViewportLayout}) that
	 * additionally honours the span settings of an enclosing {@link LNScrollPane}.
	 */
	private static class ScrollViewportLayout extends ViewportLayout {
		@Override
		public void layoutContainer(Container parent) {
			JViewport vp = (JViewport)parent;
			Component view = vp.getView();
			Scrollable scrollableView = null;

			// Without a view there is nothing to size or position.
			if(view==null) return;
			if(view instanceof Scrollable) scrollableView = (Scrollable) view;
			vp.getInsets();
			Dimension viewPrefSize = view.getPreferredSize();
			Dimension vpSize = vp.getSize();
			Dimension extentSize = vp.toViewCoordinates(vpSize);
			Dimension viewSize = new Dimension(viewPrefSize);

			if(scrollableView!=null){
				if(scrollableView.getScrollableTracksViewportWidth()){
					viewSize.width = vpSize.width;
				}
				if(scrollableView.getScrollableTracksViewportHeight()){
					viewSize.height = vpSize.height;
				}
			}

			Point viewPos = vp.getViewPosition();
			// If the new viewport size would leave empty space to the
			// right of the view, right justify the view.
			if(scrollableView != null && vp.getParent() != null &&
					!vp.getParent().getComponentOrientation().isLeftToRight()){
				if (extentSize.width > viewSize.width) {
					// With right-to-left orientation and a view narrower than the extent, x
					// becomes negative so the view is right justified; view 300 and extent 400
					// give x = -100.
					viewPos.x = viewSize.width-extentSize.width;
				} else {
					viewPos.x = Math.max(0, Math.min(viewSize.width-extentSize.width,
							viewPos.x));
				}
			}
			else {
				// If the new viewport size would leave empty space to the
				// right of the view, left justify the view.
				if ((viewPos.x + extentSize.width) > viewSize.width) {
					// Clamped at 0 so a view narrower than the extent is never scrolled to a
					// negative x.
					viewPos.x = Math.max(0,viewSize.width - extentSize.width);
				}
			}
			// If the new viewport size would leave empty space below the
			// view, top justify the view.
			if ((viewPos.y + extentSize.height) > viewSize.height) {
				viewPos.y = Math.max(0,viewSize.height - extentSize.height);
			}

			// If we haven't been advised about how the viewports size should
			// change wrt to the viewport, i.e. the view isn't an
			// instance of Scrollable, then adjust the views size as follows.
			// If the view is smaller than the viewport and not scrolled, then expand
			// the views width or height to the viewport.
			if (scrollableView == null) {
				if ((viewPos.x == 0) &&
						(vpSize.width > viewPrefSize.width)) {
					viewSize.width = vpSize.width;
				}
				if ((viewPos.y == 0) &&
						(vpSize.height > viewPrefSize.height)) {
					viewSize.height = vpSize.height;
				}
			}
			vp.setViewPosition(viewPos);

			// These defaults apply when the viewport sits in a plain JScrollPane, so the view
			// spans vertically only there.
			boolean expandSpanVertically = true;
			boolean expandSpanHorizontally = false;
			Container parent1 = vp.getParent();
			if(parent1 instanceof LNScrollPane){
				//use the span settings of the enclosing LNScrollPane; for any other parent the view
				//only spans vertically
				LNScrollPane parentScrollPane = (LNScrollPane)parent1;
				expandSpanVertically = parentScrollPane.isSpanViewportVertical();
				expandSpanHorizontally = parentScrollPane.isSpanViewportHorizontal();
			}

			// The span only grows the view to the extent and never shrinks it; extent height 500
			// over view height 300 gives a view height of 500 when vertical span is on.
			Dimension viewSpanSize = new Dimension(viewSize);
			if(expandSpanHorizontally && extentSize.width > viewSize.width){
				viewSpanSize.width = extentSize.width;
			}
			if(expandSpanVertically && extentSize.height > viewSize.height){
				viewSpanSize.height = extentSize.height;
			}

			vp.setViewSize(viewSpanSize);
		}
	}

	@Override
	public void setVerticalScrollBar(JScrollBar verticalScrollBar) {
		// Scroll bars are fixed after construction because initScrollBars installed them with the
		// hover listener and settings.
		if(constructed) throw new UnsupportedOperationException("It is not allowed to set the scrollbar after invocation on " + (getClass().getName()));
		super.setVerticalScrollBar(verticalScrollBar);
	}

	@Override
	public void setHorizontalScrollBar(JScrollBar horizontalScrollBar) {
		if(constructed) throw new UnsupportedOperationException("It is not allowed to set the scrollbar after invocation on " + (getClass().getName()));
		super.setHorizontalScrollBar(horizontalScrollBar);
	}

	@Override
	public void setViewportView(Component view) {
		JViewport vp = getViewport();
		// Removes the listener from the old view so hoverCount is not fed by a view that is no
		// longer shown.
		if(vp!=null) if(vp.getView()!=null){
			vp.getView().removeMouseListener(mouseListener);
		}
		installTextBorder(view);
		if(view instanceof Usable){
			this.usable = (Usable)view;
		}

		// Editors and text areas scroll in simple mode, which repaints the whole view instead of
		// blitting.
		if(view instanceof HTMLEditor){
			getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		}else if(view instanceof JTextArea){
			getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		}
		super.setViewportView(view);
		// A null view clears the viewport, as the superclass accepts null.
		if(view!=null) view.addMouseListener(mouseListener);
	}

	/**
	 * Sets whether the view component spans the height of the viewport.
	 * If this property is false, the height of the view component will be exactly its preferred size and can as consequence 
	 * be unequal to the height of the viewport if they differ.
	 * Default is true. 
	 * @param spanViewportVertical boolean
	 */
	public void setSpanViewportVertical(boolean spanViewportVertical) {
		this.spanViewportVertical = spanViewportVertical;
	}

	/**
	 * Sets whether the view component spans the width of the viewport.
	 * If this property is false, the width of the view component will be exactly its preferred size and can as consequence 
	 * be unequal to the width of the viewport if they differ.
	 * Default is false.
	 * @param spanViewportHorizontal boolean
	 */
	public void setSpanViewportHorizontal(boolean spanViewportHorizontal) {
		this.spanViewportHorizontal = spanViewportHorizontal;
	}
	
	/**
	 * @see LNScrollPane#setSpanViewportVertical(boolean)
	 */
	public boolean isSpanViewportVertical() {
		return spanViewportVertical;
	}

	/**
	 * @see LNScrollPane#setSpanViewportHorizontal(boolean)
	 */
	public boolean isSpanViewportHorizontal() {
		return spanViewportHorizontal;
	}

	/**
	* Set new usable callback
	* @param usableCallback - the callback used when the usability changes
	*/
	public void setUsableCallback(Callback usableCallback){
		this.usableCallback = usableCallback;
	}

	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = super.createToolTip();
		this.font.installScaledFont(toolTip, uiScaleContext);
		return toolTip;
	}

	/**
	* Set usage state of this ScrollPane.
	* @param usable - recommendation that this Component is usable
	*/
	@Override
	public void setUsable(boolean usable){
		// Delegates to the viewport with the callback taken from the view or set by
		// setUsableCallback.
		LNSwingUtilities.updateUsability(getViewport(), usableCallback, usable);
	}

	/**
	* Is the view component a Usable that reports a usable state?
	* @return usability - the custom usage state
	*/
	@Override
	public boolean isUsable(){
		// Without a Usable view the pane always reports itself as not usable.
		if(isNull(this.usable)) return false;
		if(!this.usable.isUsable()) return false;
		return true;
	}

	/**
	* This ScrollPane will ask the visible component when asked for focus.
	*/
	@Override
	public void requestFocus(){
		// Throws when no view is set, since getView returns null then.
		getViewport().getView().requestFocus();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		return LNSwingUtilities.calcPreferredSize(this, dim);
	}

	/**
	 * Set the border for the component respecting the initial text border size.
	 * @param comp Component where the textborder has to be set.
	 */
	private void installTextBorder(Component comp) {
		if(!(comp instanceof JComponent)) return;
		// Views without a TextBorder keep their border unchanged.
		if(!(((JComponent)comp).getBorder() instanceof TextBorder)) return;
		Insets insets = ((JComponent) comp).getBorder().getBorderInsets(comp);
		setViewportBorder(BorderFactory.getDefaultBorderFactory().createTextBorder(this));
		((JComponent)comp).setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(
			insets.top -1,
			insets.left -1,
			insets.bottom -1,
			insets.right -1));
	}
	
	
	private static boolean isDescendantOf(Component descendant, Component component) {
		Component parent = descendant.getParent();
		while (parent != null) {
			if (parent == component) return true;
			parent = parent.getParent();
		}
		return false;
	}
	
}
