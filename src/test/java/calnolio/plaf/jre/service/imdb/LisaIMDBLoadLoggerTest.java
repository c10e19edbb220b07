/*
 * Checks two parts of the in-memory database service. The first is the load logger, which gathers
 * the statistics of one load and writes them as a JSON row to a daily statistics file from a
 * background thread. The second is the thread pool, which must run each task with the submitter's
 * transaction, database access and security manager. Both tests rely on bindContext having bound
 * those three to the test thread first. unbindContext clears them again, so no later test on the
 * same thread sees them.
 */
package calnolio.plaf.jre.service.imdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.permission.DatabaseSecurityManager;
import com.calnolio.permission.PermissionStore;
import com.calnolio.permission.SecurityManager;
import com.calnolio.permission.UserSecurityManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ln.base_data.permission.Permission;
import ln.imdb.Database;
import ln.imdb.DatabaseAccess;
import ln.imdb.DatabaseLoadContext;
import ln.imdb.IMDBRoot;
import ln.imdb.module.ModuleKey;
import ln.imdb.string.ModelKey;
import ln.imdb.txn.Transaction;

import calnolio.plaf.jre.service.imdb.threading.ImdbThreadPool;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LisaIMDBLoadLoggerTest {
	private Transaction transaction;

	@BeforeEach
	void bindContext() throws Exception {
		// Builds an empty database around an anonymous root and binds to the current thread a
		// transaction on its base store and a database access, so code under test can find them
		// without parameters.
		Database database = new Database(new ModelKey("demo"), new IMDBRoot() {
		});
		transaction = new Transaction(database.getBaseIMDB());
		Transaction.restoreToThread(transaction);
		DatabaseAccess.restoreToThread(new DatabaseAccess(database, false));
		// The attached user is denied every permission and has no permission store; its fixed user
		// name is what both the logger row and the pool task are expected to report.
		SecurityManager.attachSecurityManager(new UserSecurityManager(7, new DatabaseSecurityManager() {
			@Override
			public boolean hasPermission(Permission permission) {
				return false;
			}

			@Override
			public Optional<PermissionStore> getPermissionStore() {
				return Optional.empty();
			}

			@Override
			public String getUserName() {
				return "anna";
			}
		}, null, false));
	}

	@AfterEach
	void unbindContext() {
		Transaction.restoreToThread(null);
		DatabaseAccess.restoreToThread(null);
		SecurityManager.detachSecurityManager();
	}

	/**
	 * The statistics of one load are written as a JSON row of the day's log.
	 */
	@Test
	void writesTheStatisticsOfALoad(@TempDir Path dir) throws Exception {
		// The module key of model demo and number 3 is expected to show up in the row as demo/3.
		LisaIMDBLoadLogger logger = new LisaIMDBLoadLogger(dir.toFile(), new ModuleKey(new ModelKey("demo"), 3));
		// The load context supplies the counts that appear in the row: 5 created objects and a
		// highest ID of 42.
		logger.start(new DatabaseLoadContext() {
			@Override
			public int getTotallyCreatedObjectCount() {
				return 5;
			}

			@Override
			public Transaction getCurrentTxn() {
				return transaction;
			}

			@Override
			public int getMaxLNID() {
				return 42;
			}
		});
		// The calls follow the phases of a load from start to finish. The test expects a re-cache
		// count of 1 from the one logReCache call and 380 freed objects, which equals its first
		// argument minus its second.
		logger.snapshotLogLoadingStarted();
		logger.updateCreatedObjects();
		logger.transactionLogLoadingStarted();
		logger.addTransactionLogFileSize(1024);
		logger.logReCache(500, 120, 7);
		logger.loadingDatabaseFinished();
		logger.finish();

		// the row is written by the log thread: a header line, a type line, then the row
		List<String> lines = List.of();
		// Polls at most 200 times with 50 ms pauses, about ten seconds, until the file has three
		// lines; if no file ever appears, the list stays empty and taking its last line throws.
		for (int i = 0; i < 200 && lines.size() < 3; i++) {
			Thread.sleep(50);
			File[] logs = dir.toFile().listFiles((d, name) -> name.endsWith("_imdb_statistics.txt"));
			lines = logs == null || logs.length == 0 ? List.of() : Files.readAllLines(logs[0].toPath());
		}
		JsonNode row = new ObjectMapper().readTree(lines.get(lines.size() - 1));
		assertEquals("demo/3", row.get("imdb").asText());
		assertEquals("anna", row.get("user").asText());
		assertEquals(5, row.get("createdObjects").asInt());
		assertEquals(42, row.get("maxLNID").asInt());
		assertEquals(1, row.get("reCacheCount").asInt());
		assertEquals(380, row.get("freedObjectsDuringReCache").asLong());
		assertEquals(1024, row.get("transactionLogSize").asLong());
		assertTrue(row.get("executionTime").asLong() >= 0);
	}

	@Test
	void poolTasksRunInTheSubmittersContext() throws Exception {
		// Each task is handed to the pool from the test thread, whose context bindContext has set.
		ImdbThreadPool pool = new ImdbThreadPool("test");
		try {
			CompletableFuture<Object[]> seen = new CompletableFuture<>();
			// The task records what it sees on the worker thread: the transaction, the user name
			// and whether a data lock can be reached.
			pool.execute(() -> seen.complete(new Object[] {Transaction.current(), SecurityManager.current().getUserName(),
					DatabaseAccess.getDataLock() != null, Thread.currentThread().getName()}));
			Object[] context = seen.get(10, TimeUnit.SECONDS);
			assertSame(transaction, context[0]);
			assertEquals("anna", context[1]);
			assertEquals(true, context[2]);

			// afterwards the worker is left without the submitter's context
			CompletableFuture<Object> after = new CompletableFuture<>();
			// The submitter's transaction and security manager are cleared before the next task is
			// submitted, so that task must find no security manager bound on its worker.
			Transaction.restoreToThread(null);
			SecurityManager.detachSecurityManager();
			pool.execute(() -> after.complete(SecurityManager.getIfPresent()));
			assertNull(after.get(10, TimeUnit.SECONDS));
		} finally {
			// Stops the worker threads even when an assertion has failed.
			pool.shutdownNow();
		}
	}
}
