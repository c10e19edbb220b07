/*
 * Defines the application's Swing styling: a fixed color palette, a set of fonts, and a table of
 * UI defaults that maps component UI ids to custom delegate classes and sets colors, fonts,
 * borders, icons and table-cell settings. Class initialization runs in textual order: the static
 * block picks a FontProvider by operating system and fills the font constants, and the color
 * constants and the defaults table are then built from them. Nothing reaches Swing until
 * installLookAndFeel runs. It loads translated strings, installs the system look and feel, lays
 * the defaults table over it and adds macOS key bindings. The other static helpers read colors
 * back from UIManager, map screen fonts to print fonts and format colors as CSS hex strings.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.doc.editor.LNEditorPaneUI;
import com.calnolio.lisa.laf.LNToolTipUI;
import com.calnolio.lisa.laf.LNTreeUI;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.widgets.LNIndeterminateProgressBarUI;
import com.calnolio.lisa.widgets.LNTextAreaUI;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.button.LNButtonUI;
import com.calnolio.lisa.widgets.button.LNCheckBoxUI;
import com.calnolio.lisa.widgets.button.LNRadioButtonUI;
import com.calnolio.lisa.widgets.combobox.LNComboBoxUI;
import com.calnolio.lisa.widgets.combobox.LNComboPopupUI;
import com.calnolio.lisa.widgets.combobox.ListSelectionFieldUI;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldUI;
import com.calnolio.lisa.widgets.field.LNFormattedTextFieldUI;
import com.calnolio.lisa.widgets.field.LNPasswordFieldUI;
import com.calnolio.lisa.widgets.label.LNLabelUI;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.menu.LNCheckBoxMenuItemUI;
import com.calnolio.lisa.widgets.menu.LNMenuBarUI;
import com.calnolio.lisa.widgets.menu.LNMenuItemUI;
import com.calnolio.lisa.widgets.menu.LNMenuUI;
import com.calnolio.lisa.widgets.menu.LNRadioButtonMenuItemUI;
import com.calnolio.lisa.widgets.panel.LNPanelUI;
import com.calnolio.lisa.widgets.scroll.OverlyingScrollBarUI;
import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;

import jvm.ui_svg.resources.ResourceXFactory;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.other.Symbol;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;
import ln.base_util.SystemUtil;
import ln.ui_data.font.Font;
import ln.ui_data.font.FontFamily;
import ln.ui_data.font.FontSize;

import org.jetbrains.annotations.NotNull;

/**
 * Every field, method and nested type here is static, so the class keeps no per-instance state and
 * is used only through its constants and static methods.
 */
public class LookAndFeel
{
    /**
     * Assigned once in the static block below and read there to fill the font constants.
     */
    private static FontProvider fontProvider;
    /**
     * Holds the last service passed to installLookAndFeel. It starts as null, and a repeated call
     * with the same instance returns early.
     */
    private static UITranslationService translationService;

    /**
     * This shared formatter instance is set as the content formatter for ordinary table cells and
     * row label cells in the defaults table.
     */
    private static final LNCellContentFormatter defaultCellFormatter = DefaultLNCellContentFormatter.INSTANCE;
    /**
     * Formatter for column and corner label cells. Its getSymbol override maps every object to
     * Symbol.NIL whatever the value, while every other behavior is inherited from
     * DefaultLNCellContentFormatter.
     */
    private static final LNCellContentFormatter nilCellFormatter = new DefaultLNCellContentFormatter()
    {
        @Override
        @NotNull
        public Symbol getSymbol(Object obj)
        {
            // The argument is ignored entirely, so a null object also yields NIL.
            return Symbol.NIL;
        }
    };

    /** standard font */
    public static final LNFont FONT_STANDARD;
    /** italic font */
    public static final LNFont FONT_STANDARD_ITALIC;
    /** bold font */
    public static final LNFont FONT_STANDARD_BOLD;

    /**
     * Filled from the provider's HTML chapter font rather than a font of its own, so it follows
     * whatever getStandardLNFontHTMLChapter returns.
     */
    public static final LNFont FONT_SECTION_TAB;
    public static final LNFont FONT_MENU_FOLDER;
    public static final LNFont FONT_MENU_CONTENT;
    /**
     * Comes from the same provider method as FONT_STANDARD_BOLD, not from a menu-specific bold
     * font.
     */
    public static final LNFont FONT_MENU_CONTENT_BOLD;
    public static final LNFont FONT_STANDARD_HTML;
    /**
     * Same provider method as FONT_STANDARD_HTML. Because each provider call builds a new LNFont,
     * the two constants are separate objects.
     */
    public static final LNFont FONT_STANDARD_HTML_EMBEDDED;
    public static final LNFont FONT_STANDARD_HTML_CHAPTER;
    /**
     * The two print fonts below are the targets of derivePrintFont for FONT_STANDARD and
     * FONT_STANDARD_ITALIC.
     */
    public static final LNFont FONT_STANDARD_PRINT;
    public static final LNFont FONT_STANDARD_ITALIC_PRINT;

    public static final LNFont FONT_STANDARD_UNDERLINED;

    public static final LNFont FONT_PRINT_HEADER;

    /**
     * Used as TitledBorder.titleFont in the defaults table.
     */
    public static final LNFont FONT_TITLED_BORDER;
    public static final LNFont FONT_WORK_SPACE_TITLE;
    public static final LNFont FONT_VIEW_TITLE;
    public static final LNFont FONT_TITLE_BOLD;
    public static final LNFont FONT_MONOSPACED_EDITOR;
    public static final LNFont FONT_TITLE_ITALIC;
    /** Monospace font */
    public static final LNFont FONT_COURIER_NEW;
    /** Small monospace font */
    public static final LNFont FONT_COURIER_NEW_9;

