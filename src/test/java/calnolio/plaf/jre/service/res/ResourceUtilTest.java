/*
 * Checks how ResourceUtil finds resources by path from the root of the thread's database and how
 * it runs an operation marked with Execute. openDatabase builds a shop root with an Orders map
 * holding two Order entries and binds its database access and transaction to the thread;
 * closeDatabase removes them again. A path starts with 0 for the root, then a child name taken
 * from a Child annotation, then an entry ID.
 */
package calnolio.plaf.jre.service.res;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ln.base_data.text.Name;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URIPath;
import ln.imdb.Database;
import ln.imdb.DatabaseAccess;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.string.ModelKey;
import ln.imdb.txn.Transaction;

import calnolio.api.rest.PersistentResourceRoot;
import calnolio.api.rest.Resource;
import calnolio.api.rest.annotations.Child;
import calnolio.api.rest.annotations.Execute;
import calnolio.api.rest.exceptions.ResourceException;
import calnolio.api.rest.exceptions.ResourceNotFoundException;
import calnolio.api.rest.imdb.AbstractEmbeddedRQLObject;
import calnolio.api.rest.imdb.AbstractLinkedMapRQLClass;
import calnolio.api.rest.imdb.RQLResource;
import calnolio.api.rest.imdb.StaticRQLNamespace;
import calnolio.api.rest.imdb.TransitionSkinManager;
import calnolio.plaf.jre.service.res.operation.OperationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceUtilTest {

	/** The root of a small shop: its orders and an operation that counts them. */
	public static final class Shop extends DefaultPersistentObject implements PersistentResourceRoot, StaticRQLNamespace {
		private Orders orders;

		@Override
		public RQLResource getParentResource() {
			return null;
		}

		@Child("orders")
		public Orders getOrders() {
			return orders;
		}

		@Execute("count")
		public int count() {
			// Counts by iterating over the orders, so the result is the number of entries in the
			// map; with the two orders from openDatabase it is 2.
			int count = 0;
			for (Object order : orders) {
				count++;
			}
			return count;
		}
	}

	public static final class Orders extends AbstractLinkedMapRQLClass {
		Orders(Shop shop) {
			super(shop);
		}

		@Override
		public URIPathSegment getPathSegment() {
			return URIPathSegment.valueOf("orders");
		}
	}

	public static final class Order extends AbstractEmbeddedRQLObject<Orders> {
		Order(Orders orders) {
			super(orders);
		}
	}

	private Shop shop;

	@BeforeEach
	void openDatabase() throws Exception {
		shop = new Shop();
		Database database = new Database(new ModelKey("shop"), shop);
		DatabaseAccess.restoreToThread(new DatabaseAccess(database, true));
		Transaction.restoreToThread(new Transaction(database.getBaseIMDB()));
		// The map and its two entries are built after the database access and transaction are
		// bound; the test expects the entries to carry the IDs 1 and 2.
		shop.orders = new Orders(shop);
		new Order(shop.orders);
		new Order(shop.orders);
	}

	@AfterEach
	void closeDatabase() {
		Transaction.restoreToThread(null);
		DatabaseAccess.restoreToThread(null);
	}

	/**
	 * Resources are found by their path from the database's root, and each knows its path.
	 */
	@Test
	void resolvesResourcesByPath() throws ResourceException {
		// The second order is found under ID 2, and both its path and its skin name give back the
		// string it was loaded from.
		Order second = ResourceUtil.loadResource(Order.class, URIPath.TYPE.decode("0/orders/2"));
		assertEquals(2, second.getID());
		assertEquals("0/orders/2", second.getPath().stringValue());
		assertEquals(Name.valueOf("0/orders/2"), TransitionSkinManager.INSTANCE.getNameFor(second));
		assertSame(shop, ResourceUtil.loadResource(Shop.class, URIPath.TYPE.decode("0")));
		// The empty path resolves to no resource and yields null rather than an exception.
		assertNull(ResourceUtil.loadResource(Shop.class, URIPath.NIL));

		Resource count = ResourceUtil.resolveResource(shop, URIPath.TYPE.decode("0/count"));
		// The cast passes the empty array as one single argument instead of letting it stand for
		// the whole varargs array.
		assertEquals(2, ResourceUtil.executeAnnotatedOperation(findExecute(count), count, Execute.class, (Object) new Object[0]));
	}

	@Test
	void wrongPathsAreResourceErrors() throws Exception {
		// An unknown ID, a root other than 0 and an existing entry asked for with the wrong class
		// all end in ResourceNotFoundException; an unknown child name raises an OperationException
		// instead.
		assertThrows(ResourceNotFoundException.class, () -> ResourceUtil.loadResource(Order.class, URIPath.TYPE.decode("0/orders/9")));
		assertThrows(ResourceNotFoundException.class, () -> ResourceUtil.loadResource(Order.class, URIPath.TYPE.decode("3/orders/1")));
		assertThrows(ResourceNotFoundException.class, () -> ResourceUtil.loadResource(Orders.class, URIPath.TYPE.decode("0/orders/1")));
		assertThrows(OperationException.class, () -> ResourceUtil.loadResource(Order.class, URIPath.TYPE.decode("0/customers/1")));
	}

	private static java.lang.reflect.Method findExecute(Resource resource) {
		// getMethods also lists public methods inherited from superclasses; the first one carrying
		// Execute is taken.
		for (java.lang.reflect.Method method : resource.getClass().getMethods()) {
			if (method.isAnnotationPresent(Execute.class)) {
				return method;
			}
		}
		throw new AssertionError("no execute method");
	}
}
