package calnolio.plaf.jre.service.exchange;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.base.collection.list.RList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.ServiceLoader;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.URIHost;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.UTC;
import ln.base_data.uri.URI;
import ln.base_lang.VM;

import calnolio.service.exchange.Appointment;
import calnolio.service.exchange.Contact;
import calnolio.service.exchange.DeleteMode;
import calnolio.service.exchange.EMailMessage;
import calnolio.service.exchange.ExchangeConnection;
import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.ExchangeService;
import calnolio.service.exchange.Task;
import calnolio.service.exchange.TaskIntervalPattern;
import calnolio.service.exchange.WellKnownFolderName;

import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence;
import microsoft.exchange.webservices.data.search.ItemView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ews.EWSStandInServer;

class JREExchangeServiceTest {
	private EWSStandInServer ews;

	@BeforeEach
	void startStandIn() throws Exception {
		// A fresh server on a free port for each test, so items saved by one test are not seen by
		// the next.
		ews = EWSStandInServer.start(0);
	}

	@AfterEach
	void stopStandIn() {
		ews.close();
	}

	/**
	 * The walkthrough against the stand-in: mail sent and saved, a folder, a task and two
	 * appointments, which are then found and altered.
	 */
	@Test
	void walkthroughRunsAgainstTheStandIn() {
		// The walkthrough prints to System.out. The finally restores the stream and clears ews.url
		// even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		// main is pointed at this server through the ews.url property.
		System.setProperty("ews.url", ews.getUrl().toString());
		try {
			TestEWSAPI.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("ews.url");
		}
		String walkthrough = printed.toString(StandardCharsets.UTF_8);
		assertTrue(walkthrough.contains("Altered appointment. Subject is \"new ImpersonatingTestAppointment2\""), walkthrough);
		assertEquals(List.of("Hello World!"), ews.getSubjects("sentitems"));
		assertEquals(List.of("ImpersonatingTaskSubject"), ews.getSubjects("tasks"));
		assertEquals(List.of("new ImpersonatingTestAppointment1", "new ImpersonatingTestAppointment2"), ews.getSubjects("calendar"));
	}