    /**
     * Runs once when the class is first used, before any field declared further down is
     * initialized. Any exception thrown here, including the rethrown MissingResourceException,
     * aborts class initialization, which the JVM reports as ExceptionInInitializerError and, on
     * later use of the class, as NoClassDefFoundError.
     */
    static
    {
        try
        {
            // On Windows the DefaultFontProvider fonts are used. Every other system gets
            // LegacyWindowsFontProvider.
            if (SystemUtil.isWindows())
            {
                fontProvider = new DefaultFontProvider();
            }
            else
            {
                fontProvider = new LegacyWindowsFontProvider();
            }
        }
        catch (MissingResourceException mre)
        {
            throw mre;
        }
        // These assignments must stay ahead of the defaults table further down, which reads
        // FONT_STANDARD, FONT_STANDARD_BOLD and FONT_TITLED_BORDER. Every getter in both providers
        // builds a new LNFont, so each constant is its own object even where two share a source.
        FONT_STANDARD = fontProvider.getStandardLNFont();
        FONT_STANDARD_ITALIC = fontProvider.getStandardLNFontItalic();
        FONT_STANDARD_BOLD = fontProvider.getStandardLNFontBold();
        FONT_SECTION_TAB = fontProvider.getStandardLNFontHTMLChapter();
        FONT_MENU_FOLDER = fontProvider.getStandardLNFontMenuFolder();
        FONT_MENU_CONTENT = fontProvider.getStandardLNFontMenuContent();
        FONT_MENU_CONTENT_BOLD = fontProvider.getStandardLNFontBold();
        FONT_STANDARD_HTML = fontProvider.getStandardLNFontHTML();
        FONT_STANDARD_HTML_EMBEDDED = fontProvider.getStandardLNFontHTML();
        FONT_STANDARD_HTML_CHAPTER = fontProvider.getStandardLNFontHTMLChapter();
        FONT_STANDARD_PRINT = fontProvider.getPrintLNFontStandard();
        FONT_STANDARD_ITALIC_PRINT = fontProvider.getPrintLNFontItalic();

        FONT_STANDARD_UNDERLINED = fontProvider.getStandardLNFontUnderlined();
        FONT_PRINT_HEADER = fontProvider.getPrintHeaderLNFont();
        FONT_TITLED_BORDER = fontProvider.getFormPanelTitleLNFont();
        FONT_WORK_SPACE_TITLE = fontProvider.getWorkspaceTitleLNFont();
        FONT_VIEW_TITLE = fontProvider.getViewTitleLNFont();
        FONT_TITLE_BOLD = fontProvider.getLNFontTitleBold();
        FONT_MONOSPACED_EDITOR = fontProvider.getMonospacedEditorLNFont();
        FONT_TITLE_ITALIC = fontProvider.getLNFontTitleItalic();
        FONT_COURIER_NEW = fontProvider.getMonospaceLNFont();
        FONT_COURIER_NEW_9 = fontProvider.getMonospaceLNFontSmall();
    }

    /**
     * Private base colors. The public constants below alias these same Color objects, so changing
     * one base value here recolors every constant and defaults entry that refers to it.
     */
    private static final Color darkBlue = new Color(0, 79, 135);
    private static final Color blue = new Color(0, 105, 180);
    /**
     * Same RGB as blue but with alpha 76 of 255, so what lies beneath shows through. It backs the
     * blue selection background, button focus, the period range chooser and scroll-thumb hover.
     */
    private static final Color blueTranslucent = new Color(0, 105, 180, 76);
    private static final Color mediumBlue = new Color(98, 145, 198);
    private static final Color lightBlue = new Color(204, 227, 255);
    private static final Color paleBlue = new Color(178, 210, 232);
    private static final Color greyBlue = new Color(225, 235, 245);
    /**
     * Backs COLOR_APPLICATION_BACKGROUND_BLUE and, through it, the menu panel background.
     */
    private static final Color applicationBackgroundBlue = new Color(245, 248, 250);
    private static final Color whiteDisabled = new Color(252, 252, 252);
    private static final Color lightGrey = new Color(236, 236, 236);
    private static final Color borderLightGrey = new Color(224,224,224);
    /**
     * Alpha 126 of 255. It backs COLOR_BACKGROUND_GREY_HOVER and, through that, the button hover
     * colors and the memory monitor progress color.
     */
    private static final Color greyHoverTranslucent = new Color(210,210,210,126);
    private static final Color grey = new Color(210, 210, 210);
    private static final Color borderGrey = new Color(180,180,180);
    private static final Color darkGrey = new Color(102, 102, 102 );
    /**
     * Backs COLOR_CAPTION_LABEL and nothing else.
     */
    private static final Color captionGrey = new Color(82, 82, 82);
    private static final Color darkestGrey = new Color(31,31,31);
    private static final Color lightGreen = new Color(214, 233, 198);
    private static final Color green = new Color(174, 238, 162);
    private static final Color darkGreen = new Color(0, 153, 0);
    private static final Color yellow = new Color(255,247,179);
    private static final Color orange = new Color(243,198,139);
    private static final Color red = new Color(243,146,139);
    private static final Color darkRed = new Color(150,0,24);
    private static final Color brightRed = new Color(222,0,0);
    private static final Color purple = new Color(209,145,198);
    private static final Color berry = new Color(165,2,125);

    /**
     * Each fading color here is built with the same color as both arguments. FADING_COLOR_BLUE is
     * reused for the progress bar, the title edit background and toolbox window titles.
     */
    public static final FadingColor FADING_COLOR_BERRY = new FadingColor(berry,berry);
    public static final FadingColor FADING_COLOR_BLUE = new FadingColor(blue,blue);
    public static final FadingColor FADING_COLOR_WHITE = new FadingColor(Color.WHITE,Color.WHITE);

    /**
     * Border aliases. COLOR_BORDER_DARK_GREY also feeds the title, chart, popup menu and detail
     * pane border constants further down.
     */
    public static final Color COLOR_BORDER_LIGHT_GREY = borderLightGrey;
    public static final Color COLOR_BORDER_GREY = borderGrey;
    public static final Color COLOR_BORDER_DARK_GREY = darkGrey;
    public static final Color COLOR_BORDER_BLUE = blue;
    public static final Color COLOR_BORDER_BERRY = berry;
    public static final Color COLOR_BORDER_RED =  brightRed;

    /**
     * Alpha 0, so it is fully transparent whatever its RGB. It is set as
     * ComboBox.disabledBackground in the defaults table.
     */
    public static final Color TRANSPARENT_BACKGROUND = new Color(255,255,255,0);
    public static final Color COLOR_BACKGROUND_WHITE = Color.WHITE;
    public static final Color COLOR_BACKGROUND_WHITE_DISABLED = whiteDisabled;
    public static final Color COLOR_BACKGROUND_DARK_BLUE = darkBlue;
    public static final Color COLOR_BACKGROUND_BLUE = blue;
    public static final Color COLOR_BACKGROUND_LIGHT_BLUE = paleBlue;
    public static final Color COLOR_BACKGROUND_GREY_BLUE = greyBlue;
    public static final Color COLOR_BACKGROUND_LIGHT_GREY = lightGrey;
    public static final Color COLOR_BACKGROUND_GREY = grey;
    public static final Color COLOR_BACKGROUND_RED = red;
    public static final Color COLOR_BACKGROUND_BERRY = berry;
    public static final Color COLOR_BACKGROUND_LIGHT_GREEN = lightGreen;
    public static final Color COLOR_BACKGROUND_GREEN = green;
    public static final Color COLOR_APPLICATION_BACKGROUND_BLUE = applicationBackgroundBlue;
    public static final Color COLOR_BACKGROUND_YELLOW = yellow;
    public static final Color COLOR_BACKGROUND_ORANGE = orange;
    public static final Color COLOR_BACKGROUND_PURPLE = purple;

