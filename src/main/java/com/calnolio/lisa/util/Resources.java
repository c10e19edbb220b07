/*
 * Builds and serves a fixed catalogue of tree-table row formats, each keyed by an integer ID taken
 * from the RowFormat entries. The first getInstance call scales three margins and registers an
 * empty ResourceCacheContent with the application's system cache under this class's CacheID. It
 * then fills that content through initRowFormats, so the format map lives in the system cache
 * rather than in fields of this object. Lookups in getRowFormat and getRowFormatResource read the
 * map through the memoized getCacheContent. getChoosableRowFormats derives a sorted array of the
 * entries flagged choosable and caches it; each registration resets that array, and clear on the
 * content empties both.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.util.resources.RowFormatResource;
import com.calnolio.lisa.widgets.table.LNCellBackground;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.treetable.LNTreeTableRowFormat;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.application.Application;
import ln.application.cache.CacheContent;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.RowFormat;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Implements CacheOwner so that the one static cacheId links the content stored in the constructor
 * with the content read back in getCacheContent.
 */
public class Resources implements CacheOwner<Resources.ResourceCacheContent> {

	/**
	 * Each constant copies the integer ID of the same-named RowFormat entry, so callers and the
	 * map can use plain ints; the values are fixed once when the class initializes. Every ID,
	 * including those further down, is registered exactly once in initRowFormats, so all of them
	 * must differ from each other and from 0, or construction throws.
	 */
	public static final int FORMAT_FOLDER_ROOT = RowFormat.FORMAT_FOLDER_ROOT.getRowFormatID();
	public static final int FORMAT_FOLDER_1_BLUE = RowFormat.FORMAT_FOLDER_1_BLUE.getRowFormatID();
	public static final int FORMAT_FOLDER_2_YELLOW = RowFormat.FORMAT_FOLDER_2_YELLOW.getRowFormatID();
	public static final int FORMAT_FOLDER_3_GREEN = RowFormat.FORMAT_FOLDER_3_GREEN.getRowFormatID();
	public static final int FORMAT_FOLDER_4_STANDARD = RowFormat.FORMAT_FOLDER_4_STANDARD.getRowFormatID();
	public static final int FORMAT_FOLDER_4_STANDARD_RED = RowFormat.FORMAT_FOLDER_4_STANDARD_RED.getRowFormatID();
	public static final int FORMAT_FOLDER_4_STANDARD_GRAY = RowFormat.FORMAT_FOLDER_4_STANDARD_GRAY.getRowFormatID();
	public static final int FORMAT_FOLDER_4_STANDARD_BOLD = RowFormat.FORMAT_FOLDER_4_STANDARD_BOLD.getRowFormatID();
	public static final int FORMAT_FOLDER_5_DASHED = RowFormat.FORMAT_FOLDER_5_DASHED.getRowFormatID();
	public static final int FORMAT_FOLDER_6_BLACK = RowFormat.FORMAT_FOLDER_6_BLACK.getRowFormatID();
	public static final int FORMAT_FOLDER_7_LIGHT_BLUE = RowFormat.FORMAT_FOLDER_7_LIGHT_BLUE.getRowFormatID();
	public static final int FORMAT_FOLDER_8_GRAY = RowFormat.FORMAT_FOLDER_8_GRAY.getRowFormatID();
	public static final int FORMAT_FOLDER_9_LIGHT_GRAY = RowFormat.FORMAT_FOLDER_9_LIGHT_GRAY.getRowFormatID();

