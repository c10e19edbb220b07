package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.FontSizeMapper;
import jvm.ui_svg.resources.RowComposedIcon;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.Nullable;

/**
 * Renderer for the menu item.
 */
class MenuItemRenderer {

    /** Default icon size. */
    private static final int DEFAULT_ICON_SIZE = 16;

    /** Client property key for HTML menu content. */
    protected static final String HTML_KEY = "html";

    /** Client property key for getting the maximum text width. */
    private final String textWidthKey = "maxTextWidth";
    /** Client property key for getting the maximum accelerator info width. */
    private final String accWidthKey = "maxAccWidth";

    /** The empty bounds used for instance as starting bounds. */
    private Rectangle emptyBounds;

    /** The bounds for text element. */
    private Rectangle textBounds;
    /** The bounds for icon. */
    private Rectangle iconBounds;
    /** The bounds for accelerator info. */
    private Rectangle acceleratorBounds;
    /** The bounds for check icon. */
    private Rectangle checkBounds;
    /** The bounds for arrow icon. */
    private Rectangle arrowBounds;
    /** The bounds for view rendering rectangle. */
    private Rectangle viewBounds;
    /** The preferred bounds for MenuItem. */
    private Rectangle preferredBounds;

    /**
     * <tt>true</tt> if background should be painted, <tt>false</tt> otherwise
     */
    private final boolean backgroundPaintEnabled;

    /** The reference JMenuItem passed via constructor argument. */
    private final JMenuItem menuItem;

    /** The color of text for selected item. */
    private final Color selectedForeground;

    /** The color of text for disabled item. */
    private final Color disabledForeground;

    /** The color of accelerator info for enabled item. */
    private final Color acceleratorForeground;

    /** The color of accelerator info for selected item. */
    private final Color selectedAcceleratorForeground;

    /** An icon that may be used as a spacer or as a placeholder. */
    private final PaddedIcon emptyIcon;

    /**
     * This holds the default scale context unless the second constructor replaces it.
     */
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    /** Whether the accelerator listener has already been registered on the menu item. */
    private boolean acceleratorListenerAdded;


    MenuItemRenderer(boolean backgroundPaintEnabled, JMenuItem menuItem, Color selectedForeground,
                     Color disabledForeground, Color acceleratorForeground, Color selectedAcceleratorForeground) {
        emptyBounds = new Rectangle(0, 0, 0, 0);

        textBounds = new Rectangle();
        iconBounds = new Rectangle();
        acceleratorBounds = new Rectangle();
        checkBounds = new Rectangle();
        arrowBounds = new Rectangle();
        // viewBounds starts out as a practically unbounded area, so measuring is never clipped.
        // resetBounds restores this same value before each layout.
        viewBounds = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);
        preferredBounds = new Rectangle();