    /**
     * Hover and selection colors. The blue selection color is the translucent blue, while its
     * hover variant is an opaque literal.
     */
    public static final Color COLOR_BACKGROUND_GREY_HOVER = greyHoverTranslucent;
    public static final Color COLOR_BACKGROUND_GREY_SELECTION_HOVER = new Color(235,235,235);
    public static final Color COLOR_BACKGROUND_BLUE_SELECTION = blueTranslucent;
    public static final Color COLOR_BACKGROUND_BLUE_SELECTION_HOVER = new Color(143, 178, 203);

    /**
     * Literal colors not drawn from the private palette and not used elsewhere in this class.
     */
    public static final Color COLOR_ENGAGE_PURPLE = new Color(92,35,131);
    public static final Color COLOR_ENGAGE_LIGHT_BLUE = new Color(0,139,210);

    /**
     * Foreground aliases. The names do not always match the base color: COLOR_FOREGROUND_GREY is
     * darkGrey and COLOR_FOREGROUND_DARK_GREY is darkestGrey.
     */
    public static final Color COLOR_FOREGROUND_BLUE = blue;
    public static final Color COLOR_FOREGROUND_RED = darkRed;
    public static final Color COLOR_FOREGROUND_GREEN = darkGreen;
    public static final Color COLOR_FOREGROUND_DARK_BLUE = darkBlue;
    public static final Color COLOR_FOREGROUND_GREY = darkGrey;
    public static final Color COLOR_FOREGROUND_DARK_GREY = darkestGrey;
    public static final Color COLOR_FOREGROUND_BERRY = berry;
    public static final Color COLOR_FOREGROUND_ORANGE = orange;
    /**
     * A literal color rather than the palette's darkRed, which COLOR_FOREGROUND_RED uses.
     */
    public static final Color COLOR_FOREGROUND_COUNTER_BOOKING_RED = new Color(212,72,68);


    /**
     * Row format backgrounds. The yellow and green entries alias other public constants, which are
     * declared above as Java requires for a simple-name reference in a static initializer.
     */
    public static final Color COLOR_ROW_FORMAT_BACKGROUND_BLUE = mediumBlue;
    public static final Color COLOR_ROW_FORMAT_BACKGROUND_LIGHT_BLUE = lightBlue;
    public static final Color COLOR_ROW_FORMAT_BACKGROUND_GREY = grey;
    public static final Color COLOR_ROW_FORMAT_BACKGROUND_LIGHT_GREY = lightGrey;
    public static final Color COLOR_ROW_FORMAT_BACKGROUND_YELLOW = COLOR_BACKGROUND_YELLOW;
    public static final Color COLOR_ROW_FORMAT_BACKGROUND_GREEN = COLOR_BACKGROUND_GREEN;

    public static final Color COLOR_CAPTION_LABEL = captionGrey;
    /**
     * Hyperlinks reuse the blue background color, and the defaults table sets it as
     * Hyperlink.foreground.
     */
    public static final Color COLOR_HYPERLINK = COLOR_BACKGROUND_BLUE;

    /**
     * Panels are plain white. The defaults table applies this to panels, tabbed panes, split panes
     * and option panes.
     */
    public static final Color COLOR_BACKGROUND_PANEL = Color.WHITE;

    /**
     * Set as LNTitle.background1, LNTitle.background2 and TitledBorder.titleBackground.
     */
    public static final FadingColor FADING_COLOR_TITLE = new FadingColor(COLOR_BORDER_DARK_GREY,COLOR_BORDER_DARK_GREY);
    public static final FadingColor FADING_COLOR_TITLE_COMPONENTS = new FadingColor(greyBlue,greyBlue);

    /**
     * Form panels switch their border from light grey to blue while in edit mode, per the two
     * border constants.
     */
    public static final FadingColor FORM_PANEL_BACKGROUND_COLOR = FADING_COLOR_WHITE;
    public static final Color FORM_PANEL_BORDER_COLOR_EDIT = COLOR_BORDER_BLUE;
    public static final Color FORM_PANEL_BORDER_COLOR = COLOR_BORDER_LIGHT_GREY;
    /**
     * Both title insets are 10.
     */
    public static final int FORM_PANEL_BORDER_TITLE_TOP_INSET = 10;
    public static final int FORM_PANEL_BORDER_TITLE_BOTTOM_INSET = 10;
    /**
     * Tabbed pane colors alias the general blue and white constants.
     */
    public static final Color COLOR_TABBED_PANE_BORDER = COLOR_BACKGROUND_BLUE;
    public static final Color COLOR_BACKGROUND_TABBED_PANE = COLOR_BACKGROUND_WHITE;

    /**
     * Main menu constants. Its panel background is the pale application blue, while the menu bar
     * itself is white.
     */
    public static final FadingColor FADING_COLOR_MAIN_MENU = FADING_COLOR_WHITE;
    public static final Color COLOR_BACKGROUND_MENU_PANEL = COLOR_APPLICATION_BACKGROUND_BLUE;

    public static final Color DETAIL_PANEL_TITLE_PANE_BORDER_COLOR = COLOR_BORDER_DARK_GREY;

    public static final Color MENU_BAR_BACKGROUND_COLOR = Color.WHITE;

    /**
     * Explorer borders chain through FORM_PANEL_BORDER_COLOR, so they change together with form
     * panel borders.
     */
    public static final Color EXPLORER_BORDER_COLOR = FORM_PANEL_BORDER_COLOR;
    public static final Color EXPLORER_DIMENSION_PANEL_BORDER_COLOR = EXPLORER_BORDER_COLOR;
    public static final Color COLOR_BACKGROUND_EXPLORER_DIMENSION_PANEL = Color.WHITE;
    public static final Color MAIN_MENU_BORDER_COLOR = COLOR_BORDER_GREY;
    public static final Color DETAIL_PANEL_TITLE_PANE_FOREGROUND = Color.BLACK;

    /**
     * Dark blue is shared by loaded tree nodes and table label cell text.
     */
    public static final Color TREE_NODE_LOADED_COLOR = COLOR_FOREGROUND_DARK_BLUE;
    /**
     * Set as LNTableEditableCell.background, while greyCellBackground below is that cell kind's
     * marginBackground.
     */
    public static final LNCellBackground EDITABLE_CELL_BACKGROUND = LNCellBackground.UNIQUE_GREY_BLUE;
    private static final LNCellBackground greyCellBackground = LNCellBackground.UNIQUE_GREY;
    /**
     * Used as the foreground of column and corner label cells. Row label cells use black instead.
     */
    public static final Color TABLE_LABEL_CELL_FOREGROUND = COLOR_FOREGROUND_DARK_BLUE;

    public static final Color EDITOR_PANE_BACKGROUND_COLOR = Color.WHITE;