	public static final int FORMAT_CONTENT_BLUE = RowFormat.FORMAT_CONTENT_BLUE.getRowFormatID();
	public static final int FORMAT_CONTENT_BLUE_BOLD = RowFormat.FORMAT_CONTENT_BLUE_BOLD.getRowFormatID();
	public static final int FORMAT_CONTENT_RED = RowFormat.FORMAT_CONTENT_RED.getRowFormatID();
	public static final int FORMAT_CONTENT_RED_BOLD = RowFormat.FORMAT_CONTENT_RED_BOLD.getRowFormatID();
	public static final int FORMAT_CONTENT_GRAY = RowFormat.FORMAT_CONTENT_GRAY.getRowFormatID();
	public static final int FORMAT_CONTENT_GRAY_BOLD = RowFormat.FORMAT_CONTENT_GRAY_BOLD.getRowFormatID();
	public static final int FORMAT_CONTENT_BLACK = RowFormat.FORMAT_CONTENT_BLACK.getRowFormatID();
	public static final int FORMAT_CONTENT_BLACK_BOLD = RowFormat.FORMAT_CONTENT_BLACK_BOLD.getRowFormatID();
	public static final int FORMAT_CONTENT_TOTAL_SUM = RowFormat.FORMAT_CONTENT_TOTAL_SUM.getRowFormatID();
	public static final int FORMAT_CONTENT_TOTAL_SUM_BLUE = RowFormat.FORMAT_CONTENT_TOTAL_SUM_BLUE.getRowFormatID();
	public static final int FORMAT_CONTENT_BLUE_LINE = RowFormat.FORMAT_CONTENT_BLUE_LINE.getRowFormatID();

	public static final int FORMAT_MENU_FOLDER = RowFormat.FORMAT_MENU_FOLDER.getRowFormatID();

	/**
	 * IDs for empty and separator rows; the "Leere Zeilen" block in initRowFormats decides which
	 * of them are traversable.
	 */
	public static final int FORMAT_EMPTY_HALF_LINEHEIGHT = RowFormat.FORMAT_EMPTY_HALF_LINEHEIGHT.getRowFormatID();
	public static final int FORMAT_EMPTY_HALF_LINEHEIGHT_TRAVERSABLE = RowFormat.FORMAT_EMPTY_HALF_LINEHEIGHT_TRAVERSABLE.getRowFormatID();
	public static final int FORMAT_EMPTY_WHOLELINE = RowFormat.FORMAT_EMPTY_WHOLELINE.getRowFormatID();
	public static final int FORMAT_EMPTY_SEVERALLINE = RowFormat.FORMAT_EMPTY_SEVERALLINE.getRowFormatID();
	public static final int FORMAT_EMPTY_DOUBLELINE = RowFormat.FORMAT_EMPTY_DOUBLELINE.getRowFormatID();

	public static final int FORMAT_STANDARD_ORANGE = RowFormat.FORMAT_STANDARD_ORANGE.getRowFormatID();
	public static final int FORMAT_STANDARD_GRAY = RowFormat.FORMAT_STANDARD_GRAY.getRowFormatID();
	public static final int FORMAT_STANDARD_FADING_ORANGE = RowFormat.FORMAT_STANDARD_FADING_ORANGE.getRowFormatID();
	public static final int FORMAT_STANDARD_FADING_GRAY = RowFormat.FORMAT_STANDARD_FADING_GRAY.getRowFormatID();

	public static final int FORMAT_FOLDER_TASK_OVERDUE = RowFormat.FORMAT_FOLDER_TASK_OVERDUE.getRowFormatID();
	public static final int FORMAT_FOLDER_TASK_TODAY = RowFormat.FORMAT_FOLDER_TASK_TODAY.getRowFormatID();
	public static final int FORMAT_FOLDER_TASK_DEFAULT = RowFormat.FORMAT_FOLDER_TASK_DEFAULT.getRowFormatID();

	/**
	 * IDs for log rows; their descriptions are plain Text values rather than German UIText labels.
	 */
	public static final int FORMAT_LOG_ELEMENT_ACTION_RUNNING = RowFormat.FORMAT_LOG_ELEMENT_ACTION_RUNNING.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_ACTION_RUNNING_ERROR = RowFormat.FORMAT_LOG_ELEMENT_ACTION_RUNNING_ERROR.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_ACTION_STOPPED = RowFormat.FORMAT_LOG_ELEMENT_ACTION_STOPPED.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_ACTION_STOPPED_ERROR = RowFormat.FORMAT_LOG_ELEMENT_ACTION_STOPPED_ERROR.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_INFO = RowFormat.FORMAT_LOG_ELEMENT_INFO.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_DEBUG = RowFormat.FORMAT_LOG_ELEMENT_DEBUG.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_WARNING = RowFormat.FORMAT_LOG_ELEMENT_WARNING.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_ERROR = RowFormat.FORMAT_LOG_ELEMENT_ERROR.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_START_STOP = RowFormat.FORMAT_LOG_ELEMENT_START_STOP.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_STOP_ERROR = RowFormat.FORMAT_LOG_ELEMENT_STOP_ERROR.getRowFormatID();
	public static final int FORMAT_LOG_ELEMENT_STOP_WARNING = RowFormat.FORMAT_LOG_ELEMENT_STOP_WARNING.getRowFormatID();

