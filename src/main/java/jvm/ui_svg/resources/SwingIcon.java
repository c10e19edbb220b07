/*
 * Gathers the program's icon-set icons as constants, along with the two operations every program
 * icon adds to Swing's Icon: a 16 pixel form and a disabled form. The constants are implicitly
 * public, static and final and are built once, when the interface is first used; each one's class
 * fixes its size at 16 or 24 pixels.
 */
package jvm.ui_svg.resources;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * An icon of the program; the icons of the icon set are its constants.
 */
public interface SwingIcon extends Icon {
    /**
     * Pairs ending in _16 and _24 are linked by name: Annotation_24.getResourceSwingIcon16()
     * builds a new ResourceSwingIcon16 named Annotation_16, which equals Annotation_16 here
     * because equality compares class and name.
     */
    ResourceSwingIcon16 Annotation_16 = new ResourceSwingIcon16("Annotation_16");
    ResourceSwingIcon24 Annotation_24 = new ResourceSwingIcon24("Annotation_24");
    ResourceSwingIcon16 Bullet_Grey_16 = new ResourceSwingIcon16("Bullet_Grey_16");
    /**
     * Names without a size suffix, like the checkbox and radio button states, are read back by
     * SwingIconUtil.fromPersistent as 16 pixel icons because they do not end in _24.
     */
    ResourceSwingIcon16 CHECKBOX_SELECTED = new ResourceSwingIcon16("CHECKBOX_SELECTED");
    ResourceSwingIcon16 CHECKBOX_SELECTED_DISABLED = new ResourceSwingIcon16("CHECKBOX_SELECTED_DISABLED");
    ResourceSwingIcon16 CHECKBOX_SELECTED_HOVER = new ResourceSwingIcon16("CHECKBOX_SELECTED_HOVER");
    ResourceSwingIcon16 CHECKBOX_UNSELECTED = new ResourceSwingIcon16("CHECKBOX_UNSELECTED");
    ResourceSwingIcon16 CHECKBOX_UNSELECTED_DISABLED = new ResourceSwingIcon16("CHECKBOX_UNSELECTED_DISABLED");
    ResourceSwingIcon16 CHECKBOX_UNSELECTED_HOVER = new ResourceSwingIcon16("CHECKBOX_UNSELECTED_HOVER");
    ResourceSwingIcon16 Image_Tip_16 = new ResourceSwingIcon16("Image_Tip_16");
    ResourceSwingIcon24 Image_Tip_24 = new ResourceSwingIcon24("Image_Tip_24");
    ResourceSwingIcon16 LOGO_LTC_16 = new ResourceSwingIcon16("LOGO_LTC_16");
    ResourceSwingIcon16 Logo_CalnoLio_16 = new ResourceSwingIcon16("Logo_CalnoLio_16");
    ResourceSwingIcon16 NAVIGATE_DOWN = new ResourceSwingIcon16("NAVIGATE_DOWN");
    ResourceSwingIcon16 NAVIGATE_DOWN_GREY = new ResourceSwingIcon16("NAVIGATE_DOWN_GREY");
    ResourceSwingIcon16 RADIOBUTTON_SELECTED = new ResourceSwingIcon16("RADIOBUTTON_SELECTED");
    ResourceSwingIcon16 RADIOBUTTON_SELECTED_DISABLED = new ResourceSwingIcon16("RADIOBUTTON_SELECTED_DISABLED");
    ResourceSwingIcon16 RADIOBUTTON_SELECTED_HOVER = new ResourceSwingIcon16("RADIOBUTTON_SELECTED_HOVER");
    ResourceSwingIcon16 RADIOBUTTON_UNSELECTED = new ResourceSwingIcon16("RADIOBUTTON_UNSELECTED");
    ResourceSwingIcon16 RADIOBUTTON_UNSELECTED_DISABLED = new ResourceSwingIcon16("RADIOBUTTON_UNSELECTED_DISABLED");
    ResourceSwingIcon16 RADIOBUTTON_UNSELECTED_HOVER = new ResourceSwingIcon16("RADIOBUTTON_UNSELECTED_HOVER");
    ResourceSwingIcon16 TRIANGLE_COLLAPSE = new ResourceSwingIcon16("TRIANGLE_COLLAPSE");
    ResourceSwingIcon16 TRIANGLE_EXPAND = new ResourceSwingIcon16("TRIANGLE_EXPAND");
    ResourceSwingIcon16 ToDo_Done_16 = new ResourceSwingIcon16("ToDo_Done_16");
    ResourceSwingIcon24 ToDo_Done_24 = new ResourceSwingIcon24("ToDo_Done_24");
    ResourceSwingIcon16 ToDo_Open_16 = new ResourceSwingIcon16("ToDo_Open_16");
    ResourceSwingIcon24 ToDo_Open_24 = new ResourceSwingIcon24("ToDo_Open_24");
    ResourceSwingIcon16 Warning_16 = new ResourceSwingIcon16("Warning_16");
    ResourceSwingIcon24 Warning_24 = new ResourceSwingIcon24("Warning_24");

    /**
     * @return this icon in 16 pixels
     */
    @NotNull ResourceSwingIcon16 getResourceSwingIcon16();

    /**
     * @return the icon shown while its owner is disabled
     */
    @NotNull SwingIcon getDisabledSwingIcon();
}