    /**
     * Button state colors. Focus uses the translucent blue, pressed uses opaque blue, and hover
     * with or without focus shares the translucent grey.
     */
    public static final Color BUTTON_BACKGROUND_COLOR = Color.WHITE;
    public static final Color BUTTON_BORDER_COLOR = COLOR_BORDER_GREY;
    public static final Color BUTTON_BACKGROUND_HOVER = COLOR_BACKGROUND_GREY_HOVER;
    public static final Color BUTTON_BACKGROUND_FOCUS = COLOR_BACKGROUND_BLUE_SELECTION;
    public static final Color BUTTON_BORDER_FOCUS = COLOR_BACKGROUND_BLUE;
    public static final Color BUTTON_BACKGROUND_FOCUS_HOVER = COLOR_BACKGROUND_GREY_HOVER;
    public static final Color BUTTON_BACKGROUND_PRESSED = COLOR_BACKGROUND_BLUE;

    /**
     * The period range chooser background uses the translucent selection blue, and its hover uses
     * the opaque pale blue.
     */
    public static final Color PERIOD_RANGE_CHOOSER_BACKGROUND_COLOR = COLOR_BACKGROUND_BLUE_SELECTION;
    public static final Color PERIOD_RANGE_CHOOSER_LINE_PANEL_BACKGROUND_COLOR = Color.WHITE;
    public static final Color PERIOD_RANGE_CHOOSER_BACKGROUND_COLOR_HOVER = COLOR_BACKGROUND_LIGHT_BLUE;

    /**
     * Popup menus get a line border in this dark grey through PopupMenu.border, and separators
     * draw dark grey on white.
     */
    public static final Color POP_UP_MENU_COLOR_BORDER =  COLOR_BORDER_DARK_GREY;
    public static final Color SEPARATOR_COLOR_FOREGROUND = darkGrey;
    public static final Color SEPARATOR_COLOR_BACKGROUND = COLOR_BACKGROUND_WHITE;

    /**
     * The scroll bar thumb is solid blue and turns to the translucent blue on hover.
     */
    public static final Color COLOR_BACKGROUND_SCROLLBAR_THUMB = blue;
    public static final Color COLOR_BACKGROUND_SCROLLBAR_THUMB_HOVER = blueTranslucent;


    // Chart Colors
    public static final Color CHART_BORDER_COLOR = COLOR_BORDER_DARK_GREY;
    /**
     * Fifteen fill colors, all but one taken from the palette, with the darker tones listed first.
     */
    public static final Color[] CHART_FILL_PAINT_COLORS = new Color[] {
            darkBlue,
            darkRed,
            darkGreen,
            berry,
            mediumBlue,
            orange,
            blue,
            red,
            green,
            purple,
            lightBlue,
            yellow,
            greyBlue,
            new Color(217,170,169),
            lightGreen
    };

    /**
     * Nine greys, from black up to 225 per channel, in steps of 25 after the first jump from 0 to
     * 50.
     */
    public static final Color[] HICHERT_CHART_FILL_PAINT_COLORS = new Color[] {
            new Color(0,0,0),
            new Color(50,50,50),
            new Color(75,75,75),
            new Color(100,100,100),
            new Color(125,125,125),
            new Color(150,150,150),
            new Color(175,175,175),
            new Color(200,200,200),
            new Color(225,225,225)
    };

    /**
     * Eight colors. Four palette blues run from darkest to palest, followed by four literals whose
     * red falls from 230 to 160 and green from 200 to 40 while blue stays 255.
     */
    public static final Color[] ALTERNATIVE_HICHERT_CHART_FILL_PAINT_COLORS = new Color[] {
            darkBlue,
            blue,
            mediumBlue,
            paleBlue,
            new Color(230,200,255),
            new Color(210,160,255),
            new Color(180,100,255),
            new Color(160,40,255)
    };


