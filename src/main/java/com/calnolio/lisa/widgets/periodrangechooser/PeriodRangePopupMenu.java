/*
 * Builds and runs the popup of a period range chooser. The top row holds the start and end
 * selector buttons, a centred text label, and a today or total button. The bottom row holds the
 * timeline view between two groups of move and resize arrow buttons. Edits go to the chooser's
 * manipulator while the popup is open. Hiding the popup through the overridden setVisible pushes
 * the chooser state to its model, while Escape reloads the state from the model and hides the
 * popup without pushing. A shared mouse handler closes the popup when the pointer leaves it,
 * unless the timeline view is dragging.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * @see com.calnolio.lisa.widgets.periodrangechooser.RangeTimelinePanel
 */
class PeriodRangePopupMenu extends JPopupMenu implements UIScaleContextAware
{
	/**
	 * Key accelerators set up in registerListeners send one of these strings as their command, and
	 * actionHandler picks its branch with equals on it.
	 */
	private static final String MOVE_ACTION = "move";
	private static final String RESIZE_ACTION = "resize";
	private static final String COMMIT_ACTION = "commit";
	private static final String TOGGLE_ACTION = "toogle";
	private static final String ESCAPE_ACTION = "escape";
	
	// parent
	private PeriodRangeChooser chooser;
	
	// UI elements	
	private LNPanel contentPanel;
	/**
	 * The same instance goes into the top row and into the RangeTimelinePanel constructor, so both
	 * rows use one label.
	 */
	private TextLabelPanel labelPanel;
	
	private RangeTimelinePanel rangeView;
	private TodayButton firstPeriodPanel;
	private TotalButton lastPeriodPanel;
	private DeviantYearButton startSelector;
	private PeriodicityButton endSelector;
	private JButton moveLeftButton;
	private JButton resizeStartLeftButton;
	private JButton resizeStartRightButton;
	private JButton resizeEndLeftButton;
	private JButton resizeEndRightButton;
	private JButton moveRightButton;
	
	// layout
	private VerticalFormFlowLayout verticalLayout;
	/**
	 * This is the bottom row's layout, kept as a field so invalidateLayout can reset it. The top
	 * row's layout is a local variable in buildLayout.
	 */
	private HorizontalFormFlowLayout horizontalLayout;
	private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
	
	// state
	private boolean pointerInside;

	/** Whether the popup stays open after a drag in the range view; see {@link #setPinned(boolean)}. */
	private boolean pinned;

	/**
	 * This handler receives only the key accelerator events. For move and resize, the event source
	 * is the arrow button the accelerator was registered on. doClick on that button runs the same
	 * listeners as a mouse press on it.
	 */
	private ActionListener actionHandler = new ActionListener()
	{
		public void actionPerformed(final ActionEvent e)
		{
			// Enter hides the popup through this class's setVisible override, so the edited state
			// is pushed to the model.
			if (e.getActionCommand().equals(COMMIT_ACTION))
			{
				PeriodRangePopupMenu.this.setVisible(false);
			}
			else if (e.getActionCommand().equals(ESCAPE_ACTION))
			{
				// Escape first reloads the chooser from the model, which drops the edits made
				// while open. It then calls super.setVisible, which skips this class's override,
				// so nothing is pushed back.
				PeriodRangePopupMenu.this.chooser.pullStateFromModel();
				PeriodRangePopupMenu.super.setVisible(false);
			} 
			else if (e.getActionCommand().equals(TOGGLE_ACTION))
			{
				// Space toggles the range selection and leaves the popup open.
				PeriodRangePopupMenu.this.chooser.manipulator.toggleRangeSelection(false);
			}
			else if (e.getActionCommand().equals(MOVE_ACTION) || e.getActionCommand().equals(RESIZE_ACTION))
			{
				((JButton)e.getSource()).doClick();
			}
		}
	};
	
	
	/**
	 * Constructor
	 *
	 * @param chooser
	 */
	PeriodRangePopupMenu(PeriodRangeChooser chooser)
	{
		this.chooser = chooser;
		
		// buildLayout must run first, because registerListeners attaches handlers to the fields it
		// creates.
		buildLayout();
		
		registerListeners();
	}
	
	
	/**
	 * Pins the popup: a pinned popup stays open when a drag in the range view ends, and the state
	 * is pushed to the model only when it closes.
	 */
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isPinned() {
		return pinned;
	}