	@Test
	void sendsAndFindsMailThroughTheService() throws Exception {
		ExchangeConnection connection = connect();
		EMailMessage message = connection.createMailMessage();
		message.setSubject(Text.valueOf("Quartalszahlen"));
		message.setBody(TextBlock.valueOf("Anbei die Zahlen."));
		message.setRecipients(new EMailAddress[] {EMailAddress.valueOf("anna@corp.example")});
		// Sent with true, the mail is then expected both in Sent Items and in the Inbox.
		message.sendEMail(true);

		for (WellKnownFolderName folder : new WellKnownFolderName[] {WellKnownFolderName.SENT_ITEMS, WellKnownFolderName.INBOX}) {
			// At most 10 messages are fetched from the mailbox's folder and then filtered.
			RList<EMailMessage> found = connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), folder, m -> true, 10);
			assertEquals(1, found.size());
			assertEquals(Text.valueOf("Quartalszahlen"), found.get(0).getSubject());
			assertArrayEquals(new EMailAddress[] {EMailAddress.valueOf("anna@corp.example")}, found.get(0).getRecipients());
		}
		// No subject starts with "Urlaub", so the filter leaves nothing, and an empty list is the
		// result rather than an error.
		assertEquals(0, connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), WellKnownFolderName.INBOX,
				m -> m.getSubject().stringValue().startsWith("Urlaub"), 10).size());

		// An appointment with no subject or times can still be saved.
		connection.createAppointment().save();
		assertEquals(1, ews.getSubjects("calendar").size());
	}

	/**
	 * Recipients set a second time replace the first ones, in the mail sent as in the message.
	 */
	@Test
	void recipientsSetAgainReplaceTheFormerOnes() throws Exception {
		ExchangeConnection connection = connect();
		EMailMessage message = connection.createMailMessage();
		message.setSubject(Text.valueOf("Quartalszahlen"));
		message.setBody(TextBlock.valueOf("Anbei die Zahlen."));
		message.setRecipients(new EMailAddress[] {EMailAddress.valueOf("anna@corp.example")});
		// The second call replaces the recipients rather than adding to them.
		message.setRecipients(new EMailAddress[] {EMailAddress.valueOf("bert@corp.example")});
		assertArrayEquals(new EMailAddress[] {EMailAddress.valueOf("bert@corp.example")}, message.getRecipients());
		// Sent with false, the mail still reaches the Inbox.
		message.sendEMail(false);

		RList<EMailMessage> found = connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), WellKnownFolderName.INBOX, m -> true, 10);
		assertArrayEquals(new EMailAddress[] {EMailAddress.valueOf("bert@corp.example")}, found.get(0).getRecipients());
	}

	/**
	 * An appointment found again between two dates, a recurring task saved, updated and deleted, a
	 * contact found by name.
	 */
	@Test
	void appointmentsTasksAndContactsThroughTheService() throws Exception {
		ExchangeConnection connection = connect();
		Appointment appointment = connection.createAppointment();
		appointment.setSubject(Text.valueOf("Planung"));
		appointment.setBody(TextBlock.valueOf("Raum 4"));
		appointment.setStartUTC(UTC.valueOf(1714986000000L)); // 2024-05-06T09:00:00Z
		// The end is 7,200,000 ms, that is two hours, after the start.
		appointment.setEndUTC(UTC.valueOf(1714993200000L));
		appointment.save();
		// A range from May 7 to May 8 must not find the appointment on May 6.
		assertEquals(0, connection.findAppointments(Date.valueOf(2024, 5, 7), Date.valueOf(2024, 5, 8), a -> true).size());
		// The range from May 5 to May 6 must find the appointment starting at 09:00 UTC on May 6,
		// so the end date's day is covered.
		RList<Appointment> found = connection.findAppointments(Date.valueOf(2024, 5, 5), Date.valueOf(2024, 5, 6),
				a -> a.getSubject().stringValue().equals("Planung"));
		assertEquals(List.of(Text.valueOf("Planung"), TextBlock.valueOf("Raum 4"), UTC.valueOf(1714986000000L), UTC.valueOf(1714993200000L)),
				List.of(found.get(0).getSubject(), found.get(0).getBody(), found.get(0).getStartUTC(), found.get(0).getEndUTC()));

		Task task = connection.createTask();
		task.setSubject(Text.valueOf("Bericht"));
		task.setBody(TextBlock.valueOf("Zahlen sammeln"));
		// The pattern is made as an empty anonymous subclass and repeats every 2 intervals.
		TaskIntervalPattern pattern = new TaskIntervalPattern() { };
		pattern.setStartUTC(UTC.valueOf(1714986000000L));
		pattern.setInterval(2);
		task.setRecurrence(pattern);
		task.save();
		// The task is read back with the plain EWS client to check what reached the server. That
		// client finds the server through ews.url, which is cleared right after.
		System.setProperty("ews.url", ews.getUrl().toString());
		microsoft.exchange.webservices.data.core.service.item.Task held = (microsoft.exchange.webservices.data.core.service.item.Task)
				TestEWSAPI.setUpExchangeService("me", "secret", "corp.example").findItems(
						microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName.Tasks, new ItemView(10)).getItems().get(0);
		System.clearProperty("ews.url");
		// The interval pattern arrives on the server as a weekly regeneration pattern with an
		// interval of 2.
		assertEquals(List.of("Bericht", "Zahlen sammeln", 2), List.of(held.getSubject(), held.getBody().toString(),
				((Recurrence.WeeklyRegenerationPattern) held.getRecurrence()).getInterval()));
		task.setSubject(Text.valueOf("Bericht abgeben"));
		task.update(true);
		assertEquals(List.of("Bericht abgeben"), ews.getSubjects("tasks"));
		task.delete(DeleteMode.HARD_DELETE);
		// After a hard delete no task remains in the folder.
		assertEquals(List.of(), ews.getSubjects("tasks"));

		Contact contact = connection.createContact();
		contact.setName(Name.valueOf("Anna Berg"));
		contact.setEMailAddress(EMailAddress.valueOf("anna@corp.example"));
		contact.save();
		RList<Contact> contacts = connection.findContacts(c -> c.getName().equals(Name.valueOf("Anna Berg")));
		assertEquals(EMailAddress.valueOf("anna@corp.example"), contacts.get(0).getEMailAddress());
		// A name that matches no contact gives an empty list, not an error.
		assertEquals(0, connection.findContacts(c -> c.getName().equals(Name.valueOf("Bert"))).size());
	}

	@Test
	void unknownFolderAndUnreachableServerAreExchangeExceptions() throws Exception {
		ExchangeConnection connection = connect();
		// A folder the server does not know is reported as an ExchangeException.
		assertThrows(ExchangeException.class,
				() -> connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), WellKnownFolderName.SENT_MAIL, m -> true, 10));
		// Once the server is closed, connection failures are wrapped as ExchangeException as well.
		ews.close();
		assertThrows(ExchangeException.class,
				() -> connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), WellKnownFolderName.INBOX, m -> true, 10));
	}

	private ExchangeConnection connect() throws Exception {
		ExchangeService service = VM.getService(ExchangeService.class, () -> ServiceLoader.load(ExchangeService.class));
		return service.create((URI) URI.TYPE.decode(ews.getUrl().toString()), EMailAddress.valueOf("me@corp.example"),
				Password.valueOf("secret"), URIHost.valueOf("corp.example"));
	}
}