    /**
     * Map with UI defaults for use with {@link UIDefaults#putDefaults(Object[])}
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final Object[] uiDefaultsEntries =
            new Object[]
                    {
                            "FormattedTextFieldUI", LNFormattedTextFieldUI.class.getName(),
                            "PasswordFieldUI", LNPasswordFieldUI.class.getName(),
                            "MenuUI", LNMenuUI.class.getName(),
                            "LNMenuBarUI", LNMenuBarUI.class.getName(),
                            "CheckBoxMenuItemUI", LNCheckBoxMenuItemUI.class.getName(),
                            "RadioButtonMenuItemUI", LNRadioButtonMenuItemUI.class.getName(),
                            "LNMenuItemUI", LNMenuItemUI.class.getName(),
                            "LNComboBoxUI", LNComboBoxUI.class.getName(),
                            "TreeSelectionFieldUI", TreeSelectionFieldUI.class.getName(),
                            "ListSelectionFieldUI", ListSelectionFieldUI.class.getName(),
                            "LNTreeUI", LNTreeUI.class.getName(),
                            "ToolTipUI", LNToolTipUI.class.getName(),
                            "LabelUI", LNLabelUI.class.getName(),
                            "EditorPaneUI", LNEditorPaneUI.class.getName(),
                            "CheckBoxUI", LNCheckBoxUI.class.getName(),
                            "RadioButtonUI", LNRadioButtonUI.class.getName(),
                            "PanelUI", LNPanelUI.class.getName(),
                            "LNButtonUI", LNButtonUI.class.getName(),
                            "LNTextAreaUI", LNTextAreaUI.class.getName(),

                            "PopupMenuUI", LNComboPopupUI.class.getName(),
                            "LNIndeterminateProgressBarUI", LNIndeterminateProgressBarUI.class.getName(),
                            "OverlyingScrollBarUI", OverlyingScrollBarUI.class.getName(),
                            "BasicOptionPaneUI", OverlyingScrollBarUI.class.getName(),

                            "Panel.background", COLOR_BACKGROUND_PANEL,
                            "TabbedPane.background", COLOR_BACKGROUND_PANEL,
                            "SplitPane.background", COLOR_BACKGROUND_PANEL,
                            "OptionPane.background", COLOR_BACKGROUND_PANEL,

                            "ComboBox.disabledBackground", TRANSPARENT_BACKGROUND,
                            "ComboBox.background", COLOR_BACKGROUND_WHITE,
                            "ComboBox.selectionForeground", COLOR_FOREGROUND_DARK_GREY,
                            "ComboBox.selectionBackground", COLOR_BACKGROUND_GREY_SELECTION_HOVER,
                            "TabbedPane.ancestorInputMap",new InputMap(),
                            "Menu.useMenuBarBackgroundForTopLevel", true,
                            "MenuItem.border", BorderFactory.getDefaultBorderFactory().createEmptyBorder(),
                            "MenuItem.background", COLOR_BACKGROUND_WHITE,
                            "MenuItem.selectedForeground", COLOR_FOREGROUND_DARK_GREY,
                            "MenuItem.checkIcon", new ImageIcon(),
                            "MenuItem.selectionForeground", COLOR_FOREGROUND_DARK_GREY,
                            "MenuItem.selectionBackground", COLOR_BACKGROUND_GREY_SELECTION_HOVER,
                            "CheckBoxMenuItem.background", COLOR_BACKGROUND_WHITE,
                            "CheckBoxMenuItem.selectedBackground", COLOR_BACKGROUND_GREY_SELECTION_HOVER,
                            "CheckBoxMenuItem.selectedForeground",COLOR_FOREGROUND_DARK_GREY,
                            "CheckBox.focus",blue,

                            "Menu.border", BorderFactory.getDefaultBorderFactory().createEmptyBorder(),
                            "Menu.background", Color.WHITE,
                            "Menu.foreground", Color.BLACK,
                            "Menu.selectionForeground", COLOR_FOREGROUND_DARK_GREY,
                            "Menu.selectedBackground", COLOR_BACKGROUND_GREY_SELECTION_HOVER,
                            "Separator.background", SEPARATOR_COLOR_BACKGROUND,
                            "Separator.foreground", SEPARATOR_COLOR_FOREGROUND,
                            "PopupMenu.border", BorderFactory.getDefaultBorderFactory().createLineBorder(POP_UP_MENU_COLOR_BORDER),
                            "Tree.expandedIcon", SwingIcon.TRIANGLE_EXPAND,
                            "Tree.collapsedIcon",SwingIcon.TRIANGLE_COLLAPSE,

                            "JComboBox.selectedBackground", Color.red,

                            "TextField.inactiveForeground", new Color(109, 109, 109),
                            "EditorPane.inactiveForeground", Color.black,
                            "FormattedTextField.inactiveForeground", Color.black,
                            "PasswordField.inactiveForeground", Color.black,
                            "TextArea.inactiveForeground", Color.black,
                            "TextPane.inactiveForeground", Color.black,

                            "ProgressBar.font", FONT_STANDARD,
                            "ProgressBar.backgroundColor", Color.white,
                            "ProgressBar.progressColor", FADING_COLOR_BLUE,
                            "ProgressBar.borderColor", COLOR_BORDER_LIGHT_GREY,
                            "ProgressBar.foreground", COLOR_BACKGROUND_BLUE,
                            "ImageEditor.borderColor", COLOR_BORDER_GREY,
                            "ImageEditor.backgroundColor", Color.WHITE,
                            "MemoryMonitorComponent.progressColor", new FadingColor(COLOR_BACKGROUND_GREY_HOVER),

                            "PeriodRangeChooser.font", FONT_STANDARD,
                            "PeriodRangeChooser.selectedBackground", SystemColor.textHighlight,
                            "PeriodRangeChooser.selectedForeground", SystemColor.textHighlightText,

                            // Hyperlinks
                            "Hyperlink.font", FONT_STANDARD_BOLD,
                            "Hyperlink.foreground", COLOR_HYPERLINK,
                            "Hyperlink.rolloverForeground", COLOR_BACKGROUND_DARK_BLUE,
                            "Hyperlink.disabledForeground", COLOR_BORDER_DARK_GREY,

                            // Title Bar
                            "LNTitle.background1", FADING_COLOR_TITLE,
                            "LNTitle.background2", FADING_COLOR_TITLE,
                            "LNTitle.editBackground", FADING_COLOR_BLUE,


                            // Titled Border
                            "TitledBorder.titleColor" , COLOR_BACKGROUND_BLUE,
                            "TitledBorder.borderColor", FORM_PANEL_BORDER_COLOR,
                            "TitledBorder.titleFont", FONT_TITLED_BORDER,
                            "TitledBorder.titleForeground", darkestGrey,
                            "TitledBorder.titleBackground", FADING_COLOR_TITLE,

                            // SubForm Border
                            "SubFormBorder.font", FONT_STANDARD,
                            "SubFormBorder.foreground", Color.BLACK,

                            // Text fields
                            "Text.borderColor", COLOR_BORDER_GREY,
                            "Text.editBorderColor", COLOR_BORDER_BLUE,

                            // ToolBox Windows
                            "ToolBoxWindow.borderColor", COLOR_BORDER_LIGHT_GREY,
                            "ToolBoxWindow.titleBackground", FADING_COLOR_BLUE,
                            "ToolBoxWindow.titleRollOverBackground", FADING_COLOR_BERRY,

                            // Table
                            "LNTable.selectedBackground", COLOR_BACKGROUND_BLUE_SELECTION,
                            "LNTable.focusedCellBorderStyle", LNCellBorderStyle.FOCUS_BORDER,
                            "LNTable.commentBackground", Color.white,
                            "LNTable.commentBorderColor", COLOR_BORDER_BLUE,
                            "LNTable.commentBorderWidth", 1,

                            // Table Cell
                            "LNTableCell.font", FONT_STANDARD,
                            "LNTableCell.traversable", Boolean.TRUE,
                            "LNTableCell.rightBorder", LNCellBorderStyle.GRAY,
                            "LNTableCell.foreground", Color.black,
                            "LNTableCell.background", LNCellBackground.UNIQUE_WHITE,
                            "LNTableCell.topMarginHeight", 0,
                            "LNTableCell.bottomMarginHeight", 0,
                            "LNTableCell.marginBackground", LNCellBackground.UNIQUE_WHITE,
                            "LNTableCell.cellContentFormatter", defaultCellFormatter,

                            // Table Column Label Cell
                            "LNTableColumnLabelCell.font", FONT_STANDARD,
                            "LNTableColumnLabelCell.traversable", Boolean.FALSE,
                            "LNTableColumnLabelCell.foreground", TABLE_LABEL_CELL_FOREGROUND,
                            "LNTableColumnLabelCell.background", LNCellBackground.UNIQUE_WHITE,
                            "LNTableColumnLabelCell.rightBorder", LNCellBorderStyle.GRAY,
                            "LNTableColumnLabelCell.bottomBorder", LNCellBorderStyle.BLACK,
                            "LNTableColumnLabelCell.topMarginHeight", 0,
                            "LNTableColumnLabelCell.bottomMarginHeight", 0,
                            "LNTableColumnLabelCell.marginBackground", LNCellBackground.UNIQUE_WHITE,
                            "LNTableColumnLabelCell.cellContentFormatter", nilCellFormatter,

                            // Table Row Label Cell
                            "LNTableRowLabelCell.font", FONT_STANDARD,
                            "LNTableRowLabelCell.traversable", Boolean.FALSE,
                            "LNTableRowLabelCell.foreground", Color.black,
                            "LNTableRowLabelCell.background", LNCellBackground.UNIQUE_WHITE,
                            "LNTableRowLabelCell.rightBorder", LNCellBorderStyle.BLACK,
                            "LNTableRowLabelCell.topMarginHeight", 0,
                            "LNTableRowLabelCell.bottomMarginHeight", 0,
                            "LNTableRowLabelCell.marginBackground", LNCellBackground.UNIQUE_WHITE,
                            "LNTableRowLabelCell.cellContentFormatter", defaultCellFormatter,

                            // Table Corner Label Cell
                            "LNTableCornerLabelCell.font", FONT_STANDARD,
                            "LNTableCornerLabelCell.traversable", Boolean.FALSE,
                            "LNTableCornerLabelCell.foreground", TABLE_LABEL_CELL_FOREGROUND,
                            "LNTableCornerLabelCell.background", LNCellBackground.UNIQUE_WHITE,
                            "LNTableCornerLabelCell.rightBorder", LNCellBorderStyle.BLACK,
                            "LNTableCornerLabelCell.bottomBorder", LNCellBorderStyle.BLACK,
                            "LNTableCornerLabelCell.topMarginHeight", 0,
                            "LNTableCornerLabelCell.bottomMarginHeight", 0,
                            "LNTableCornerLabelCell.marginBackground", LNCellBackground.UNIQUE_WHITE,
                            "LNTableCornerLabelCell.cellContentFormatter", nilCellFormatter,

                            // Table Editable Cell
                            "LNTableEditableCell.background", EDITABLE_CELL_BACKGROUND,
                            "LNTableEditableCell.marginBackground", greyCellBackground,

                            //Button
                            "Button.defaultButtonFollowsFocus", Boolean.TRUE,
                            "Button.background", BUTTON_BACKGROUND_COLOR,
                            "Button.disabledText", borderGrey,


                            //tooltip
                            "ToolTip.font", FONT_STANDARD,
                            "ToolTip.background", COLOR_BACKGROUND_WHITE,

                            // Icons for JOptionPanes
                            "OptionPane.questionIcon", ResourceXFactory.getInstance().loadIcon("help", 32),
                            "OptionPane.warningIcon", ResourceXFactory.getInstance().loadIcon("warning", 32),
                            "OptionPane.informationIcon", ResourceXFactory.getInstance().loadIcon("information", 32),
                            "OptionPane.errorIcon", ResourceXFactory.getInstance().loadIcon("error", 32),
                    };

    /*  This is the end of the look and feel specification */


