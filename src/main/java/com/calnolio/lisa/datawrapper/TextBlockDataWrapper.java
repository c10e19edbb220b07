/*
 * Turns any input into a TextBlock by way of a VarChar, and gives a TextBlock back as its plain
 * string value.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.text.TextBlock;

class TextBlockDataWrapper extends StringBasedConverter<TextBlock> {

    @Override
    public TextBlock convert(Object p) {
        return TextBlock.TYPE.convert(LisaDataUtils.toVarChar(p));
    }

    @Override
    public String getJavaObject(TextBlock data) {
        return data.stringValue();
    }

}
