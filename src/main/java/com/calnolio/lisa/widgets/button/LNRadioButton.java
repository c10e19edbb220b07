package com.calnolio.lisa.widgets.button;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipSwingAbstractButton;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ButtonModel;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * LNRadioButton is a replacement for JRadioButton with localized text and
 * tool tip, LN fonts and UI scaling support.
 */
public class LNRadioButton extends JRadioButton
	implements SwingXComponent, Usable, LocalizedTextAndToolTipSwingAbstractButton, Localizable, UIScaleContextAware {
	
	/**
	 * Property name fired through the LN facade when the selection changes; old and new values are
	 * the booleans false/true or true/false.
	 */
	public static final String PROPERTY_SELECTION = "property/selection";
	
  private Data textData = Text.NIL;
  private Data toolTipData = Text.NIL;
  private LNFont font = LookAndFeel.FONT_STANDARD;
  private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
  
  private PropertyChangeSupport propertyChangeSupport = null;
  private PropertyChangeFacade propertyChangeFacade = null;

	/**
	 * Creates an initially unselected radio button with no text and no image.
	 * Note that the default behavior is to show a unselected radio button.
	 */
	public LNRadioButton(){
		// Text.NIL marks "no text"; getPreferredSize still reserves one text line's height for it.
		this( Text.NIL );
	}
	
  /**
   * Creates an initially unselected radio button with the specified text and
   * no image. Note that the default behavior is to show a unselected radio
   * button.
   * 
   * @param text
   *          - the text of the button
   */
  public LNRadioButton(@NotNull final Data text){
    super();
    
    setText(text);
    
    initialize();
  }
	
  /**
   * Creates a radio button that has the specified text and button model. Note that
   * the default behavior is to show a unselected radio button.
   * 
   * @param text
   *          - the text of the button
   * @param model
   *          - the button model
   */
  public LNRadioButton(@NotNull final Data text, final ButtonModel model){
    super();
    
    setText(text);
    // The model is set after the text; initialize then adds its item listener to this model.
    setModel(model);
    
    initialize();
  }
	
	public void setMinimumHeightLike(Component reference){
		// Width 1 leaves the width free, while the height follows the reference component's
		// preferred height at call time; the height is not updated later.
		setMinimumSize(new Dimension(1, reference.getPreferredSize().height));
	}
	
	/**
	 * Without text, the preferred height still covers the height of a single text line.
	 */
	@Override
	public Dimension getPreferredSize(){
		Dimension super_preferredSize = super.getPreferredSize();
		Dimension LNSizedPreferredSize = LNSwingUtilities.calcPreferredSize(this, super_preferredSize);
		
		if(getTextAsData().isNIL()){
			Rectangle paintIconR = new Rectangle();
			Rectangle paintTextR = new Rectangle();
			// The view is effectively unbounded, so the layout of a single sample character "n" is
			// not clipped and paintTextR gets its full line height.
			Rectangle paintViewR = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
			
			LNSwingUtilities.layoutCompoundLabel(this, getFontMetrics(getFont()),"n" ,null ,
					SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.LEFT,
					paintViewR, paintIconR, paintTextR, 0 /* iconTextGap */);
			
			Rectangle size = paintTextR;
			
			// Only the height is raised; the width stays the LN-sized width.
			return new Dimension(LNSizedPreferredSize.width, Math.max(LNSizedPreferredSize.height, size.height));
			
		} else
			return LNSizedPreferredSize;
	}
	
	/**
	 * Sets the font and applies it scaled. See {@link LNFont}.
	 * @param font
	 */
	public void setFont(LNFont font){
		// Compared by identity, so the same LNFont instance does not trigger a font reinstall.
		if(this.font != font){
		 this.font = font;
     applyScaledFont();
		}
	}
	
  /**
   * Returns the button's label (text), typically localized.
   *
   * @return localized text
   * 
   * @deprecated Use the {@link #getTextAsData()} method instead.
   */
  @Deprecated
	@Override
  public String getText() {
    return super.getText();
  }
	
  @NotNull
	public Data getTextAsData(){
  	return textData;
  }

  /**
   * Sets the button's tool tip text.
   *
   * @param text the tool tip text
   * 
   * @deprecated Use the {@link #setToolTipText(Data)} method instead.
   */
  @Deprecated
	@Override
  public void setToolTipText(String text) {
    // Deprecated String entry point, routed through the Data overload so toolTipData stays in
    // sync.
    setToolTipText(TextBlock.safeValueOf(text));
  }

  @Override
  public void setToolTipText(@NotNull final Data toolTip) {
    toolTipData = toolTip;
    
    // NIL yields a null tooltip, which removes the tooltip instead of showing an empty one.
    super.setToolTipText(
        (toolTipData.isNIL() ? null : 
          DisplayDataFormatContextManager.toDisplayString(toolTipData)));
  }

  /**
   * Returns the button's tool tip string.
   * 
   * @return the button's tool tip string
   * 
   * @deprecated Use the {@link #getToolTipTextData()} method instead.
   */
  @Deprecated
	@Override
  public String getToolTipText() {
    return super.getToolTipText();
  }
  
  /**
   * Returns the button's tool tip data.
   * 
   * @return the button's tool tip data
   */
  @NotNull
  public Data getToolTipTextData() {
    return toolTipData;
  }

	/**
	 * Changes locale-sensitive resources (i.e. text property) when locale has changed.
	 */
	public void localeChanged(){
		// The scaled font is applied again first, then the text and tooltip are translated again
		// from the stored Data for the new locale.
		applyScaledFont();
		applyLocalizedText();
		
		super.setToolTipText(
    (toolTipData.isNIL() ? null : 
      DisplayDataFormatContextManager.toDisplayString(toolTipData)));
	}
	
  /**
   * Sets the button's label, typically localized. This change is instance-specific,
   * and does not happen over all instances.
   *
   * @param text the label
   * 
   * @deprecated Use the {@link #setText(Data)} method instead.
   */
  @Deprecated
	@Override
  public void setText(String text) {
    // Routed through the Data overload so textData and the mnemonic stay consistent with the shown
    // text.
    setText(TextBlock.safeValueOf(text));
  }


  @Override
  public void setText(@NotNull final Data text) {
    textData = text;
    
    applyLocalizedText();
  }
	
	public boolean isUsable(){
		return isEnabled();
	}

	@Override
	public boolean isFocusable()
	{
		// A disabled button is never focusable, even if focusability is set.
		return isUsable() && super.isFocusable();
	}

	public void setUsable(boolean usable){
		setEnabled(usable);
	}
	
	/**
	 * Returns the facade for LN property change listeners, created on first use.
	 * @return the property change facade, never <code>null</code>
	 */
  public PropertyChangeFacade getPropertyChangeFacade(){
  	// Support and facade are created together on first request; until then fireLNPropertyChange
  	// does nothing.
  	if(propertyChangeSupport == null){
  		propertyChangeSupport = new PropertyChangeSupport(this);
  		propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
  	}
  	
  	return(propertyChangeFacade);
  }
	
	protected void fireLNPropertyChange(String propertyName, Object oldValue, Object newValue){
		if(propertyChangeSupport != null){
			propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

  private void applyLocalizedText() {
    // set the locale text and mnemonic
    final MnemonicalText lMnemonicalText = UILocaleManager.translateMnemonicalText(textData);

    // The mnemonic is set before the text from the same translation result, so the two always
    // match.
    super.setMnemonic(lMnemonicalText.getMnemonic());
    super.setText(lMnemonicalText.getText());
  }

  /**
   * Initialize some LN specific settings.
   */
  private void initialize() {
    // register the component for locale changes
    UILocaleManager.getInstance().addLocalizableWeakReference(this);
    font.installFont(this);
    setOpaque(false);
    // Only the unselected icon is set here; the other states come from
    // LNRadioButtonUI.installDefaults.
    setIcon(SwingIcon.RADIOBUTTON_UNSELECTED);
    
    // Converts Swing item events into LN selection property changes for facade listeners.
    addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent itemEvent) {
        if(itemEvent.getStateChange() == ItemEvent.SELECTED) {
          fireLNPropertyChange(PROPERTY_SELECTION, false, true);
        } else if(itemEvent.getStateChange() == ItemEvent.DESELECTED) {
          fireLNPropertyChange(PROPERTY_SELECTION, true, false);
        }
        
      }
    });

    // set the preferred border
    setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0,0,2,0));
  }
	
	/**
	 * Only the font is applied again; a border set earlier keeps the scale used when it was set.
	 */
	public void uiScaleContextChanged( UIScaleContext scaleContext ) {
		this.scaleContext = scaleContext;
		applyScaledFont();
	}
	
	private void applyScaledFont(){
		font.installScaledFont( this, scaleContext );
	}
	
	@Override
	public void setBorder( Border border ) {
	  // Every border is scaled with the context current at this call.
	  super.setBorder( ScaleBorderTransformer.transform(border, scaleContext) );
	}
	
	@Override
	public JToolTip createToolTip() {
	  JToolTip toolTip = super.createToolTip();
	  // Tooltips get the same scaled LN font as the button.
	  font.installScaledFont( toolTip, scaleContext );
	  return toolTip;
	}
	
	@Override
	public UIScaleContext getUIScaleContext(){
		return this.scaleContext;
	}
}