    /**
     * Returns the UI color {@code name}.
     *
     * @param name name of the UI color
     * @return a Color.
     * @see UIManager#getColor(Object)
     */
    public static Color getUIColor(String name)
    {
        // Reads from the current UIManager defaults, so the application colors are only visible
        // after installLookAndFeel has run. UIManager.getColor returns null for a missing key and
        // for a value that is not a Color, for example the FadingColor stored under
        // LNTitle.background1.
        return UIManager.getColor(name);
    }


    /**
     * Returns the UI fading color {@code name}.
     *
     * @param name name of the UI fading color
     * @return a FadingColor.
     * @see UIManager#get(Object)
     */
    public static FadingColor getUIFadingColor(String name)
    {
        // A missing key gives null, which the cast passes through. A key holding a plain Color,
        // such as Panel.background, throws ClassCastException.
        return (FadingColor)UIManager.get(name);
    }


    /**
     * Installs a new {@link javax.swing.LookAndFeel}, configured for the application.
     *
     * @param translationService The translation service the look and feel will use for translating UI-elements
     * @see UIManager#installLookAndFeel(String, String) */
    public static void installLookAndFeel(UITranslationService translationService)
    {
        // Compares by reference, so a second call with the same instance does nothing. Because the
        // field starts as null, a first call with null also returns here without touching Swing.
        if(LookAndFeel.translationService == translationService)
        {
            return;
        }

        // The service is stored before any Swing work. If a later step throws, the service is
        // still recorded, and a retry with the same instance returns early at the check above.
        LookAndFeel.translationService = translationService;

        // Translated strings are copied only when a display is available. In headless mode the
        // bundle is never loaded.
        if (!GraphicsEnvironment.isHeadless())
        {
            final UIDefaults defaults = UIManager.getDefaults();
            try
            {
                // The bundle is looked up for the service's locale with normal ResourceBundle
                // fallback, and a missing bundle is skipped without error. Each key is put into
                // the UIManager defaults as is, before the look and feel is set. Values put this
                // way sit in UIManager's own layer, which outranks the look and feel's values and
                // is kept when the look and feel changes. A null service arriving after a non-null
                // one fails here, or at setDefaultLocale when headless, with NullPointerException.
                final ResourceBundle rb = ResourceBundle.getBundle("com.calnolio.lisa.locale.resourcebundle.swing", translationService.getLocale());
                final Enumeration<String> keys = rb.getKeys();
                while (keys.hasMoreElements())
                {
                    final String key = keys.nextElement();
                    defaults.put(key, rb.getObject(key));
                }
            }
            catch (MissingResourceException mre)
            {
                //ignore and continue
            }
        }

        try
        {
            if (!GraphicsEnvironment.isHeadless())
            {
                // Asks AWT to lay out window contents continuously while a window is being
                // resized, where the platform supports it. This is also skipped when headless.
                Toolkit.getDefaultToolkit().setDynamicLayout(true);
            }
        }
        catch (MissingResourceException mre)
        {
            throw mre;
        }

        // Applies to components created after this call. Existing components keep their locale.
        JComponent.setDefaultLocale(LookAndFeel.translationService.getLocale());

        try
        {
            // Starts from the platform's native look and feel. A failure is logged as fatal, but
            // the method carries on, so the custom defaults are still laid over whichever look and
            // feel is current.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            Logger.fatal(e);
        }

        // Read again after the look and feel is set, so the entries below take effect over the
        // newly installed look and feel.
        final UIDefaults defaults = UIManager.getDefaults();
        try
        {
            // uiDefaultsEntries is a flat array of alternating keys and values, so its length must
            // stay even. Keys ending in UI map a Swing UI class id to a delegate class name. Swing
            // builds that delegate for any component whose getUIClassID returns the key, so
            // standard ids such as LabelUI replace the system delegate for every label. Ids such
            // as LNButtonUI only affect components reporting that id. The remaining keys set
            // colors, fonts, borders, option pane icons and per-kind table-cell settings.
            defaults.putDefaults(uiDefaultsEntries);

            // Mac bindings are added only now, because the text input maps they edit belong to the
            // look and feel installed just above.
            if(SystemUtil.isMac_OS_X())
            {
                applyMacDefaults(defaults);
            }
        }
        catch (MissingResourceException mre)
        {
            throw mre;
        }

        // getClassLoader returns null only for classes loaded by the bootstrap loader, which is
        // why the entry is skipped in that case.
        final ClassLoader classLoader = LookAndFeel.class.getClassLoader();
        try
        {
            if(classLoader != null)
            {
                // UIDefaults reads the ClassLoader entry when it loads delegate classes that the
                // table names by string, so the custom UI classes resolve through the loader that
                // loaded this class.
                defaults.put("ClassLoader", classLoader);
            }
        }
        catch (MissingResourceException mre)
        {
            throw mre;
        }
    }


