/*
 * Resource under a dynamic namespace, addressed in URIs by its integer ID written in hex.
 */
package calnolio.api.rest.imdb;

import ln.base_data.Data;
import ln.base_data.text.ID;
import ln.base_data.text.URIPathSegment;
import ln.base_encode.DecodingException;
import ln.base_encode.HexEncodings;

import calnolio.api.rest.exceptions.ResourceNotFoundException;

public interface DynamicRQLResource extends RQLResource {

	@Override
	DynamicRQLNamespace getParentResource();
	
	int getID();
	
	@Override
	default URIPathSegment getPathSegment() {
		return encodeSegment(getID());
	}
	
	static URIPathSegment encodeSegment(int id) {
		return URIPathSegment.valueOf(HexEncodings.encodeHex(id));
	}
	
	static int decodeSegment(URIPathSegment encodedID) throws ResourceNotFoundException {
		try {
			// The decoded value is cast to int. A segment that is not valid hex becomes a
			// not-found error that carries the segment as an ID.
			return (int)HexEncodings.decodeHex(encodedID.stringValue());
		} catch (DecodingException ex) {
			throw ResourceNotFoundException.invalidID(ID.TYPE.convert((Data) encodedID));
		}
	}

}
