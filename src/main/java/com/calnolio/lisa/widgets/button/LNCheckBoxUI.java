/*
 * Metal check box look that sets the six check box icons at install time. On every paint it reads
 * the component's scale context, resizes the icons from the font size, paints with anti-aliasing
 * and adds a scaled line along the bottom while the mouse is over the button. Focus is drawn as a
 * line under the text. The scale context field is shared by paint and paintFocus, so paintFocus
 * uses whatever context the latest paint read, and the default context applies until the first
 * paint.
 */
package com.calnolio.lisa.widgets.button;

import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

import jvm.ui_svg.resources.FontSizeMapper;
import jvm.ui_svg.resources.SwingIcon;

/**
 * Sets the settings for the LNCheckBox
 */
public class LNCheckBoxUI extends MetalCheckBoxUI { 

		/**
		 * The component given to createUI; its foreground also serves as the disabled text color.
		 */
		private JComponent component;
		private static final int focusThickness = 1;
    private static final int focusExtraWidth = 20; 
    
    /**
     * Replaced on each paint when the component is UIScaleContextAware; otherwise the previous
     * value stays.
     */
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

		/**
		 * Each component gets its own instance, because the instance keeps the component and its
		 * scale context.
		 */
		public static ComponentUI createUI(JComponent c ){
			return new LNCheckBoxUI( c );
		}
		
		private LNCheckBoxUI( JComponent component ){
			super();
			this.component = component;
		}
		public void paint( Graphics g, JComponent c ){
		  if(c instanceof UIScaleContextAware) {
        UIScaleContextAware scaleAwareComponent = (UIScaleContextAware) c;
        scaleContext = scaleAwareComponent.getUIScaleContext();
      }
		  
		  AbstractButton button = (AbstractButton) c;
		  // Icons are resized before super.paint so the Metal layout measures them at their new
		  // size.
		  applyIconSizes( button );
			LNSwingUtilities.enableAntiAliasing( g );
			super.paint( g, c );
			
			// paint a rollover line below the checkbox
            Dimension d = c.getPreferredSize();      
  
			// The line is placed from the preferred size, not the actual bounds: preferred 100x20
			// at scale 2 fills y=18, 100 wide, 2 high.
			if( ((AbstractButton)c).getModel().isRollover() ){
				g.setColor( getFocusColor() );
				g.fillRect( 
            0, 
            d.height - scaleContext.scaleValue(focusThickness), 
            d.width, 
            scaleContext.scaleValue(focusThickness) 
        ); // Bottom
			}
		}
		
		/**
		 * Install the default settings for the LNCheckBox.
		 * 
		 * @param button AbstractButton
		 */
		public void installDefaults(AbstractButton button) {
		  // Metal defaults go in first, so the icons set below replace them.
		  super.installDefaults(button);
			
			button.setIcon(SwingIcon.CHECKBOX_UNSELECTED);
			button.setRolloverIcon(SwingIcon.CHECKBOX_UNSELECTED_HOVER);
			button.setDisabledIcon(SwingIcon.CHECKBOX_UNSELECTED_DISABLED);
			button.setSelectedIcon(SwingIcon.CHECKBOX_SELECTED);
			button.setRolloverSelectedIcon(SwingIcon.CHECKBOX_SELECTED_HOVER);
			button.setDisabledSelectedIcon(SwingIcon.CHECKBOX_SELECTED_DISABLED);
			
			// Without rollover enabled the model never reports rollover, so neither the hover
			// icons nor the bottom line would show.
			button.setRolloverEnabled(true);
		}
		
		/**
		 * Disabled text keeps the normal foreground; only the disabled icons mark the state.
		 */
		protected Color getDisabledTextColor() {
			return component.getForeground();
		}
		
	  /**
	   * Paints the focus as a line below the checkbox text.
	   */
	  protected void paintFocus(Graphics g, Rectangle t, Dimension d){
	    g.setColor( getFocusColor() );
	    
	    // The line starts at x=0, runs 20 scaled units past the text width and is twice the
	    // thickness tall, starting one thickness above the text bottom: at scale 1, text y=4,
	    // height 16, width 50 gives y=19, width 70, height 2.
	    int scaledFocusExtraWidth = scaleContext.scaleValue(focusExtraWidth);
	    g.fillRect( 
	        0, 
	        t.y + t.height - scaleContext.scaleValue(focusThickness), 
	        t.width + scaledFocusExtraWidth, 
	        scaleContext.scaleValue(focusThickness) * 2
	    );
	  }
	  
    /**
     * An icon that is already wrapped is resized in place, so repeated paints don't nest wrappers;
     * null stays null, so unset icons stay unset.
     */
    private Icon wrapIcon(Icon icon, Dimension size) {
      if (icon == null) {
        return null;
      }
      if (!(icon instanceof LNButton.IconWrapper)) {
          return new LNButton.IconWrapper(icon, size);
      } else {
          ((LNButton.IconWrapper) icon).setIconSize(size);
          return icon;
      }
    }
	  private void applyIconSizes( AbstractButton button ) {
      int scaledFont = button.getFont().getSize();
      
      // 16x16 is the base size that the mapper adjusts from the font size.
      final Dimension size = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(scaledFont, new Dimension(16, 16));
      
      button.setIcon( wrapIcon( button.getIcon(), size ) );
      button.setSelectedIcon( wrapIcon( button.getSelectedIcon(), size ) );
      button.setRolloverIcon( wrapIcon( button.getRolloverIcon(), size ) );
      button.setRolloverSelectedIcon( wrapIcon( button.getRolloverSelectedIcon(), size ) );
      button.setDisabledIcon( wrapIcon( button.getDisabledIcon(), size ) );
      button.setDisabledSelectedIcon( wrapIcon( button.getDisabledSelectedIcon(), size ) );
    }
	}