	/**
	 * @see javax.swing.JPopupMenu#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		// check if menu is actually made visible or invisible
		boolean success = (isVisible() == visible) ? false : true; 
	
		// isVisible is read before the super call, so success is true only when this call really
		// changes visibility. Hiding an already hidden popup, for example on a mouse exit after
		// Enter, does not push the state a second time.
		rangeView.invalidate();		
		super.setVisible(visible);
		
		if (success && !visible)
		{
			// The push happens after the popup is already hidden.
			chooser.pushStateToModel();
		}
	}
	
	
	/**
	 * Forces layout invalidation
	 */
	public void invalidateLayout()
	{
		// Only the outer vertical layout and the bottom row's layout are reset. The top row's
		// layout is not reached from here.
		verticalLayout.invalidateLayout(null);
		horizontalLayout.invalidateLayout(null);
	}
	
	
	/**
	 * @see com.calnolio.ui_scaling.api.UIScaleContextAware#uiScaleContextChanged(com.calnolio.ui_scaling.dto.UIScaleContext)
	 */
	public void uiScaleContextChanged(UIScaleContext context)
	{
		this.scaleContext = context;
		// The new context is stored and passed on only to the range view. The arrow buttons and
		// the label panel are not updated by this method.
		rangeView.uiScaleContextChanged(context);
	}


	/**
	 * @return UI scale context
	 */
	public UIScaleContext getUIScaleContext()
	{
		return scaleContext;
	}


	/**
	 * @return Returns the pointerInside.
	 */
	boolean isPointerInside()
	{
		return pointerInside;
	}


	/**
	 * @return Returns the rangeView.
	 */
	RangeTimelinePanel getRangeView()
	{
		return rangeView;
	}