    /**
     * Finds a matching print version for the {@link LNFont} entry specified.
     *
     * @param font The screen font that needs a print equivalent
     * @return The best match for displaying the given font on a printer
     */
    public static LNFont derivePrintFont(LNFont font)
    {
        // Only FONT_STANDARD and FONT_STANDARD_ITALIC have print equivalents, checked in that
        // order. Matching relies on LNFont.equals, and a null font throws NullPointerException at
        // the first comparison.
        try
        {
            if(font.equals(FONT_STANDARD))
            {
                return FONT_STANDARD_PRINT;
            }

        }
        catch (MissingResourceException mre)
        {
            throw mre;
        }

        try
        {
            if(font.equals(FONT_STANDARD_ITALIC))
            {
                return FONT_STANDARD_ITALIC_PRINT;
            }
        }
        catch (MissingResourceException mre)
        {
            throw mre;
        }

        // Any other font is returned unchanged, so a non-null argument always yields a non-null
        // font.
        return font;
    }

    /**
     * Converts a standard {@link Color} to a string representation that is compatible
     * with Cascading Style Sheets.
     *
     * @param color The color
     * @return A string containing the css representation of the color
     */
    public static String toCSSColor(Color color)
    {
        // Builds #rrggbb in lower-case hex from the red, green and blue channels. Alpha is
        // dropped, so TRANSPARENT_BACKGROUND yields the same string as white. Each channel is
        // padded by prefixing 00 and keeping the last two characters through FormatUtil.right. For
        // blue (0, 105, 180), 0 gives 000 then 00, 105 gives 0069 then 69, and 180 gives 00b4 then
        // b4, for a result of #0069b4.
        return "#" + FormatUtil.right("00" + Integer.toHexString(color.getRed()), 2)
                + FormatUtil.right("00" + Integer.toHexString(color.getGreen()), 2)
                + FormatUtil.right("00" + Integer.toHexString(color.getBlue()), 2);
    }

    /**
     * Supplies the fonts that the static block reads into the LNFont constants. Both
     * implementations in this class return a newly built LNFont on each call.
     */
    public interface FontProvider
    {
        /**
         * Returns the most standard font used by the application.
         *
         * @return a font that can be used for standard text.
         */
        LNFont getStandardLNFont();

        /**
         * Returns the standard font for the menu folder.
         *
         * @return a font
         */
        LNFont getStandardLNFontMenuFolder();

        /**
         * Returns the standard font for the menu content.
         *
         * @return a font
         */
        LNFont getStandardLNFontMenuContent();

        /**
         * Returns the bold version of the standard font used by the application.
         *
         * @return a font that can be used for bold standard text.
         */
        LNFont getStandardLNFontBold();

        /**
         * Returns a small font used by the application, has bold appearance.
         *
         * @return a font that can be used for small text.
         */
        LNFont getSmallLNFontBold();

        /**
         * Returns the standard font for rendering html.
         *
         * @return a font that can be used to render html.
         */
        LNFont getStandardLNFontHTML();

        /**
         * Returns the standard font for rendering html chapter-texts.
         *
         * @return a font that can be used to render html chapter-level.
         */
        LNFont getStandardLNFontHTMLChapter();


        /**
         * Returns the standard print font.
         *
         * @return a font that can be used to print standard text.
         */
        LNFont getPrintLNFontStandard();

        /**
         * Returns the standard font (italic) used for printing.
         *
         * @return a font that can be used to print italic text.
         */
        LNFont getPrintLNFontItalic();

        /**
         * Returns the print font used for rendering headers of a page.
         *
         * @return a small print font used for rendering page headers.
         */
        LNFont getPrintHeaderLNFont();

        /**
         * Returns the standard font used for rendering form panel titles.
         *
         * @return the font.
         */
        LNFont getFormPanelTitleLNFont();

        /**
         * Returns the standard font used for rendering workspace titles.
         *
         * @return the font.
         */
        LNFont getWorkspaceTitleLNFont();

        /**
         * Returns the standard font used for rendering view titles.
         *
         * @return the font.
         */
        LNFont getViewTitleLNFont();


        /**
         * Returns a bold version of the font used for rendering titles.
         *
         * @return a bold version of the title-font.
         */
        LNFont getLNFontTitleBold();


        /**
         * Returns an italic version of the font used for rendering titles.
         *
         * @return an italic version of the title-font.
         */
        LNFont getLNFontTitleItalic();


        /**
         * Returns a monospace font used by the application.
         *
         * @return a monospace font.
         */
        LNFont getMonospaceLNFont();

        /**
         * Returns a small monospace font used by the application.
         *
         * @return a small monospace font.
         */
        LNFont getMonospaceLNFontSmall();

        /**
         * Returns a monospaced font that is appropriate for rendering text-editing fields.
         *
         * @return an editor version of the monospace font.
         */
        LNFont getMonospacedEditorLNFont();

        /**
         * Returns the standard font (italic) used by the application.
         *
         * @return a font that can be used to print italic text.
         */
        LNFont getStandardLNFontItalic();

        /**
         * Returns an underlined version of the standard font used by the application.
         *
         * @return a font that can be used to print underlined text.
         */
        LNFont getStandardLNFontUnderlined();
    }

