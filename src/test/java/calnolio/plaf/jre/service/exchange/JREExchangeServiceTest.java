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
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.URIHost;
import ln.base_data.uri.URI;
import ln.base_lang.VM;

import calnolio.service.exchange.EMailMessage;
import calnolio.service.exchange.ExchangeConnection;
import calnolio.service.exchange.ExchangeException;
import calnolio.service.exchange.ExchangeService;
import calnolio.service.exchange.WellKnownFolderName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ews.EWSStandInServer;

class JREExchangeServiceTest {
	private EWSStandInServer ews;

	@BeforeEach
	void startStandIn() throws Exception {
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
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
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
		message.sendEMail(true);

		for (WellKnownFolderName folder : new WellKnownFolderName[] {WellKnownFolderName.SENT_ITEMS, WellKnownFolderName.INBOX}) {
			RList<EMailMessage> found = connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), folder, m -> true, 10);
			assertEquals(1, found.size());
			assertEquals(Text.valueOf("Quartalszahlen"), found.get(0).getSubject());
			assertArrayEquals(new EMailAddress[] {EMailAddress.valueOf("anna@corp.example")}, found.get(0).getRecipients());
		}
		assertEquals(0, connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), WellKnownFolderName.INBOX,
				m -> m.getSubject().stringValue().startsWith("Urlaub"), 10).size());

		connection.createAppointment().save();
		assertEquals(1, ews.getSubjects("calendar").size());
	}

	@Test
	void unknownFolderAndUnreachableServerAreExchangeExceptions() throws Exception {
		ExchangeConnection connection = connect();
		assertThrows(ExchangeException.class,
				() -> connection.findMailMessages(EMailAddress.valueOf("me@corp.example"), WellKnownFolderName.SENT_MAIL, m -> true, 10));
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
