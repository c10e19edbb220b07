/*
 * Turns input into a PostingPeriod: a Data value goes through the type's own converter, null
 * becomes NIL, and anything else is decoded from its toString form; output is the encoded string.
 */
package com.calnolio.lisa.datawrapper;

import ln.base_data.Data;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_encode.DecodingException;

class PostingPeriodDataWrapper extends StringBasedConverter<PostingPeriod> {

	@Override
	public String getJavaObject(PostingPeriod data) {
		return data.encode();
	}

	@Override
	public PostingPeriod convert(Object p) {
		try {
			if (p instanceof Data) {
				return PostingPeriod.TYPE.convert((Data) p);
			}
		} catch (DecodingException e) {
			throw passThrough(e);
		}
		try {
			if (p == null) {
				return PostingPeriod.NIL;
			}
		} catch (DecodingException e) {
			throw passThrough(e);
		}
		try {
			return PostingPeriod.TYPE.decode(p.toString());
		} catch (DecodingException e) {
			// Text that cannot be decoded yields NIL instead of an exception, unlike the Data
			// branch, which rethrows.
			return PostingPeriod.NIL;
		}
	}

	private static DecodingException passThrough(final DecodingException p) {
		return p;
	}
}
