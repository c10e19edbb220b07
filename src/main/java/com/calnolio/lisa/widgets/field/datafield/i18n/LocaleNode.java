package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.treetable.FormatableNode;

import java.util.Arrays;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.locale.LanguageTag;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * a locale node used to display data.
 */
public class LocaleNode implements FormatableNode {

    /** the available nodes */
    public static final List<LocaleNode> AVAILABLE_LOCALE_NODES = Arrays.asList(
            new LocaleNode(LanguageTag.NIL, UIName.DE("Elementname"), Symbol.EARTH_16),
            new LocaleNode(LanguageTag.de_DE, UIName.DE("Deutsch"), Symbol.LANGUAGE_DE),
            new LocaleNode(LanguageTag.en_US, UIName.DE("Englisch"), Symbol.LANGUAGE_EN),
            new LocaleNode(LanguageTag.fr_FR, UIName.DE("Französisch"), Symbol.LANGUAGE_FR),
            new LocaleNode(LanguageTag.nl_NL, UIName.DE("Niederländisch"), Symbol.LANGUAGE_NL),
            new LocaleNode(LanguageTag.ru_RU, UIName.DE("Russisch"), Symbol.LANGUAGE_RU),
            new LocaleNode(LanguageTag.zh_CN, UIName.DE("Chinesisch"), Symbol.LANGUAGE_ZH),
            new LocaleNode(LanguageTag.es_ES, UIName.DE("Spanisch"), Symbol.LANGUAGE_ES));

    /**
     * searches and returns the locale node representing the given {@code languageTag}.
     * @param languageTag the language tag to search for
     * @return the locale node if found
     * @throws IllegalArgumentException if no locale node can be found to represent the given {@code languageTag}
     */
    public static LocaleNode findLocaleNodeFor(LanguageTag languageTag) {
        // Linear search by equals over the eight fixed nodes; the first match wins.
        for (LocaleNode node : LocaleNode.AVAILABLE_LOCALE_NODES) {
            if (node.getLanguageTag().equals(languageTag)) {
                return node;
            }
        }

        // A null tag that matches no node ends in a NullPointerException here rather than the
        // declared exception.
        throw new IllegalArgumentException("no LocaleNode for '" + languageTag.encode() + "' found!");
    }

    /** the locale tag of this locale node */
    private final LanguageTag languageTag;
    /** the internationalized name of the field */
    private final UIName uiName;
    /** the symbol for the icon of the field */
    private final Symbol symbol;

    /**
     * constructor instantiating a new LocaleNode with the given data.
     * @param languageTag locale
     * @param uiName the internationalized name
     * @param icon icon symbol
     */
    public LocaleNode(LanguageTag languageTag, UIName uiName, @NotNull Symbol icon) {
        this.languageTag = languageTag;
        this.uiName = uiName;
        this.symbol = icon;
    }

    @Override
    public String toString() {
        // The name is rendered for the current display context on each call, so the text follows a
        // locale change.
        return DisplayDataFormatContextManager.toDisplayString(uiName);
    }

    @Override
    public int getRowFormatID() {
        return Resources.FORMAT_CONTENT_BLUE;
    }

    @NotNull
    @Override
    public Symbol getSymbol() {
        return symbol;
    }

    /** all getters. */

    public UIName getUIName() {
        return uiName;
    }

    public LanguageTag getLanguageTag() {
        return languageTag;
    }
}
