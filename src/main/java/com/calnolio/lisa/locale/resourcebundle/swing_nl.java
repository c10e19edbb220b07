/*
 * Dutch Swing bundle: the shared base texts rendered for UILocale.Dutch, joined with a fixed list
 * of color chooser, file chooser and option pane entries that do not pass through the format
 * context.
 */
package com.calnolio.lisa.locale.resourcebundle;

import com.calnolio.lisa.locale.UILocale;

import ln.base_util.ArrayUtil;

/**
 * @see AbstractSwingResourceBundle
 *
 */
public class swing_nl extends AbstractSwingResourceBundle {
    /**
     * Public no-argument constructor, which ResourceBundle.getBundle needs in order to create a
     * class-based bundle by reflection.
     */
    public swing_nl() {
        super(UILocale.Dutch);
    }
 
    /**
     * Joins the base rows with the same fixed keys and values as swing_de: HSB labels, the RGB and
     * HSB names, mnemonic and mnemonic-index values, the new-folder error separator and the
     * home-folder labels. None of these keys appears among the base rows, and the values are
     * literal strings, so they stay the same whatever the Dutch context renders for the other
     * texts.
     */
    @Override
    protected Object[][] getContents() {
        // general values and overrides
        return ArrayUtil.joinArrays(
                super.getContents(),
                new Object[][] {
                    {"ColorChooser.hsbBlueText","B"},
                    {"ColorChooser.hsbGreenText","G"},
                    {"ColorChooser.hsbHueText","H"},

                    {"ColorChooser.hsbRedText","R"},

                    {"ColorChooser.hsbBrightnessText","B"},
                    {"ColorChooser.hsbNameText","HSB"},
                    {"ColorChooser.hsbSaturationText","S"},
                    {"ColorChooser.rgbNameText","RGB"},

                    {"ColorChooser.swatchesDisplayedMnemonicIndex", "0"},
                    {"ColorChooser.hsbDisplayedMnemonicIndex", "0"},
                    {"ColorChooser.rgbDisplayedMnemonicIndex", "1"},

                    {"ColorChooser.swatchesMnemonic", "75"},
                    {"ColorChooser.rgbMnemonic", "71"},
                    {"ColorChooser.hsbMnemonic", "72"},
                    {"ColorChooser.resetMnemonic", "82"},

                    {"FileChooser.newFolderErrorSeparator",":"},

                    {"FileChooser.homeFolderAccessibleName","Home"},

                    {"FileChooser.homeFolderToolTipText","Home"},

                    {"OptionPane.okButtonMnemonic","0"},
                    {"OptionPane.cancelButtonMnemonic","0"},

                    {"OptionPane.yesButtonMnemonic","74"},
                    {"OptionPane.noButtonMnemonic","78"},
                }
        );
    }
}
