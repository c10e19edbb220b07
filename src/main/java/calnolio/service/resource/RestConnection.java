/*
 * Reads and writes resources addressed by a URIPath through create, read, update and delete calls
 * plus execute. Create, update and execute each come in two forms: rows passed through a
 * RowIterator, or a raw InputStream tagged with a content type, where that type can raise
 * UnknownContentTypeException.
 */
package calnolio.service.resource;

import java.io.IOException;
import java.io.InputStream;

import ln.base_connection.UnknownContentTypeException;
import ln.base_data.collection.ReadableRow;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.modeling.table.Table;
import ln.base_data.uri.URIPath;

public interface RestConnection {

	/**
	 * Returns a URIPath for the newly created resource.
	 */
	URIPath createResource(URIPath resourcePath,
			RowIterator<ReadableRow> rowIterator) throws IOException;

	URIPath createResource(URIPath resourcePath, InputStream sourceStream,
			String contentType) throws IOException, UnknownContentTypeException;

	RowIterator<ReadableRow> readResource(URIPath resourcePath)
			throws IOException;

	/**
	 * Returns the resource as a whole Table rather than a RowIterator.
	 */
	Table<ReadableRow> readResourceTable(URIPath resourcePath)
			throws IOException;

	void updateResource(URIPath resourcePath,
			RowIterator<ReadableRow> rowIterator) throws IOException;

	void updateResource(URIPath resourcePath, InputStream sourceStream,
			String contentType) throws IOException, UnknownContentTypeException;

	void deleteResource(URIPath resourcePath) throws IOException;

	/**
	 * Sends the input rows to the resource and returns the rows it produces.
	 */
	RowIterator<ReadableRow> execute(URIPath resourcePath,
			RowIterator<ReadableRow> rowIterator) throws IOException;

	RowIterator<ReadableRow> execute(URIPath resourcePath,
			InputStream sourceStream, String contentType) throws IOException,
			UnknownContentTypeException;

	/**
	 * Unlike every other method here, close declares no checked exception.
	 */
	void close();
}
