/*
 * Drives ASSLTaskUtil against a local XMLA server opened in try-with-resources. It creates a
 * database, then its data source and data source view, then alters in a dimension and a cube. It
 * processes the database and deletes it, and checks parts of the generated dimension and cube
 * elements on the way. Every step logs to one DefaultProcessLogger. The logger stays OK through
 * the whole run and turns to ERROR once a command on the deleted database fails.
 */
package com.calnolio.lisa.olap.xmla.assl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.connections.olap.ln.as.SQLDriver;
import com.calnolio.lisa.olap.OLAPConnectionURL;
import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;
import com.calnolio.lisa.olap.xmla.api.LNXMLAConnection;
import com.calnolio.lisa.olap.xmla.assl.ASSLAttribute.AttributeUsage;
import com.calnolio.lisa.olap.xmla.assl.ASSLAttribute.TableColumnContainer;
import com.calnolio.lisa.widgets.processlogger.DefaultProcessLogger;
import com.calnolio.lisa.widgets.processlogger.ProcessLoggerErrorLevel;

import java.util.List;
import java.util.Map;

import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

import standin.xmla.XMLAStandInServer;

class ASSLTaskUtilTest {

	/**
	 * Follows the named children one level at a time in the engine namespace. For example
	 * engine(a, "Usage") is a's Usage child.
	 */
	private static LNElement engine(LNElement parent, String... path) {
		LNElement element = parent;
		for (String name : path) {
			element = element.getChild(name, XMLAConstants.ENGINE_NAMESPACE);
		}
		return element;
	}

	/**
	 * A database is created on the server, its data source, view, dimension and cube are
	 * created in it, it is processed and deleted again. The cube's measure group binds the key of
	 * the dimension to the column of the fact table.
	 */
	@Test
	void buildProcessAndDeleteDatabase() throws Exception {
		DefaultProcessLogger logger = new DefaultProcessLogger();
		try (XMLAStandInServer server = new XMLAStandInServer()) {
			// The connection is built from the server's own URL and must be opened before any
			// command is sent.
			LNXMLAConnection connection = new LNXMLAConnection(OLAPConnectionURL.parseFromURL(server.getURL()), null);
			connection.open(null);

			ASSLDatabase database = new ASSLDatabase("Shop");
			// The database is created with no parent, while each later object is created or
			// altered inside it.
			ASSLTaskUtil.executeCreate(logger, connection, database.createElement(), null);
			assertTrue(connection.getDatabases().containsKey("Shop"));

			// The fact table holds the product key as WCHAR of length 40 and the amount as DOUBLE,
			// and the product table holds the same key column.
			SQLTable facts = new SQLTable("dbo", "sales", new SQLTable.SQLColumn("product", DataType.WCHAR, 40, false),
				new SQLTable.SQLColumn("amount", DataType.DOUBLE, false));
			SQLTable products = new SQLTable("dbo", "products", new SQLTable.SQLColumn("product", DataType.WCHAR, 40, true));
			ASSLDataSource source = new ASSLDataSource("ShopSource", "127.0.0.1", "reader", "secret", SQLDriver.SQLNCLI2012);
			ASSLDataSourceView view = new ASSLDataSourceView("ShopView", source, facts, products);
			// The data source is created before the view that is built on it.
			ASSLTaskUtil.executeCreate(logger, connection, source.createElement(), database);
			ASSLTaskUtil.executeCreate(logger, connection, view.createElement(), database);

			ASSLAttribute product = new ASSLChildIndexAttribute("Product", AttributeUsage.REGULAR, true,
				List.of(new TableColumnContainer(products, products.getColumn("product"))), true);
			ASSLDimension dimension = new ASSLDimension("Product", product, List.of(product),
				List.of(new ASSLHierarchy("Products", "All", List.of(product))), false, null, true, "All products");
			// The dimension element is built against the view, so its key column refers to the
			// view's table IDs.
			LNElement dimensionElement = dimension.createElement(view);
			LNElement attribute = engine(dimensionElement, "Attributes", "Attribute");
			// The dimension's key attribute is written with usage Key.
			assertEquals("Key", engine(attribute, "Usage").getText());
			assertEquals("Rigid", engine(attribute, "AttributeRelationships", "AttributeRelationship", "RelationshipType").getText());
			// The table ID joins schema and table with an underscore: "dbo" and "products" give
			// "dbo_products".
			assertEquals("dbo_products", engine(attribute, "KeyColumns", "KeyColumn", "Source", "TableID").getText());
			// The dimension is altered into the database with the element just checked.
			ASSLTaskUtil.executeAlter(logger, connection, dimension, dimensionElement, database);

			ASSLMeasureGroup group = new ASSLMeasureGroup("Sales",
				List.of(new ASSLMeasure("Amount", facts, facts.getColumn("amount"), DataType.DOUBLE, true)), null);
			ASSLCube cube = new ASSLCube("Sales", facts, group,
				Map.of(dimension, List.of(new TableColumnContainer(facts, facts.getColumn("product")))), List.of("CREATE SET X AS {};"));
			LNElement cubeElement = cube.createElement(view);
			// This is the path from the cube down to the key column that binds the dimension
			// inside the measure group.
			LNElement keyColumn = engine(cubeElement, "MeasureGroups", "MeasureGroup", "Dimensions", "Dimension", "Attributes",
				"Attribute", "KeyColumns", "KeyColumn");
			// The WCHAR column type becomes WChar, and the source is dbo_sales.product from the
			// fact table, not the product table.
			assertEquals("WChar", engine(keyColumn, "DataType").getText());
			assertEquals("dbo_sales", engine(keyColumn, "Source", "TableID").getText());
			assertEquals("product", engine(keyColumn, "Source", "ColumnID").getText());
			// The cube dimension refers to its attribute by the attribute name.
			assertEquals("Product", engine(cubeElement, "Dimensions", "Dimension", "Attributes", "Attribute", "AttributeID").getText());
			// The cube is sent after the dimension it uses.
			ASSLTaskUtil.executeAlter(logger, connection, cube, cubeElement, database);

			// Processing runs on the full database, and deleting it removes it from the server's
			// list.
			ASSLTaskUtil.process(logger, connection, database);
			ASSLTaskUtil.executeDelete(logger, connection, database, null);
			assertFalse(connection.getDatabases().containsKey("Shop"));
			// Up to here no step logged an error.
			assertEquals(ProcessLoggerErrorLevel.OK, logger.getProcessLogElement().getErrorLevel());

			// a command on the deleted database fails with the server's text, its detail logged as error
			LNXMLAAPIException e = assertThrows(LNXMLAAPIException.class, () -> ASSLTaskUtil.process(logger, connection, database));
			// The exception message carries the server's text, and the same failure raises the
			// logger to ERROR.
			assertTrue(e.getMessage().contains("unknown database Shop"), e.getMessage());
			assertEquals(ProcessLoggerErrorLevel.ERROR, logger.getProcessLogElement().getErrorLevel());
			// The connection is closed before the server, which the try block closes on leaving.
			connection.close();
		}
	}
}
