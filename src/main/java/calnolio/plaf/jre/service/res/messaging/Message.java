/*
 * Exposes one shared mandatory URIPath field named "URIPath" for messages.
 */
package calnolio.plaf.jre.service.res.messaging;

import ln.base_data.uri.URIPath;

public interface Message {

	DataField<URIPath> URI_COLUMN = DataField.valueOf("URIPath", URIPath.TYPE, true);
}