	/**
	 * Holds the singleton; it stays null until the first getInstance call, and after that every
	 * call returns this same object.
	 */
	private static Resources instance = null;
	/**
	 * Static and built from the class itself, so every call to getCacheID returns the same key
	 * object for this owner.
	 */
	private static final CacheID cacheId = new CacheID(Resources.class);

	/**
	 * The three margins are computed once in the constructor from base values 3, 2 and 8 and are
	 * final. Every row format built in initRowFormats copies these ints, so a later change to the
	 * scale context does not alter formats that already exist.
	 */
	private final int marginLarge;
	private final int marginSmall;
	private final int marginXLarge;

	/**
	 * Field initializers run before the constructor body, so this context is already set when the
	 * constructor scales the margins.
	 */
	private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	/**
	 * The margins must be set before initRowFormats because the formats read them. The cache
	 * content must be registered before initRowFormats because each putRowFormat fetches the map
	 * through getCacheContent.
	 */
	private Resources() {
		marginLarge = uiScaleContext.scaleValue(3);
		marginSmall = uiScaleContext.scaleValue(2);
		marginXLarge = uiScaleContext.scaleValue(8);
		// Registers a fresh, empty content object under this class's key; initRowFormats then
		// fills that same object through getCacheContent.
		Application.getSystemCache().addCacheContent(getCacheID(), new ResourceCacheContent());
		initRowFormats();
	}

	/**
	 * Creates the instance on the first call only. Because the constructor also registers the
	 * cache content, this is the only path that creates and fills the format map.
	 */
	public static Resources getInstance() {
		if (instance == null) {
			instance = new Resources();
		}
		return instance;
	}

	public CacheID getCacheID() {
		return cacheId;
	}

	/**
	 * On the first call, fetches the content from the system cache and casts it to
	 * ResourceCacheContent. Later calls reuse the stored reference, so this class keeps working on
	 * the same object that was read the first time.
	 */
	@Override
	public ResourceCacheContent getCacheContent() {
		if (cacheContent == null) {
			cacheContent = (ResourceCacheContent) Application.getSystemCache()
					.getCacheContent(getCacheID());
		}
		return cacheContent;
	}

	/**
	 * Memoized reference to the cached content; it is null until the first getCacheContent call,
	 * which happens during initRowFormats.
	 */
	private ResourceCacheContent cacheContent;

	// Inner class for cache content
	static class ResourceCacheContent implements CacheContent {

		/**
		 * Maps each row format ID to its resource. It receives only entries from putRowFormat,
		 * which rejects duplicate keys.
		 */
		private Map<Integer, RowFormatResource> resourceMap;
		/**
		 * Lazily built, sorted array of the choosable resources. A null value means "rebuild on
		 * the next getChoosableRowFormats call"; putRowFormat and clear both reset it to null.
		 */
		private RowFormatResource[] choosableFormats;

		/**
		 * Starts with an empty map and no choosable array; the constructor of Resources registers
		 * this object before any format is added.
		 */
		ResourceCacheContent() {
			super();
			resourceMap = new HashMap<>();
		}

		/**
		 * Counts map entries plus the cached array, if there is one. After construction the map
		 * holds 49 entries, 22 of them choosable, so this returns 49 until getChoosableRowFormats
		 * builds the array, and 49 + 22 = 71 after that.
		 */
		public int size() {
			return resourceMap.size() + (choosableFormats != null ? choosableFormats.length : 0);
		}

		/**
		 * Empties the map and drops the array. The constructor is the only caller of
		 * initRowFormats, so nothing in this class puts the formats back afterwards, and lookups
		 * then return null.
		 */
		public void clear() {
			resourceMap.clear();
			choosableFormats = null;
		}
	}