        this.backgroundPaintEnabled = backgroundPaintEnabled;
        this.menuItem = menuItem;
        this.selectedForeground = selectedForeground;
        this.disabledForeground = disabledForeground;
        this.acceleratorForeground = acceleratorForeground;
        this.selectedAcceleratorForeground = selectedAcceleratorForeground;
        // The first constructor fixes the placeholder at DEFAULT_ICON_SIZE on each side. The
        // second relies on the PaddedIcon minimum, which is also DEFAULT_ICON_SIZE.
        emptyIcon = new PaddedIcon();
        emptyIcon.setWidth(DEFAULT_ICON_SIZE).setHeight(DEFAULT_ICON_SIZE);
    }

    /**
     * This constructor turns background painting on and uses black for every text and accelerator
     * color.
     */
    MenuItemRenderer(JMenuItem menuItem, UIScaleContext scaleContext) {
        this.scaleContext = scaleContext;
        emptyBounds = new Rectangle(0, 0, 0, 0);

        textBounds = new Rectangle();
        iconBounds = new Rectangle();
        acceleratorBounds = new Rectangle();
        checkBounds = new Rectangle();
        arrowBounds = new Rectangle();
        viewBounds = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);
        preferredBounds = new Rectangle();

        backgroundPaintEnabled = true;
        this.menuItem = menuItem;
        this.selectedForeground = Color.BLACK;
        this.disabledForeground = Color.BLACK;
        this.acceleratorForeground = Color.BLACK;
        this.selectedAcceleratorForeground = Color.BLACK;
        emptyIcon = new PaddedIcon();
    }

    /**
     * Method for returning the preferred size for a given menu item.
     *
     * @param c              the menu item component
     * @param checkIcon      the check icon
     * @param arrowIcon      the arrow icon
     * @param defaultTextIconGap the default text icon gap
     * @return the preferred size
     */

    Dimension computePreferredSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {
        JMenuItem mi = (JMenuItem) c;

        String text = mi.getText();

        UIText acceleratorUIText = mi.getAccelerator() != null
                ? LNKeyStroke.create(mi.getAccelerator()).getUIText()
                : UIText.NIL;

        Font font = mi.getFont();
        FontMetrics acceleratorTextFontMetrics = mi.getFontMetrics(font);
        FontMetrics accFontMetrics = mi.getFontMetrics(font);

        resetBounds();

        Icon icon = getCurrentIcon(menuItem, checkIcon);
        // getCurrentIcon is called a second time here. When it returns null, wrapIcon hands back
        // the shared emptyIcon instance itself, so the comparison on the next line is emptyIcon
        // against itself and yields null.
        PaddedIcon layoutIcon = wrapIcon(getCurrentIcon(menuItem, checkIcon));
        // The wrapped icon counts for layout only when it is taller than emptyIcon. With the
        // default 16-pixel emptyIcon, an item without its own icon gets a null layout icon, so the
        // label is laid out from text alone.
        layoutIcon = layoutIcon.getIconHeight() > emptyIcon.getIconHeight() ? layoutIcon : null;

        Dimension maxIconSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER
                .mapToFontSize(c.getFont().getSize(), new Dimension(16, 16));
        if (icon instanceof RowComposedIcon) {
            // emptyIcon is resized only after the height comparison above. A RowComposedIcon keeps
            // its adjusted width with the mapped height; any other icon takes the mapped square
            // size.
            emptyIcon.setDimension(new Dimension(
                    ((RowComposedIcon) icon).getAdjustedIconWidth(maxIconSize.width), maxIconSize.height));
        } else {
            emptyIcon.setDimension(maxIconSize);
        }

        PaddedIcon hollowIcon = new PaddedIcon();
        hollowIcon.setWidth(maxIconSize.width).setHeight(maxIconSize.height);
        // An empty accelerator text is passed as UIText.NIL, converted to a display string. The
        // text-icon gap is 0 when the item has no text.
        layoutMenuItem(acceleratorTextFontMetrics, text, accFontMetrics, DisplayDataFormatContextManager.toDisplayString((Data) acceleratorUIText),  layoutIcon,
                    emptyIcon, hollowIcon, mi.getVerticalAlignment(), mi.getHorizontalAlignment(),
                    mi.getVerticalTextPosition(), mi.getHorizontalTextPosition(), viewBounds, textBounds, iconBounds,
                    acceleratorBounds, checkBounds, arrowBounds, text == null ? 0 : scaleContext.scaleValue(defaultTextIconGap),
                    scaleContext.scaleValue(defaultTextIconGap));

        preferredBounds.setBounds(iconBounds);
        Container parent = menuItem.getParent();
        // The listener is added to the item once, on the first size computation.
        // When the accelerator changes, both widths cached on the parent drop to 0,
        // and the next sizing pass rebuilds them from the items.
        if (!acceleratorListenerAdded) {
            acceleratorListenerAdded = true;
            menuItem.addPropertyChangeListener("accelerator", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    ((JComponent)menuItem.getParent()).putClientProperty(textWidthKey, 0);
                    ((JComponent)menuItem.getParent()).putClientProperty(accWidthKey, 0);
                }
            });
        }
        // A top-level menu, or an item whose parent is not a JComponent, skips the shared column
        // widths and is sized from its own bounds alone.
        if (!(parent instanceof JComponent)
                || (menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu())
                ) {
            // We are a toplevel menu
        } else {
            JComponent parentComponent = (JComponent) parent;
            // The parent's client properties act as a shared cache. They hold the widest label and
            // the widest accelerator seen so far among its items, so all items line up in one
            // column. A missing value counts as 0.
            Integer maxTextWidth = (Integer) parentComponent.getClientProperty(textWidthKey);
            Integer maxAccWidth = (Integer) parentComponent.getClientProperty(accWidthKey);
            maxTextWidth = maxTextWidth != null ? maxTextWidth.intValue() : 0;
            maxAccWidth = maxAccWidth != null ? maxAccWidth.intValue() : 0;

            // text width
            if (preferredBounds.width < maxTextWidth) {
                preferredBounds.width = maxTextWidth.intValue();
            } else {
                parentComponent.putClientProperty(textWidthKey, preferredBounds.width);
            }
            // accelerator width
            if (acceleratorBounds.width > maxAccWidth) {
                maxAccWidth = acceleratorBounds.width;
                parentComponent.putClientProperty(accWidthKey, acceleratorBounds.width);
            }
            // The accelerator column plus a scaled 10-pixel gap is added only when some item in
            // the parent has an accelerator.
            if (maxAccWidth > 0) {
                preferredBounds.width += maxAccWidth.intValue();
                preferredBounds.width += scaleContext.scaleValue(10);
            }
        }

        // Top-level menus show no check or arrow, so they skip this space. Other items reserve
        // room for the check icon, three scaled gaps and the scaled arrow width.
        if (isNotTopLevelMenu()) {
            preferredBounds.width += checkBounds.width;
            preferredBounds.width += scaleContext.scaleValue(defaultTextIconGap) * 2;
            preferredBounds.width += scaleContext.scaleValue(defaultTextIconGap);
            // Here arrowBounds.width is scaled again, although layoutMenuItem took it from an
            // already sized icon. The check width on the line above is not scaled.
            preferredBounds.width += scaleContext.scaleValue(arrowBounds.width);
        }
        preferredBounds.width += scaleContext.scaleValue(defaultTextIconGap);
        Insets insets = mi.getInsets();
        if (insets != null) {
            preferredBounds.width += scaleContext.scaleValue(insets.left) + scaleContext.scaleValue(insets.right);
            preferredBounds.height += scaleContext.scaleValue(insets.top) + scaleContext.scaleValue(insets.bottom);
        }

        // An odd height is rounded up to the next even number. For example, 21 becomes 22.
        if (preferredBounds.height % 2 != 0) {
            preferredBounds.height += 1;
        }

        // Enforce a minimum reasonable height.
        preferredBounds.height = Math.max(preferredBounds.height, scaleContext.scaleValue(DEFAULT_ICON_SIZE + 4));
        return preferredBounds.getSize();
    }

    /**
     * Method for the painting of the menu item.
     *
     * @param g         the graphics context
     * @param c        the menu item component
     * @param checkIcon the check icon
     * @param arrowIcon the arrow icon
     * @param background the background color
     * @param foreground the foreground color
     * @param defaultTextIconGap the default text icon gap
     */

    void paintMenuItem(Graphics g, JComponent c,
                       Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {

        JMenuItem mi = (JMenuItem) c;
        ButtonModel model = mi.getModel();

        int menuWidth = mi.getWidth();
        int menuHeight = mi.getHeight();
        Insets ins = c.getInsets();

        resetBounds();

        // Layout is reset before painting because the bounds rectangles are shared with
        // computePreferredSize and still hold its results.
        viewBounds.setBounds(0, 0, menuWidth, menuHeight);

        // Remove the borders/insets
        viewBounds.x += ins.left;
        viewBounds.y += ins.top;
        // The right and bottom insets are subtracted together with the offset already added. For
        // example, a width of 100 with left 2 and right 3 leaves 95.
        viewBounds.width -= (ins.right + viewBounds.x);
        viewBounds.height -= (ins.bottom + viewBounds.y);

        Font holdf = g.getFont();
        Font f = c.getFont();
        g.setFont(f);
        FontMetrics acceleratorTextFontMetrics = g.getFontMetrics(f);

        String acceleratorText = "";
        if (mi.getAccelerator() != null) {
            acceleratorText = DisplayDataFormatContextManager.toDisplayString((Data) LNKeyStroke.create(mi.getAccelerator()).getUIText());
        }
        Icon icon = getCurrentIcon(menuItem, checkIcon);
        PaddedIcon useCheckIcon = wrapIcon(icon);
        PaddedIcon useArrowIcon = new PaddedIcon(arrowIcon);

        Dimension d = FontSizeMapper.ICON_FONT_SIZE_MAPPER
                .mapToFontSize(c.getFont().getSize(), new Dimension(16, 16));
        // The mapped icon size is capped at the item height and forced square, so the check and
        // arrow icons never overflow a short item.
        d.height = Math.min(d.height, menuHeight);
        d.width = d.height;

        if (icon instanceof RowComposedIcon) {
            useCheckIcon.setDimension(new Dimension(
                    ((RowComposedIcon) icon).getAdjustedIconWidth(d.width), d.height));
        } else {
            useCheckIcon.setDimension(d);
        }
        useArrowIcon.setDimension(d);

        // In paint, the layout receives a null icon and the check icon goes in the check column.
        // This differs from the preferred-size pass, which passes the item icon as the label icon.
        String text = layoutMenuItem(acceleratorTextFontMetrics, mi.getText(), acceleratorTextFontMetrics, acceleratorText, null, useCheckIcon,
                useArrowIcon, mi.getVerticalAlignment(), mi.getHorizontalAlignment(),
                mi.getVerticalTextPosition(), mi.getHorizontalTextPosition(), viewBounds, textBounds, iconBounds,
                acceleratorBounds, checkBounds, arrowBounds, mi.getText() == null ? 0 : scaleContext.scaleValue(defaultTextIconGap),
                scaleContext.scaleValue(defaultTextIconGap));

        // Paint the background
        paintBackground(g, mi, background);

        Color holdc = g.getColor();
        if (model.isArmed() || (c instanceof JMenu && model.isSelected())) {
            g.setColor(foreground);
        }

        // Paint the Check
        Icon icon1 = getCurrentIcon(menuItem, checkIcon);
        // Icons that can paint for their content get the computed size d. Others are painted
        // through the sized wrapper of the current item icon.
        if (icon1 instanceof ContentDependentPaintable) {
            ((ContentDependentPaintable) icon1).paintContendDependedIcon(c, g, checkBounds.x,
                    checkBounds.y, d);
        } else {
            useCheckIcon.paintIcon(c, g, checkBounds.x, checkBounds.y);
        }
        g.setColor(holdc);

        // Paint the Text
        if (text != null) {
            // The text is drawn at iconBounds, not textBounds, passed in as the text rectangle.
            paintText(g, mi, iconBounds, text);
        }

        // Paint the Accelerator Text
        if ((acceleratorText != null) && !acceleratorText.equals("")) {
            // The accelerator is shifted left by the gap between this item's accelerator width and
            // the widest one on the parent. Without a shared value the offset is 0. For example,
            // with a widest width of 50 and this width of 30, the text moves 20 pixels left.
            int accOffset = 0;
            Container parent = menuItem.getParent();
            if (parent instanceof JComponent) {
                JComponent parentComponent = (JComponent) parent;
                Integer maxAccWidth = (Integer) parentComponent.getClientProperty(accWidthKey);
                maxAccWidth = maxAccWidth != null ? maxAccWidth.intValue() : acceleratorBounds.width;
                accOffset = maxAccWidth.intValue() - acceleratorBounds.width;
            }
            g.setFont(menuItem.getFont());

            if (!model.isEnabled()) {
                // paint the acceleratorText disabled
                g.setColor(disabledForeground);
                // Index -1 means no character of the accelerator is underlined.
                LNSwingUtilities.drawStringUnderlineCharAt((Graphics2D) g, acceleratorText, -1,
                        acceleratorBounds.x - accOffset, acceleratorBounds.y + acceleratorTextFontMetrics.getAscent());
            } else {
                if (model.isArmed() || (c instanceof JMenu && model.isSelected())) {
                    g.setColor(selectedAcceleratorForeground);
                } else {
                    g.setColor(acceleratorForeground);
                }
                LNSwingUtilities.drawStringUnderlineCharAt((Graphics2D) g, acceleratorText, -1,
                        acceleratorBounds.x - accOffset, acceleratorBounds.y + acceleratorTextFontMetrics.getAscent());
            }
        }
        // Paint the Arrow

        if (arrowIcon != null) {
            if (model.isArmed() || (c instanceof JMenu && model.isSelected())) {
                g.setColor(foreground);
            }

            if (isNotTopLevelMenu()) {
                if (arrowIcon instanceof ContentDependentPaintable) {
                    ((ContentDependentPaintable) arrowIcon).paintContendDependedIcon(c, g, arrowBounds.x,
                            arrowBounds.y, d);
                } else {
                    useArrowIcon.paintIcon(c, g, arrowBounds.x, arrowBounds.y);
                }
            }
        }
        // The caller's color and font are restored, so later painters with the same Graphics are
        // not affected.
        g.setColor(holdc);
        g.setFont(holdf);
    }

    /**
     * Method for the layout of the menu item.
     *
     * @param fm the font metrics object used for the menu text
     * @param text the menu text
     * @param accFm the font metrics object used for the accelerator text
     * @param acceleratorText the accelerator text
     * @param icon the menu icon
     * @param checkIcon the check icon
     * @param arrowIcon the arrow icon
     * @param verticalAlignment  the vertical alignment of the label content
     * @param horizontalAlignment the horizontal alignment of the label content
     * @param verticalTextPosition the vertical position of the text
     * @param horizontalTextPosition the horizontal position of the text
     * @param viewRect  the view rectangle
     * @param textRect  the text rectangle
     * @param iconRect  the icon rectangle
     * @param acceleratorRect the accelerator rectangle
     * @param checkRect the check rectangle
     * @param arrowRect the arrow rectangle
     * @param textIconGap  the text icon gap
     * @param menuItemGap the gap between menu items
     * @return the menu text
     */

    private String layoutMenuItem(FontMetrics fm, String text, FontMetrics accFm,
                                  String acceleratorText, @Nullable Icon icon,
                                  Icon checkIcon, Icon arrowIcon, int verticalAlignment,
                                  int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition,
                                  Rectangle viewRect, Rectangle textRect, Rectangle iconRect,
                                  Rectangle acceleratorRect, Rectangle checkRect,
                                  Rectangle arrowRect, int textIconGap, int menuItemGap) {

        // The compound label layout fills textRect and iconRect. The positions below are then
        // shifted from those results.
        LNSwingUtilities.layoutCompoundLabel(menuItem, fm, text,
                icon, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewRect,
                textRect, iconRect, textIconGap);

        /* Initialize the accelerator text bounds rectangle. If a null
         * or an empty String was specified, use 0,0 as its size.
         */
        if ((acceleratorText == null) || acceleratorText.equals("")) {
            acceleratorRect.width = 0;
            acceleratorRect.height = 0;
        } else {
            acceleratorRect.width = LNSwingUtilities.computeStringWidth(accFm, acceleratorText);
            acceleratorRect.height = accFm.getHeight();
        }

        /* Initialize the checkIcon bounds rectangle checkRect.
         */

        boolean notTopLevelMenu = isNotTopLevelMenu();
        if (notTopLevelMenu) {
            if (checkIcon != null) {
                checkRect.width = checkIcon.getIconWidth();
                checkRect.height = checkIcon.getIconHeight();
            } else {
                checkRect.width = 0;
                checkRect.height = 0;
            }

            /* Initialize the arrowIcon bounds rectangle arrowRect
             */

            if (arrowIcon != null) {
                arrowRect.width = arrowIcon.getIconWidth();
                arrowRect.height = arrowIcon.getIconHeight();
            } else {
                arrowRect.width = 0;
                arrowRect.height = 0;
            }
        }

        // The union is taken before any x shifts. The vertical centering below depends only on its
        // y and height, which the shifts do not change.
        Rectangle labelRect = textRect.union(iconRect);

        textRect.x += scaleContext.scaleValue(menuItemGap);
        // The accelerator is right-aligned before the arrow, with an unscaled gap, while the other
        // gaps use the scaled one. For a top-level menu, arrowRect keeps its reset width of 0.
        acceleratorRect.x = viewRect.x + viewRect.width - arrowRect.width - menuItemGap - acceleratorRect.width;

        if (notTopLevelMenu) {
            checkRect.x = viewRect.x + scaleContext.scaleValue(menuItemGap);
            // The icon moves past the check column. It is added to its existing x, not assigned.
            iconRect.x += checkRect.x + checkRect.width + scaleContext.scaleValue(menuItemGap);
            textRect.x += scaleContext.scaleValue(menuItemGap) + checkRect.width;
            arrowRect.x = viewRect.x + viewRect.width - scaleContext.scaleValue(menuItemGap) - arrowRect.width;
        }

        // Align the accelerator text and the check and arrow icons vertically
        // with the center of the label rect.
        acceleratorRect.y = labelRect.y + labelRect.height / 2 - acceleratorRect.height / 2;
        if (notTopLevelMenu) {
            // The arrow and the check are centered on the label's vertical middle using integer
            // halves. For example, a label at y=2 and height 20 with a 16-pixel icon gives y = 2 +
            // 10 - 8 = 4.
            arrowRect.y = labelRect.y + labelRect.height / 2 - arrowRect.height / 2;
            checkRect.y = labelRect.y + labelRect.height / 2 - checkRect.height / 2;
        }

        return text;


    }

    /**
     * Method for returning the current icon of the enclosing menu item.
     * If the enclosing menu item (JMenuItem) has no icon, the fallback icon
     * (generally a check mark or radio bullet) is returned; otherwise the
     * icon matching its button model state is returned.
     *
     * @param mi the menu item the current icon should be fetched for
     * @param fallbackIcon the fallback icon (as instance a check mark or
     *        radio bullet icon)
     * @return the current icon for the enclosing menu item
     */
    private Icon getCurrentIcon(JMenuItem mi, Icon fallbackIcon) {
        Icon ret = mi.getIcon();
        if (ret == null) {
            ret = fallbackIcon;
        } else {
            ButtonModel model = mi.getModel();
            if (!model.isEnabled()) {
                // A disabled item with its own icon uses the disabled or disabled-selected icon,
                // which may be null. There is no fallback to the normal icon in this case.
                ret = model.isSelected() ?
                        mi.getDisabledSelectedIcon() :
                        mi.getDisabledIcon();
            } else if (model.isPressed() && model.isArmed()) {
                Icon icon = mi.getPressedIcon();
                if (icon != null) {
                    ret = icon;
                }
            } else if (model.isSelected()) {
                Icon icon = mi.getSelectedIcon();
                if (icon != null) {
                    ret = icon;
                }
            }
        }
        return ret;
    }

    /**
     * A utility wrapper for private use, which wraps the passed icon within a
     * {@code PaddedIcon} or simply returns the {@code emptyIcon}, if the icon
     * passed into this method is {@code null}.
     *
     * @param icon the icon which should be wrapped
     * @return a {@code PaddedIcon} which wraps the given icon or the {@code
     *         emptyIcon} should {@code null} be passed to this method
     */
    private PaddedIcon wrapIcon(Icon icon) {
        if (icon == null) {
            // The shared emptyIcon is returned itself, so callers that resize the result also
            // change the placeholder.
            return emptyIcon;
        } else {
            return new PaddedIcon(icon);
        }
    }

    /**
     * Resets the current bounds of the rectangles, used to render text, icons
     * and arrows (check, drop down etc.), accelerator info, to the empty
     * (= 0) bounds, the bounds for the view rendering rectangle to (0, 0,
     * Short.MAX_VALUE, Short.MAX_VALUE) and the preferred bounds to the empty
     * bounds.
     */
    private void resetBounds() {
        textBounds.setBounds(emptyBounds);
        iconBounds.setBounds(emptyBounds);
        acceleratorBounds.setBounds(emptyBounds);
        checkBounds.setBounds(emptyBounds);
        arrowBounds.setBounds(emptyBounds);
        // This uses Short.MAX_VALUE rather than the empty bounds, so layout measurement is
        // unbounded.
        viewBounds.setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
        preferredBounds.setBounds(emptyBounds);
    }

    /**
     * Checks whether the enclosing {@code JMenuItem} is not a top-level menu.
     *
     * @return <tt>false</tt> if the enclosing {@code JMenuItem} is a top-level
     * {@code JMenu}, <tt>true</tt> otherwise
     */
    private boolean isNotTopLevelMenu() {
        return !(menuItem instanceof JMenu && ((JMenu) menuItem).isTopLevelMenu());
    }

    /**
     * Paints the background for the menu item rendered by this renderer.
     * Nothing is painted if background painting is disabled or the menu item
     * is not {@code opaque}. Otherwise the background will be painted using
     * its {@link javax.swing.JComponent#getBackground()} in the usual case and
     * using the {@code armedBackground} argument, if the menu item is armed or
     * is a selected {@code JMenu}.
     */
    private void paintBackground(Graphics g, JMenuItem mi, Color armedBackground) {
        if (!backgroundPaintEnabled) {
            return;
        }
        ButtonModel model = mi.getModel();
        // A non-opaque item is left unpainted, so its parent shows through.
        if (mi.isOpaque()) {
            int width = mi.getWidth();
            int height = mi.getHeight();
            // use the armedBackground while the item is armed or a selected menu
            Color color = model.isArmed() || (mi instanceof JMenu && model.isSelected()) ?
                    armedBackground : mi.getBackground();
            Color holdc = g.getColor();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.setColor(holdc);
        }
    }

    /**
     * Paints the menu item text, underlining the displayed mnemonic.
     * Disabled items use the {@code MenuItem.disabledForeground} UI color;
     * armed items (or selected menus) use the {@code selectedForeground}.
     *
     * @param g         the {@code Graphics} instance to be used for painting
     * @param mi        the enclosing menu item
     * @param textRect  the rectangle holding bounds for the text painting
     * @param text      the menu item's text
     */
    private void paintText(Graphics g, JMenuItem mi, Rectangle textRect,
                           String text) {

        ButtonModel model = mi.getModel();
        FontMetrics fm = mi.getFontMetrics(mi.getFont());

        int mnemIndex = mi.getDisplayedMnemonicIndex();

        if (!model.isEnabled()) {

            // Disabled text takes its color from the look-and-feel defaults, not from the
            // disabledForeground field.
            g.setColor(UIManager.getColor("MenuItem.disabledForeground"));
            LNSwingUtilities.drawStringUnderlineCharAt((Graphics2D) g, text,
                    mnemIndex,
                    textRect.x,
                    textRect.y + fm.getAscent());

        } else {
            // armed items and selected menus use the selected foreground
            if (model.isArmed() || (mi instanceof JMenu && model.isSelected())) {
                g.setColor(selectedForeground);
            }
            LNSwingUtilities.drawStringUnderlineCharAt((Graphics2D) g, text, mnemIndex, textRect.x, textRect.y + fm.getAscent());
        }
    }

    /**
     * A small utility class, which is used as padding an icon with additional
     * space. The padded size is at least {@code DEFAULT_ICON_SIZE} in each
     * direction, and the wrapped icon is centered within it.
     *
     */
    private static class PaddedIcon implements Icon {

        /** The icon which should be wrapped within this padded icon. */
        private final Icon icon;

        /** The padded icon's width. */
        private int width;

        /** The padded icon's height. */
        private int height;

        /** The x offset used to render the wrapped icon. */
        private final int xOffset;

        /** The y offset used to render the wrapped icon. */
        private final int yOffset;

        /**
         * Constructs a {@code PaddedIcon} with <tt>null
         * </tt> as it's padded <tt>icon</tt>.
         */
        private PaddedIcon() {
            this(null);
        }

        /**
         * Constructs a {@code PaddedIcon} with the given {@code icon}.
         *
         * @param icon the icon which should be wrapped by this padded icon
         */
        private PaddedIcon(@Nullable Icon icon) {
            Dimension minimalIconSize = new Dimension(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);
            this.icon = icon;
            int w = icon == null ? 0 : icon.getIconWidth();
            int h = icon == null ? 0 : icon.getIconHeight();
            // Both sizes are at least DEFAULT_ICON_SIZE. For example, a 10x20 icon gives a 16x20
            // box with offsets 3 and 0.
            this.width = Math.max(w, Math.max(DEFAULT_ICON_SIZE, minimalIconSize.width));
            this.height = Math.max(h, Math.max(DEFAULT_ICON_SIZE, minimalIconSize.height));
            // The offsets are fixed at construction. Later calls to setWidth, setHeight or
            // setDimension change the size but do not re-center the wrapped icon.
            this.xOffset = Math.max(0, (width - w) / 2);
            this.yOffset = Math.max(0, (height - h) / 2);
        }

        /**
         * Returns the icon's height.
         *
         * @return an int specifying the fixed height of the icon.
         */
        @Override
        public int getIconHeight() {
            return height;
        }

        /**
         * Returns the icon's width.
         *
         * @return an int specifying the fixed width of the icon.
         */
        @Override
        public int getIconWidth() {
            return width;
        }

        /**
         * Paints the wrapped icon, if any, offset by the padding.
         *
         * @param c the component which the icon should be painted on
         * @param g the graphics context
         * @param x the X coordinate of the icon's top-left corner
         * @param y the Y coordinate of the icon's top-left corner
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (icon != null) {
                icon.paintIcon(c, g, x + xOffset, y + yOffset);
            }
        }

        /**
         * Sets the padded icon's fixed width to the given {@code width} value.
         *
         * @param width the icon's fixed width
         * @return the instance for which the method was called
         */
        public PaddedIcon setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Sets the padded icon's fixed height to the given {@code height} value.
         *
         * @param height the icon's fixed height
         * @return the instance for which the method was called
         */
        public PaddedIcon setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Sets the padded icon's fixed dimension to the dimension's width / height value.
         *
         * @param dimension the dimension , which's size values are used to set the icon's
         *                  fixed dimension
         * @return the instance for which the method was called
         */
        public PaddedIcon setDimension(Dimension dimension) {
            this.width = dimension.width;
            this.height = dimension.height;
            return this;
        }
    }
}
