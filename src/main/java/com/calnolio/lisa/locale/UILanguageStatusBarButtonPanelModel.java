/*
 * Backs a status bar button whose symbol shows the current UI language and whose menu lists the
 * choosable languages. The constructor registers the model with UILocaleManager as a Localizable,
 * sets the symbol and builds the action list; localeChanged later refreshes only the symbol.
 * Picking a menu entry switches the UI language and then saves the language and formatting
 * settings on the user.
 */
package com.calnolio.lisa.locale;

import com.calnolio.lisa.panelwidgets.AbstractUserActionListButtonPanelModel;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LookAndFeel;

import java.awt.event.ActionEvent;
import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

/**
 * A model for choosing the UILanguage configuration shown in the status row.
 */
public class UILanguageStatusBarButtonPanelModel extends AbstractUserActionListButtonPanelModel implements Localizable {

    private final UIContext uiContext;

    public UILanguageStatusBarButtonPanelModel(UIContext uiContext) {
        this.uiContext = uiContext;
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        UILanguageTag languageTag = UILocaleManager.getTranslationService().getUILanguageTag();
        // setWithoutFire is used during construction; with no current language the symbol falls
        // back to Symbol.NIL.
        setWithoutFire("symbol", languageTag != null ? languageTag.getSymbol(): Symbol.NIL);
        setUserActionList();
    }

    public void setUserActionList() {
        List<UILanguageTag> languageTags = UILocaleManager.getInstance().getChoosableUILanguages();
        UserActionList userActionList = new UserActionList();
        // Header label built from "%1 %2 %1", giving "--- Benutzeroberfläche ---" with the German
        // text.
        userActionList.addLabel(UIText.textGlobal("%1 %2 %1").param("%1", Text.valueOf("---")).param("%2", UIText.DE("Benutzeroberfläche")).build(), false, LookAndFeel.FONT_STANDARD_BOLD);
        userActionList.addSeparator();

        for (UILanguageTag languageTag : languageTags) {
            userActionList.add(new LanguageUserAction(uiContext, languageTag));
        }
        setWithoutFire("userActionList", userActionList);
    }

    @Override
    public void localeChanged() {
        // Uses set, not setWithoutFire, so observers of the symbol property are notified; the
        // action list is not rebuilt here.
        UILanguageTag languageTag = UILocaleManager.getTranslationService().getUILanguageTag();
        set("symbol", languageTag != null ? languageTag.getSymbol() : Symbol.NIL);
    }

    private static class LanguageUserAction extends AbstractUserAction {

        private final UILanguageTag languageTag;

        private LanguageUserAction(UIContext uiContext, UILanguageTag languageTag) {
            // The entry label is the language's display name from UILanguageTag.toString, taken
            // when the list is built.
            super(uiContext, Name.safeValueOf(languageTag.toString()), languageTag.getSymbol());
            this.languageTag = languageTag;
        }

        @Override
        protected void execute(ActionEvent e) {
            UILocaleManager.getInstance().updateByUILanguageTag(languageTag);
            getUIContext().getAppFrameViewConfig().saveUILanguageAndFormattingOnUser();
        }
    }


}