	/**
	 * Registers every format in sequence, each with its own LNTreeTableRowFormat except the ID 0
	 * entry. getRowFormat() and getExpandedRowFormat() are configured separately, so a setting
	 * applied to one does not carry over to the other. A repeated ID makes putRowFormat throw and
	 * aborts construction.
	 */
	private void initRowFormats() {
		LNTreeTableRowFormat tempRowFormat;

		// Root folder: blue background, white text and large margins on the main format only. It
		// is registered without the choosable flag, so it never appears in getChoosableRowFormats.
		tempRowFormat = new LNTreeTableRowFormat(true, false);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_BLUE);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setForeground(Color.WHITE);
		addRowFormat(FORMAT_FOLDER_ROOT, tempRowFormat, UIText.DE("Wurzel"));

		// Same styling as the root format but with the second constructor flag set to true, and
		// registered as choosable under its own ID.
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_BLUE);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setForeground(Color.WHITE);
		addChoosableRowFormat(FORMAT_FOLDER_1_BLUE, tempRowFormat, UIText.DE("Ordner - blauer Hintergrund"));

		// Light blue folder: this one and the four coloured-folder blocks after it set only a
		// background and large margins on the main format and leave the text colour at its
		// default.
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_LIGHT_BLUE);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		addChoosableRowFormat(FORMAT_FOLDER_7_LIGHT_BLUE, tempRowFormat, UIText.DE("Ordner - hellblauer Hintergrund"));

		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_YELLOW);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		addChoosableRowFormat(FORMAT_FOLDER_2_YELLOW, tempRowFormat, UIText.DE("Ordner - gelber Hintergrund"));

		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_GREY);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		addChoosableRowFormat(FORMAT_FOLDER_8_GRAY, tempRowFormat, UIText.DE("Ordner - grauer Hintergrund"));

		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_LIGHT_GREY);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		addChoosableRowFormat(FORMAT_FOLDER_9_LIGHT_GRAY, tempRowFormat, UIText.DE("Ordner - hellgrauer Hintergrund"));

		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_GREEN);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		addChoosableRowFormat(FORMAT_FOLDER_3_GREEN, tempRowFormat, UIText.DE("Ordner - grüner Hintergrund"));

		// Standard: Schwarz mit grauem Rahmen
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		// Standard folder: both formats get small margins, but only the expanded format gets the
		// gray bottom border.
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY);
		addChoosableRowFormat(FORMAT_FOLDER_4_STANDARD, tempRowFormat, UIText.DE("Ordner - schwarz (Standard)"));

		// Red variant of the standard folder; the red text is set on both formats so the row stays
		// red in either format.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY);
		addChoosableRowFormat(FORMAT_FOLDER_4_STANDARD_RED, tempRowFormat, UIText.DE("Ordner - rot"));

		// Gray variant of the standard folder; unlike its sibling variants it passes false as the
		// second constructor flag, yet it is still registered as choosable.
		tempRowFormat = new LNTreeTableRowFormat(false, false);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_GREY);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_GREY);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY);

		addChoosableRowFormat(FORMAT_FOLDER_4_STANDARD_GRAY, tempRowFormat, UIText.DE("Ordner - grau"));

		// Bold variant of the standard folder; the font is set on both formats, and only the
		// expanded format gets the border.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY);

		addChoosableRowFormat(FORMAT_FOLDER_4_STANDARD_BOLD, tempRowFormat, UIText.DE("Ordner - schwarz + fett"));

		// Standard mit gestrichelter Linie
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		// Same as the standard folder except that the expanded bottom border is dashed.
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_FOLDER_5_DASHED, tempRowFormat, UIText.DE("Ordner - schwarz + gestrichelte Linie"));

		// Standard ohne Linie
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		// Uses true for both constructor flags and sets margins only on the main format, with no
		// border on either format.
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		addChoosableRowFormat(FORMAT_FOLDER_6_BLACK, tempRowFormat, UIText.DE("Ordner - schwarz ohne Linie"));

		// Content formats from here on set no margins, so they keep whatever margins
		// LNTreeTableRowFormat starts with, which are smaller than the folder margins set above.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_CONTENT_RED, tempRowFormat, UIText.DE("Inhalt - rot"));

		// Red bold content: colour and font are repeated on the expanded format, and a dashed
		// border is set there only.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_CONTENT_RED_BOLD, tempRowFormat, UIText.DE("Inhalt - rot+fett"));

		// Blue content: the expanded format gets only the dashed border and no text colour of its
		// own.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_CONTENT_BLUE, tempRowFormat, UIText.DE("Inhalt - blau (Standard)"));

		// Registers the same object just stored under FORMAT_CONTENT_BLUE again under key 0
		// without the choosable flag, so a change to either entry's format shows in both. Key 0
		// must not equal any RowFormat ID, or this call throws.
		addRowFormat(0, tempRowFormat, Text.valueOf("Default"));

		// Blue content with a solid black line; it is registered without the choosable flag, so it
		// is reachable only by its ID.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		// An explicit black border style is built here instead of using one of the shared
		// LNCellBorderStyle constants.
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER,
				new LNCellBorderStyle(Color.black, 1, 1));
		addRowFormat(FORMAT_CONTENT_BLUE_LINE, tempRowFormat, UIText.DE("Inhalt - blau"));

		// Bold blue content: the main format uses COLOR_BACKGROUND_BLUE as its text colour, while
		// the expanded format uses COLOR_FOREGROUND_DARK_BLUE.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_BACKGROUND_BLUE);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_CONTENT_BLUE_BOLD, tempRowFormat, UIText.DE("Inhalt - blau+fett"));

		// Black content sets no border on either format, unlike the red, blue and gray content
		// entries.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(Color.black);
		tempRowFormat.getExpandedRowFormat().setForeground(Color.black);
		addChoosableRowFormat(FORMAT_CONTENT_BLACK, tempRowFormat, UIText.DE("Inhalt - schwarz"));

		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(Color.black);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setForeground(Color.black);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		addChoosableRowFormat(FORMAT_CONTENT_BLACK_BOLD, tempRowFormat, UIText.DE("Inhalt - schwarz+fett"));

		// Gray content uses the dark gray border colour as its text colour on both formats.
		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_BORDER_DARK_GREY);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_BORDER_DARK_GREY);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_CONTENT_GRAY, tempRowFormat, UIText.DE("Inhalt - grau"));

		tempRowFormat = new LNTreeTableRowFormat(false, true);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_BORDER_DARK_GREY);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_BORDER_DARK_GREY);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.GRAY_DASHED);
		addChoosableRowFormat(FORMAT_CONTENT_GRAY_BOLD, tempRowFormat, UIText.DE("Inhalt - grau+fett"));

		// Summenzeilen
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		// Total-sum row: both borders are set on the main format, a thick black line below and a
		// thin black line above, and the expanded format is left unstyled.
		tempRowFormat.getRowFormat().setForeground(Color.black);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK_THICK);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		addChoosableRowFormat(FORMAT_CONTENT_TOTAL_SUM, tempRowFormat, UIText.DE("Summenzeile - schwarz+fett"));

		tempRowFormat = new LNTreeTableRowFormat(true, true);
		// Same borders as the plain sum row, with a light blue background and without the bold
		// font.
		tempRowFormat.getRowFormat().setForeground(Color.black);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_LIGHT_BLUE);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK_THICK);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		addChoosableRowFormat(FORMAT_CONTENT_TOTAL_SUM_BLUE, tempRowFormat,
				UIText.DE("Summenzeile - schwarz + hellblauer Hintergrund"));

		tempRowFormat = new LNTreeTableRowFormat(false, true);
		// Menu folder: the main format gets extra-large margins at the top and bottom, while the
		// expanded format keeps an extra-large top margin but only a large bottom margin (base
		// values 8 and 3 before scaling).
		tempRowFormat.getRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginXLarge);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_MENU_FOLDER);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_MENU_FOLDER);
		addRowFormat(FORMAT_MENU_FOLDER, tempRowFormat, UIText.DE("Menu - Ordner - schwarz"));

		// Mittelorange 2 mit schwarzer Linie
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		// Orange row framed by black lines above and below, registered for lookup by ID only.
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_ORANGE);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		addRowFormat(FORMAT_STANDARD_ORANGE, tempRowFormat, UIText.DE("MC - Mittelorange 2"));

		// Mittelgrau 2 mit schwarzer Linie
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_GREY);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		addRowFormat(FORMAT_STANDARD_GRAY, tempRowFormat, UIText.DE("MC - Mittelgrau 2"));

		// Mittelorange 2 mit schwarzer Linie (Fading)
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		// Every setting here matches FORMAT_STANDARD_ORANGE; in this file only the ID and the
		// description set the two apart, and the same holds for the gray fading entry below.
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_ORANGE);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		addRowFormat(FORMAT_STANDARD_FADING_ORANGE, tempRowFormat, UIText.DE("MC - Mittelorange 2 (Fading)"));

		// Mittelgrau 2 mit schwarzer Linie (Fading)
		tempRowFormat = new LNTreeTableRowFormat(true, true);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_GREY);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		addRowFormat(FORMAT_STANDARD_FADING_GRAY, tempRowFormat, UIText.DE("MC - Mittelgrau 2 (Fading)"));

		// Leere Zeilen
		tempRowFormat = new LNTreeTableRowFormat(true, false);
		// Whole-line empty row: white text and traversable. It uses the two-argument constructor,
		// while the half-height and separator rows below use the three-argument one.
		tempRowFormat.getRowFormat().setForeground(Color.white);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_EMPTY_WHOLELINE, tempRowFormat, UIText.DE("Leer - Ganze Zeilenhöhe"));

		tempRowFormat = new LNTreeTableRowFormat(true, false, true);
		// Half-height empty row that is not traversable; the next entry is identical except that
		// it is traversable, and both carry the same description text.
		tempRowFormat.getRowFormat().setForeground(Color.white);
		tempRowFormat.getRowFormat().setTraversable(false);
		addRowFormat(FORMAT_EMPTY_HALF_LINEHEIGHT, tempRowFormat, UIText.DE("Leer - Halbe Zeilenhöhe"));

		tempRowFormat = new LNTreeTableRowFormat(true, false, true);
		tempRowFormat.getRowFormat().setForeground(Color.white);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_EMPTY_HALF_LINEHEIGHT_TRAVERSABLE, tempRowFormat, UIText.DE("Leer - Halbe Zeilenhöhe"));

		tempRowFormat = new LNTreeTableRowFormat(true, false, true);
		// Separator row drawing a single horizontal line; it is traversable like the other
		// separators.
		tempRowFormat.getRowFormat().setHorizontalLine(true);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_EMPTY_SEVERALLINE, tempRowFormat, UIText.DE("Trennzeile - Einfache Linie"));

		tempRowFormat = new LNTreeTableRowFormat(true, false, true);
		// Separator row drawing a double horizontal line; otherwise it is set up like the
		// single-line separator.
		tempRowFormat.getRowFormat().setHorizontalDoubleLine(true);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_EMPTY_DOUBLELINE, tempRowFormat, UIText.DE("Trennzeile - Doppelte Linie"));

		tempRowFormat = new LNTreeTableRowFormat(false, true);
		// Overdue task folder: red italic text, an extra-large top margin, a small bottom margin
		// and a thick light gray bottom border, all repeated on the expanded format.
		tempRowFormat.getRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_ITALIC);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.LIGHT_GRAY_THICK);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_ITALIC);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.LIGHT_GRAY_THICK);
		addRowFormat(FORMAT_FOLDER_TASK_OVERDUE, tempRowFormat, UIText.DE("Aufgabenordner (Überfällig)"));

		// The task folders for today and the default case share identical settings and differ from
		// the overdue one only in the default text colour and in the second constructor flag.
		tempRowFormat = new LNTreeTableRowFormat(false, false);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_ITALIC);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.LIGHT_GRAY_THICK);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_ITALIC);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.LIGHT_GRAY_THICK);
		addRowFormat(FORMAT_FOLDER_TASK_TODAY, tempRowFormat, UIText.DE("Aufgabenordner (Heute)"));

		tempRowFormat = new LNTreeTableRowFormat(false, false);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_ITALIC);
		tempRowFormat.getRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.LIGHT_GRAY_THICK);
		tempRowFormat.getExpandedRowFormat().setTopMarginHeight(marginXLarge);
		tempRowFormat.getExpandedRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getExpandedRowFormat().setFont(LookAndFeel.FONT_STANDARD_ITALIC);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.LIGHT_GRAY_THICK);
		addRowFormat(FORMAT_FOLDER_TASK_DEFAULT, tempRowFormat, UIText.DE("Aufgabenordner (Standard)"));

		// Log Elemente

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		// Running log action: bold text on a yellow background with large margins; the error
		// variant below adds red text and keeps the rest.
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_YELLOW);
		addRowFormat(FORMAT_LOG_ELEMENT_ACTION_RUNNING, tempRowFormat,
				Text.valueOf("ActionLogElement_Running"));
		// Fehler
		tempRowFormat = new LNTreeTableRowFormat(true, false);
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_YELLOW);
		addRowFormat(FORMAT_LOG_ELEMENT_ACTION_RUNNING_ERROR, tempRowFormat,
				Text.valueOf("ActionLogElement_RunningError"));

		tempRowFormat = new LNTreeTableRowFormat(false, false);
		// Stopped log action: dark blue text on the main format, and a black bottom border on the
		// expanded format only.
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
		addRowFormat(FORMAT_LOG_ELEMENT_ACTION_STOPPED, tempRowFormat, Text.valueOf("ActionLogElement_Stopped"));
		// Fehler
		tempRowFormat = new LNTreeTableRowFormat(false, false);
		// Stopped action with an error: the red text is set on both formats, together with the
		// same expanded border as the plain stopped entry.
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		tempRowFormat.getExpandedRowFormat().setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
		addRowFormat(FORMAT_LOG_ELEMENT_ACTION_STOPPED_ERROR, tempRowFormat, Text.valueOf("ActionLogElement_StoppedError"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		// Info log rows only change the text colour, with default margins and no background.
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		addRowFormat(FORMAT_LOG_ELEMENT_INFO, tempRowFormat, Text.valueOf("InfoLogElement"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		// Debug log rows reuse the info text colour but add a yellow background and small margins.
		tempRowFormat.getRowFormat().setForeground(LookAndFeel.COLOR_FOREGROUND_DARK_BLUE);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_YELLOW);
		addRowFormat(FORMAT_LOG_ELEMENT_DEBUG, tempRowFormat, Text.valueOf("DebugLogElement"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		// Warning and error log rows are set up identically here, both taking their text colour
		// from Colors.FOREGROUND_ERROR.
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setForeground(Colors.get(Colors.FOREGROUND_ERROR));
		addRowFormat(FORMAT_LOG_ELEMENT_WARNING, tempRowFormat, Text.valueOf("WarningLogElement"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginSmall);
		tempRowFormat.getRowFormat().setForeground(Colors.get(Colors.FOREGROUND_ERROR));
		addRowFormat(FORMAT_LOG_ELEMENT_ERROR, tempRowFormat, Text.valueOf("ErrorLogElement"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		// Start/stop banner: bold white centered text on gray with large margins, and traversable;
		// the two entries below change only the colours.
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getRowFormat().setForeground(Color.WHITE);
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_GREY);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setHorizontalAlignment(LNCellFormat.CENTER_ALIGNMENT);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_LOG_ELEMENT_START_STOP, tempRowFormat, Text.valueOf("StartStop"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		tempRowFormat.getRowFormat().setForeground(Color.WHITE);
		// Error stop banner: same layout as the start/stop banner, with a red background.
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_RED);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setHorizontalAlignment(LNCellFormat.CENTER_ALIGNMENT);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_LOG_ELEMENT_STOP_ERROR, tempRowFormat, Text.valueOf("FORMAT_LOG_ELEMENT_STOP_ERROR"));

		tempRowFormat = new LNTreeTableRowFormat(true, false);
		tempRowFormat.getRowFormat().setFont(LookAndFeel.FONT_STANDARD_BOLD);
		// Warning stop banner: gray background like the start/stop banner, with text in the error
		// foreground colour.
		tempRowFormat.getRowFormat().setForeground(Colors.get(Colors.FOREGROUND_ERROR));
		tempRowFormat.getRowFormat().setBackground(LNCellBackground.UNIQUE_GREY);
		tempRowFormat.getRowFormat().setTopMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setBottomMarginHeight(marginLarge);
		tempRowFormat.getRowFormat().setHorizontalAlignment(LNCellFormat.CENTER_ALIGNMENT);
		tempRowFormat.getRowFormat().setTraversable(true);
		addRowFormat(FORMAT_LOG_ELEMENT_STOP_WARNING, tempRowFormat, Text.valueOf("FORMAT_LOG_ELEMENT_STOP_WARNING"));
	}

	/**
	 * Builds the choosable list only when the cached array is null, meaning it was never built or
	 * a registration or clear reset it. Otherwise it returns the same array instance as before, so
	 * changes a caller makes to that array are seen by later callers.
	 */
	public RowFormatResource[] getChoosableRowFormats() {
		ResourceCacheContent cache = getCacheContent();
		if (cache.choosableFormats == null) {
			List<RowFormatResource> choosables = new ArrayList<>();
			// Iterates over the map values, whose order a HashMap does not define; the sort below
			// makes the result order independent of that.
			for (RowFormatResource resource : cache.resourceMap.values()) {
				if (resource.isChoosable()) {
					choosables.add(resource);
				}
			}
			// A null comparator sorts by natural ordering, so RowFormatResource must be
			// Comparable; otherwise List.sort throws ClassCastException.
			choosables.sort(null);
			cache.choosableFormats = new RowFormatResource[choosables.size()];
			// Copies into an array of the exact size, so toArray fills the cached array itself
			// rather than allocating a new one.
			choosables.toArray(cache.choosableFormats);
		}
		return cache.choosableFormats;
	}

	/**
	 * Registers a format that stays out of getChoosableRowFormats but can still be found by its
	 * ID.
	 */
	private void addRowFormat(int rowFormatID, LNTreeTableRowFormat rowFormat, @NotNull Data desc) {
		putRowFormat(rowFormatID, rowFormat, false, desc);
	}

	/**
	 * Registers a format that is also listed by getChoosableRowFormats.
	 */
	private void addChoosableRowFormat(int rowFormatID, LNTreeTableRowFormat rowFormat, @NotNull Data desc) {
		putRowFormat(rowFormatID, rowFormat, true, desc);
	}

	private void putRowFormat(int rowFormatID, LNTreeTableRowFormat rowFormat, boolean isChoosable,
			@NotNull Data desc) {
		// The resource is created before the duplicate check, so a rejected ID still builds an
		// object that is then discarded.
		RowFormatResource resource = new RowFormatResource(rowFormatID, rowFormat, isChoosable, desc);

		ResourceCacheContent cache = getCacheContent();
		// A repeated ID throws and leaves the existing entry unchanged; during construction this
		// aborts initRowFormats and the constructor.
		if (cache.resourceMap.containsKey(rowFormatID)) {
			throw new RuntimeException("key allready exists: " + rowFormatID);
		}
		cache.resourceMap.put(rowFormatID, resource);
		// Invalidates the sorted choosable array so that the next getChoosableRowFormats call
		// includes the new entry.
		cache.choosableFormats = null;
	}

	/**
	 * Returns the format object stored in the resource, or null when no resource exists for the
	 * ID.
	 */
	public LNTreeTableRowFormat getRowFormat(final int rowFormatID) {
		int id = rowFormatID;
		// An ID of 33 is redirected to FORMAT_CONTENT_BLUE before lookup, so callers passing 33
		// get the blue content format. Any other ID is used as given.
		if (id == 33) {
			id = FORMAT_CONTENT_BLUE;
		}
		RowFormatResource resource = getRowFormatResource(id);
		return resource != null ? resource.getFormat() : null;
	}

	/**
	 * Returns null for zero or negative IDs without touching the map, and null from the map for an
	 * ID that was never registered. For example, -5 and 0 both return null, and FORMAT_CONTENT_RED
	 * returns its resource.
	 */
	public RowFormatResource getRowFormatResource(final int rowFormatID) {
		if (rowFormatID <= 0) {
			return null;
		}
		// Reads through getCacheContent, so after clear on the content every ID resolves to null.
		return getCacheContent().resourceMap.get(rowFormatID);
	}
}