	void updateButtonVisibility()
	{		
		// A repaint is requested only while the popup is showing. Selector texts and resize button
		// visibility are updated in either case.
		if (isVisible())
		{
			repaint();
		}
	    
	    startSelector.updateText();
    	endSelector.updateText();
    	
    	// All four resize buttons follow chooser.isConfigFlagSet(), the same rule that buildLayout
    	// applies when it creates them.
    	resizeStartLeftButton.setVisible(chooser.isConfigFlagSet());
    	resizeStartRightButton.setVisible(chooser.isConfigFlagSet());
    	
    	resizeEndLeftButton.setVisible(chooser.isConfigFlagSet());
    	resizeEndRightButton.setVisible(chooser.isConfigFlagSet());

	}
	
	
	void updateSelectedPanel()
	{
		// Both buttons are hidden first, so at most one ends up visible. A config value other than
		// TODAY or TOTAL leaves both hidden.
		firstPeriodPanel.setVisible(false);
		lastPeriodPanel.setVisible(false);
		
		if (chooser.getConfigValue() == PeriodRangeChooserConfig.RIGHT_BUTTON_TYPE_TODAY)
		{
			firstPeriodPanel.setVisible(true);
		}
		else if (chooser.getConfigValue() == PeriodRangeChooserConfig.RIGHT_BUTTON_TYPE_TOTAL)
		{
			lastPeriodPanel.setVisible(true);
		}
	}
	
	
	/**
	 * Construct the popup menu (its layout and internal panels)
	 *
	 */
	private void buildLayout()
	{
		//
		// The panel containing the 2 yearbuttons
		//
		startSelector = new DeviantYearButton(chooser);
		endSelector = new PeriodicityButton(chooser);
		
		//
		// The panel containing the label denoting the currently selected date range
		//
		labelPanel = new TextLabelPanel();
		
		firstPeriodPanel = new TodayButton(chooser);
		lastPeriodPanel = new TotalButton(chooser);
		
		// The range view is created after the label panel because it takes that panel in its
		// constructor.
		rangeView = new RangeTimelinePanel(chooser, labelPanel);
				
		//
	    // Group buttons
		//
		moveLeftButton = new PeriodMoveButton(BasicArrowButton.WEST, chooser);
		// Resize buttons with RESIZE_FIRST_PERIOD act on the start edge of the range, and those
		// with RESIZE_LAST_PERIOD act on the end edge. The left group therefore reads move left,
		// start left, start right, and the right group reads end left, end right, move right.
		resizeStartLeftButton = new PeriodResizeButton(BasicArrowButton.WEST, chooser, PeriodResizeButton.RESIZE_FIRST_PERIOD);
		resizeStartRightButton = new PeriodResizeButton(BasicArrowButton.EAST, chooser, PeriodResizeButton.RESIZE_FIRST_PERIOD);

		LNPanel leftButtonGroup = new LNPanel();
		leftButtonGroup.setOpaque(true);
		leftButtonGroup.setBackground(Color.WHITE);
		// The no-gap layout places the arrow buttons flush against each other.
		HorizontalFormFlowLayout hff1 = HorizontalFormFlowLayout.createNoGap(leftButtonGroup);
		hff1.addColumn(moveLeftButton);
		hff1.addColumn(resizeStartLeftButton);
		hff1.addColumn(resizeStartRightButton);
	
		// Hide resize buttons if configured
		resizeStartLeftButton.setVisible(chooser.isConfigFlagSet());
		resizeStartRightButton.setVisible(chooser.isConfigFlagSet());

		resizeEndLeftButton = new PeriodResizeButton(BasicArrowButton.WEST, chooser, PeriodResizeButton.RESIZE_LAST_PERIOD);
		resizeEndRightButton = new PeriodResizeButton(BasicArrowButton.EAST, chooser, PeriodResizeButton.RESIZE_LAST_PERIOD);		
		moveRightButton = new PeriodMoveButton(BasicArrowButton.EAST, chooser);

		LNPanel rightButtonGroup = new LNPanel();
		rightButtonGroup.setOpaque(true);
		rightButtonGroup.setBackground(Color.WHITE);
		HorizontalFormFlowLayout hff2 = HorizontalFormFlowLayout.createNoGap(rightButtonGroup);
		hff2.addColumn(resizeEndLeftButton);
		hff2.addColumn(resizeEndRightButton);
		hff2.addColumn(moveRightButton);
		
		// hide resize buttons if configured to do so
		resizeEndLeftButton.setVisible(chooser.isConfigFlagSet());
		resizeEndRightButton.setVisible(chooser.isConfigFlagSet());
		
		//
		// Create TOP panel
		//
		LNPanel topPanel = new LNPanel();
		topPanel.setOpaque(true);
		topPanel.setBackground(Color.WHITE);
		HorizontalFormFlowLayout hff3 = HorizontalFormFlowLayout.createForMinorComponents(topPanel);
		hff3.addColumn(startSelector);
		hff3.addColumn(endSelector);
		// The label column takes the spare width and centres the label. The today and total
		// columns follow it, and updateSelectedPanel shows at most one of them.
		hff3.addFillableColumn(labelPanel, HorizontalFormFlowLayout.CENTER);
		hff3.addColumn(firstPeriodPanel);
		hff3.addColumn(lastPeriodPanel);
		
		
		//
		// Create bottom panel
		//
		LNPanel bottomPanel = new LNPanel();
		bottomPanel.setOpaque(true);
		bottomPanel.setBackground(Color.WHITE);
		this.horizontalLayout = HorizontalFormFlowLayout.createForMinorComponents(bottomPanel);
		horizontalLayout.addColumn(leftButtonGroup, HorizontalFormFlowLayout.NORTHWEST);
		// The range view fills the width and height left between the two button groups.
		horizontalLayout.addFillableColumn(rangeView, HorizontalFormFlowLayout.BOTH_FILL);
		horizontalLayout.addColumn(rightButtonGroup, FormAlignment.NORTHEAST);		

		
		//
		// Build main popup content panel
		//
		this.contentPanel = new LNPanel();
		contentPanel.setOpaque(true);
		contentPanel.setBackground(Color.WHITE);
		
		this.verticalLayout = VerticalFormFlowLayout.createForApplicationFrame(contentPanel);
		
		verticalLayout.addRow(topPanel);
		verticalLayout.addRow(bottomPanel);
		
		// This must come after firstPeriodPanel and lastPeriodPanel are created above, because it
		// calls setVisible on both.
		updateSelectedPanel();
		
		setBorderPainted(true);
		setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(Color.BLACK));
		setLayout(new BorderLayout());
		setLightWeightPopupEnabled(true);
		// With a BorderLayout and no constraint, the content panel goes into the centre and fills
		// the popup inside its black line border.
		add(contentPanel);
	}
	

	/**
	 * Register listeners
	 *
	 */
	private void registerListeners()
	{
		// forward mouse events heavy weight components to self
		PopupMouseHandler handler = new PopupMouseHandler();
		// One handler instance is shared by the popup and every child. Entering any of them sets
		// pointerInside, and leaving any of them runs the check for whether the pointer has left
		// the whole popup.
		addMouseListener(handler);
		contentPanel.addMouseListener(handler);
		labelPanel.addMouseListener(handler);
		startSelector.addMouseListener(handler);
	    endSelector.addMouseListener(handler);
		 
		firstPeriodPanel.addMouseListener(handler);
	    lastPeriodPanel.addMouseListener(handler);
	    moveLeftButton.addMouseListener(handler);
	    resizeStartLeftButton.addMouseListener(handler);
		resizeStartRightButton.addMouseListener(handler);
		rangeView.addMouseListener(handler);
		resizeEndLeftButton.addMouseListener(handler);
		resizeEndRightButton.addMouseListener(handler);
		moveRightButton.addMouseListener(handler);
	    
		// Keyboard components must have the focus to receive key events
		// Register key accelerator
		LNKeyStrokeManager.addKeyAccelerator(rangeView, LNKeyStroke.ENTER, COMMIT_ACTION		, actionHandler);
		LNKeyStrokeManager.addKeyAccelerator(rangeView, LNKeyStroke.SPACE, TOGGLE_ACTION		, actionHandler);
		LNKeyStrokeManager.addKeyAccelerator(rangeView, LNKeyStroke.ESCAPE, ESCAPE_ACTION		, actionHandler);
	   
	    // The arrow keys are bound on the two move buttons, and the select keys on the end-edge
	    // resize buttons. The start-edge resize buttons get no key binding.
	    LNKeyStrokeManager.addKeyAccelerator(moveRightButton	, LNKeyStroke.TRAVERSE_RIGHT	, MOVE_ACTION	, actionHandler); 
	    LNKeyStrokeManager.addKeyAccelerator(moveLeftButton		, LNKeyStroke.TRAVERSE_LEFT		, MOVE_ACTION	, actionHandler);
	    LNKeyStrokeManager.addKeyAccelerator(resizeEndRightButton	, LNKeyStroke.SELECT_RIGHT	, RESIZE_ACTION	, actionHandler); 
	    LNKeyStrokeManager.addKeyAccelerator(resizeEndLeftButton	, LNKeyStroke.SELECT_LEFT	, RESIZE_ACTION	, actionHandler); 
	}
	
	
	/**
	 * Handles mouse events on each of the menu's inner components
	 * 
	 */
	private class PopupMouseHandler extends LNMouseAdapter
	{
		/**
		 * @see com.calnolio.lisa.widgets.util.LNMouseAdapter#handleMouseEntered(java.awt.event.MouseEvent)
		 */
		protected void handleMouseEntered(MouseEvent e)
		{
			// This is set on entering the popup or any registered child.
			pointerInside = true;
		}


		/**
		 * @see com.calnolio.lisa.widgets.util.LNMouseAdapter#handleMouseExited(java.awt.event.MouseEvent)
		 */
		protected void handleMouseExited(MouseEvent mce)
		{
		    // Convert location to coordinates of popup itself
		    Point location = LNSwingUtilities.convertPoint((Component) mce.getSource(), mce.getPoint(), PeriodRangePopupMenu.this);		    
		    
		    // An exit event also fires when the pointer moves from one child to another. The exit
		    // point is converted to popup coordinates and the deepest component there is looked
		    // up. A point whose deepest component is not a descendant of the popup counts as
		    // having left.
		    Component mainPanel = LNSwingUtilities.getDeepestComponentAt(PeriodRangePopupMenu.this, location.x, location.y);
		    boolean wasInside = isInside(mainPanel);
		    
		    // Only handle if the mouse has left the popup
		    if (!wasInside)
		    {
				// Reset mouse state and hide popup menus
				pointerInside = false;

				// pointerInside is cleared even during a drag, but the popup stays open until the
				// drag in the range view ends.
				if (!rangeView.isDragging())
				{
					setVisible(false);
				}
			}
		}
		
		
		private boolean isInside(Component edgeLabel)
		{
			// isAncestorOf holds for descendants at any depth, not only for direct children.
			return PeriodRangePopupMenu.this.isAncestorOf(edgeLabel);
		}
	}
}