    /**
     * On macOS, texts are copied, cut, pasted and selected whole with the command key instead of control.
     */
    private static void applyMacDefaults(UIDefaults defaults) {
        // Six text component kinds have their focus input maps edited in place.
        final String[] inputMaps = {"TextField.focusInputMap", "FormattedTextField.focusInputMap", "PasswordField.focusInputMap",
                "TextArea.focusInputMap", "TextPane.focusInputMap", "EditorPane.focusInputMap"};
        for (String inputMapKey : inputMaps) {
            // UIDefaults.get resolves lazily stored values before the test. The instanceof check
            // skips keys the installed look and feel lacks, since it is false for null, as well as
            // keys holding anything other than an InputMap.
            if (defaults.get(inputMapKey) instanceof InputMap) {
                final InputMap inputMap = (InputMap) defaults.get(inputMapKey);
                // Command-key strokes are added next to the bindings the map already holds, so
                // existing control-key shortcuts remain. Because the map is edited in place inside
                // the defaults, components that later take this map get the command bindings.
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_DOWN_MASK), DefaultEditorKit.copyAction);
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.META_DOWN_MASK), DefaultEditorKit.cutAction);
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.META_DOWN_MASK), DefaultEditorKit.pasteAction);
                inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.META_DOWN_MASK), DefaultEditorKit.selectAllAction);
            }
        }
    }

    /**
     * Chosen by the static block on every non-Windows system. Its fonts come from the
     * LEGACY_WINDOWS_DEFAULT group of Font constants, with separate constants for monospace and
     * workspace titles.
     */
    private static class LegacyWindowsFontProvider implements FontProvider
    {
        public LNFont getStandardLNFont()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT);
        }

        public LNFont getStandardLNFontUnderlined()
        {
            // Built through Font.valueOf from FontFamily.TAHOMA at FontSize.FS_9, with the three
            // flags set to false, false, true, instead of from a named constant.
            return new LNFont(Font.valueOf(FontFamily.TAHOMA, FontSize.FS_9, false, false, true));
        }

        public LNFont getStandardLNFontMenuFolder()
        {
            // The menu folder uses the X_LARGE constant and menu content uses LARGE, while
            // DefaultFontProvider uses DEFAULT_LARGE and DEFAULT for the same pair.
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_X_LARGE);
        }

        public LNFont getStandardLNFontMenuContent()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_LARGE);
        }

        public LNFont getStandardLNFontBold()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_BOLD);
        }

        public LNFont getSmallLNFontBold()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_BOLD_SMALL);
        }

        public LNFont getStandardLNFontHTML()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT);
        }

        public LNFont getStandardLNFontHTMLChapter()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_LARGE);
        }

        public LNFont getPrintLNFontStandard()
        {
            // The print standard font comes from the same constant as the screen standard font, so
            // derivePrintFont returns a separate LNFont built from an identical source.
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT);
        }

        public LNFont getPrintLNFontItalic()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_ITALIC);
        }

        public LNFont getPrintHeaderLNFont()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_SMALL);
        }

        public LNFont getFormPanelTitleLNFont()
        {
            // Form panel titles share the LARGE constant with menu content and HTML chapter text.
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_LARGE);
        }

        public LNFont getWorkspaceTitleLNFont()
        {
            // Workspace titles use the same Font constant in both providers.
            return new LNFont(Font.WORKSPACE_TITLE_FONT);
        }

        public LNFont getViewTitleLNFont()
        {
            // The view title takes the italic XL variant, and the bold title below takes the bold
            // XL variant.
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_ITALIC_XL);
        }

        public LNFont getLNFontTitleBold()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_BOLD_XL);
        }

        public LNFont getLNFontTitleItalic()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_ITALIC);
        }

        public LNFont getMonospaceLNFont()
        {
            // Both monospace fonts and the editor font are the same constants as in
            // DefaultFontProvider.
            return new LNFont(Font.LUCIDA_CONSOLE);
        }

        public LNFont getMonospaceLNFontSmall()
        {
            return new LNFont(Font.LUCIDA_CONSOLE_SMALL);
        }

        public LNFont getMonospacedEditorLNFont()
        {
            return new LNFont(Font.MONOSPACED);
        }

        public LNFont getStandardLNFontItalic()
        {
            return new LNFont(Font.LEGACY_WINDOWS_DEFAULT_FONT_ITALIC);
        }
    }

    /**
     * Chosen by the static block on Windows. Its fonts come from the DEFAULT group of Font
     * constants, with the same monospace, editor and workspace-title constants as the other
     * provider.
     */
    private static class DefaultFontProvider implements FontProvider
    {
        public LNFont getStandardLNFont()
        {
            return new LNFont(Font.DEFAULT);
        }

        @Override
        public LNFont getStandardLNFontUnderlined()
        {
            // Built through Font.valueOf from FontFamily.SEGOE_UI at FontSize.FS_10, with the same
            // three flags as the other provider's underlined font.
            return new LNFont(Font.valueOf(FontFamily.SEGOE_UI, FontSize.FS_10, false, false, true));
        }

        public LNFont getStandardLNFontMenuFolder()
        {
            return new LNFont(Font.DEFAULT_LARGE);
        }

        public LNFont getStandardLNFontMenuContent()
        {
            // Menu content uses the plain default font and the menu folder uses DEFAULT_LARGE.
            return new LNFont(Font.DEFAULT);
        }

        public LNFont getStandardLNFontBold()
        {
            return new LNFont(Font.DEFAULT_BOLD);
        }

        public LNFont getSmallLNFontBold()
        {
            return new LNFont(Font.DEFAULT_BOLD_SMALL);
        }

        public LNFont getStandardLNFontHTML()
        {
            return new LNFont(Font.DEFAULT);
        }

        public LNFont getStandardLNFontHTMLChapter()
        {
            return new LNFont(Font.DEFAULT_LARGE);
        }

        public LNFont getPrintLNFontStandard()
        {
            // As in the other provider, the standard print font comes from the same constant as
            // the screen standard font.
            return new LNFont(Font.DEFAULT);
        }

        public LNFont getPrintLNFontItalic()
        {
            return new LNFont(Font.DEFAULT_ITALIC);
        }

        public LNFont getPrintHeaderLNFont()
        {
            // The print header uses the small default constant.
            return new LNFont(Font.DEFAULT_SMALL);
        }

        public LNFont getFormPanelTitleLNFont()
        {
            // Form panel titles share DEFAULT_LARGE with the menu folder and HTML chapter text.
            return new LNFont(Font.DEFAULT_LARGE);
        }

        public LNFont getWorkspaceTitleLNFont()
        {
            return new LNFont(Font.WORKSPACE_TITLE_FONT);
        }

        public LNFont getViewTitleLNFont()
        {
            // View titles use the italic XL variant, and bold titles use the bold XL variant
            // below.
            return new LNFont(Font.DEFAULT_ITALIC_XL);
        }

        public LNFont getLNFontTitleBold()
        {
            return new LNFont(Font.DEFAULT_BOLD_XL);
        }

        public LNFont getLNFontTitleItalic()
        {
            // The italic title font and the standard italic font both come from DEFAULT_ITALIC,
            // which is also the print italic source.
            return new LNFont(Font.DEFAULT_ITALIC);
        }

        public LNFont getMonospaceLNFont()
        {
            return new LNFont(Font.LUCIDA_CONSOLE);
        }

        public LNFont getMonospaceLNFontSmall()
        {
            return new LNFont(Font.LUCIDA_CONSOLE_SMALL);
        }

        public LNFont getMonospacedEditorLNFont()
        {
            // The editor font is the MONOSPACED constant, not the Lucida Console constants used
            // for the other monospace fonts.
            return new LNFont(Font.MONOSPACED);
        }

        public LNFont getStandardLNFontItalic()
        {
            return new LNFont(Font.DEFAULT_ITALIC);
        }
    }
}
