/*
 * Turns any input into a Name by way of a VarChar, and gives a Name back as its plain string
 * value.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;

import ln.base_data.text.Name;

class NameDataWrapper extends StringBasedConverter<Name> {

	@Override
	public Name convert(Object p) {
		return Name.TYPE.convert(LisaDataUtils.toVarChar(p));
	}

    @Override
    public String getJavaObject(Name data) {
        return data.stringValue();
    }

}
