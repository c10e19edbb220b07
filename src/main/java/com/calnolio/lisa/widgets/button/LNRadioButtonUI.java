/*
 * Metal radio button look that sets the hover, disabled and selected radio icons at install time.
 * On every paint it reads the component's scale context, resizes all six icons from the font size,
 * paints with anti-aliasing and adds a scaled line along the bottom while the mouse is over the
 * button. Focus is drawn as a wide line under the text. The scale context field is shared by paint
 * and paintFocus, so paintFocus uses the context the latest paint read, and the default context
 * applies until the first paint.
 */
package com.calnolio.lisa.widgets.button;

import com.calnolio.lisa.util.LookAndFeel;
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
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

import jvm.ui_svg.resources.FontSizeMapper;
import jvm.ui_svg.resources.SwingIcon;

/**
 * Sets the settings for the LNRadioButton
 */
public class LNRadioButtonUI extends MetalRadioButtonUI { 

		/**
		 * The component given to createUI; its foreground also serves as the disabled text color.
		 */
		private JComponent component;
			
		/**
		 * Each component gets its own instance, because the instance keeps the component and its
		 * scale context.
		 */
		public static ComponentUI createUI(JComponent c ){
			return new LNRadioButtonUI( c );
		}
		
    /**
     * Replaced on each paint when the component is UIScaleContextAware.
     */
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
		
		private static final int focusThickness = 1;
    private static final int focusExtraWidth = 20; 
		
		private LNRadioButtonUI( JComponent component ){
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
      if( button.getModel().isRollover() ){
        g.setColor( getFocusColor() );

        // The line uses the preferred size, not the actual bounds: preferred 80x18 at scale 1
        // fills y=17, 80 wide, 1 high.
        Dimension d = c.getPreferredSize();      

        g.fillRect( 
            0, 
            d.height - scaleContext.scaleValue(focusThickness), 
            d.width, 
            scaleContext.scaleValue(focusThickness) 
        ); // Bottom
      }    
		}
		
		/**
		 * Install the default settings for the LNRadioButton.
		 * 
		 * @param button AbstractButton
		 */
		public void installDefaults(AbstractButton button) {
			super.installDefaults(button);
			
			// This writes to the shared UIManager defaults, so it changes the focus color key for
			// every lookup, not only for this button.
			UIManager.put("RadioButton.focus", LookAndFeel.COLOR_BACKGROUND_BLUE );
			
			// The unselected icon is not set here; LNRadioButton sets it in its own
			// initialization.
			button.setRolloverIcon(SwingIcon.RADIOBUTTON_UNSELECTED_HOVER);
			button.setDisabledIcon(SwingIcon.RADIOBUTTON_UNSELECTED_DISABLED);
			button.setSelectedIcon(SwingIcon.RADIOBUTTON_SELECTED);
			button.setRolloverSelectedIcon(SwingIcon.RADIOBUTTON_SELECTED_HOVER);
			button.setDisabledSelectedIcon(SwingIcon.RADIOBUTTON_SELECTED_DISABLED);
			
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
     * Paints the focus as a line below the radio button text.
     */
    protected void paintFocus(Graphics g, Rectangle t, Dimension d){
      g.setColor( getFocusColor() );
      
      // The line starts at x=0, reaches 20 scaled units past the text width and is two thicknesses
      // tall, starting one thickness above the text bottom: at scale 2, text y=2, height 14, width
      // 40 gives y=14, width 80, height 4.
      int scaledFocusExtraWidth = scaleContext.scaleValue(focusExtraWidth);
      g.fillRect( 
          0, 
          t.y + t.height - scaleContext.scaleValue(focusThickness), 
          t.width + scaledFocusExtraWidth, 
          scaleContext.scaleValue(focusThickness) * 2
      );
    }
		
    /**
     * An icon that is already wrapped is resized in place, so repeated paints don't nest wrappers.
     */
    private Icon wrapIcon( Icon icon, Dimension size ) {
      if( !(icon instanceof LNButton.IconWrapper) ) {
        return new LNButton.IconWrapper( icon, size );
      } else {
        ((LNButton.IconWrapper) icon).setIconSize( size );
        return icon;
      }
    }
  
    private void applyIconSizes( AbstractButton button ) {
      // 13x13 is the base size that the mapper adjusts from the font size.
      Dimension size = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize( button.getFont().getSize(), new Dimension(13, 13) );
      
      button.setIcon( wrapIcon( button.getIcon(), size ) );
      button.setSelectedIcon( wrapIcon( button.getSelectedIcon(), size ) );
      button.setRolloverIcon( wrapIcon( button.getRolloverIcon(), size ) );
      button.setRolloverSelectedIcon( wrapIcon( button.getRolloverSelectedIcon(), size ) );
      button.setDisabledIcon( wrapIcon( button.getDisabledIcon(), size ) );
      button.setDisabledSelectedIcon( wrapIcon( button.getDisabledSelectedIcon(), size ) );
    }
		
	}
