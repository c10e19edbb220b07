/*
 * Standalone program that calls the EWS library directly, without the wrapper classes. It signs in
 * with network credentials and acts for another mailbox through impersonation. It then sends a
 * message and creates an Inbox folder, a weekly regenerating task and two appointments. Finally it
 * renames the appointments found in a calendar window that covers both. main runs these steps in
 * order on one service.
 */
package calnolio.plaf.jre.service.exchange;

import com.calnolio.lisa.time.LisaTimeUtil;

import java.net.URI;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ConnectingIdType;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName;
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode;
import microsoft.exchange.webservices.data.core.enumeration.service.TaskStatus;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException;
import microsoft.exchange.webservices.data.core.service.folder.CalendarFolder;
import microsoft.exchange.webservices.data.core.service.folder.Folder;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Task;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.misc.ImpersonatedUserId;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence;
import microsoft.exchange.webservices.data.search.CalendarView;
import microsoft.exchange.webservices.data.search.FindItemsResults;

public class TestEWSAPI {

    public static void main(String[] args) {
        // The instance only serves to call the step methods, which keep no state.
        TestEWSAPI ewsapi = new TestEWSAPI();

        // Impersonation is set on the shared service, so every later step acts on that mailbox.
        // The folder step handles its own response error, and any other exception ends the
        // sequence here.
        try {
            // ** To authenticate to the EWS Exchange service **
            ExchangeService service = setUpExchangeService("service-user@corp.example", "PASSWORD", "corp.example");

            // ** Impersonation **
            service.setImpersonatedUserId(new ImpersonatedUserId(ConnectingIdType.SmtpAddress,
                    "test.user@corp.example"));

            // ** 1. Send Email **
            ewsapi.sendEMail(service, "test.user@corp.example");

            // ** 2. Create new Folder in user mailbox's Inbox **
            ewsapi.createFolder(service, "ImpersonatingTestFolder");

            // ** 3a. Create weekly regenerating (forever recurring) Task **
            ewsapi.createRecurringTask(service, "ImpersonatingTaskSubject",
                    "message body of the task \"ImpersonatingTaskSubject\"");

            // ** 3b. Create two new Appointments in the user mailbox's
            // Calendar **

            ewsapi.createAppointment(
                    service,
                    "ImpersonatingTestAppointment1",
                    "message body of the appointment \"ImpersonatingTestAppointment1\"",
                    LisaTimeUtil.getTimeInMillis(2013, 9, 16, 9, 0, 0),
                    LisaTimeUtil.getTimeInMillis(2013, 9, 16, 11, 0, 0));
            // Both appointments fall inside the CalendarView searched next, so both get renamed.
            ewsapi.createAppointment(
                    service,
                    "ImpersonatingTestAppointment2",
                    "message body of the appointment \"ImpersonatingTestAppointment2\"",
                    LisaTimeUtil.getTimeInMillis(2013, 9, 20, 10, 0, 0), LisaTimeUtil.getTimeInMillis(2013, 9, 20, 11, 0, 0));

            // ** 3c. alter subject and body of appointments in a fixed
            // time frame of one week

            ewsapi.readAndAlterAppointments(CalendarFolder.bind(service, WellKnownFolderName.Calendar), new CalendarView(
                    new java.util.Date(LisaTimeUtil.getTimeInMillis(2013, 9, 16, 0, 0, 0)), new java.util
                            .Date(LisaTimeUtil.getTimeInMillis(2013, 9, 22, 0, 0, 0))));

        } catch (Exception e) {
            // Failures are only printed, so main still returns normally.
            e.printStackTrace();
        }
    }

    public void sendEMail(ExchangeService service, String recipient) throws Exception {

        EmailMessage msg = new EmailMessage(service);

        msg.setSubject("Hello World!");
        msg.setBody(MessageBody.getMessageBodyFromText("Sent using the EWS API"));
        msg.getToRecipients().add(recipient);
        // Sends first, then stores the item in Sent Items with a second call;
        // JREEmailMessage.sendEMail does this with one sendAndSaveCopy call.
        msg.send();
        msg.save(WellKnownFolderName.SentItems);
    }

    public void createFolder(ExchangeService service, String folderName) throws Exception {
        Folder folder = new Folder(service);
        folder.setDisplayName(folderName);
        try {
            // A ServiceResponseException from the server is printed and swallowed so main goes on;
            // any other exception propagates.
            folder.save(WellKnownFolderName.Inbox);
        } catch (ServiceResponseException ex) {
            System.out.println("Folder not created: " + ex.getMessage());
        }
    }

    public void createRecurringTask(ExchangeService service, String subject, String body) throws Exception {
        Task task = new Task(service);
        task.setSubject(subject);
        task.setBody(new MessageBody(body));
        // Marks the body as plain text rather than HTML.
        task.getBody().setBodyType(BodyType.Text);
        task.setStartDate(new java.util.Date());
        task.setStatus(TaskStatus.NotStarted);

        Recurrence.WeeklyRegenerationPattern pattern = new Recurrence.WeeklyRegenerationPattern();
        pattern.setInterval(1); // regenerate one week after completion
        // No end date: the task keeps regenerating after every completion.
        pattern.neverEnds();
        // The recurrence starts on the task's own start date, read back from the task.
        pattern.setStartDate(task.getStartDate());

        task.setRecurrence(pattern);
        task.save(WellKnownFolderName.Tasks);
    }

    public void createAppointment(ExchangeService service, String subject, String body, long startMillis, long endMillis)
            throws Exception {
        Appointment appointment = new Appointment(service);

        // Set the properties on the appointment object to create the
        // appointment.
        appointment.setSubject(subject);
        appointment.setBody(new MessageBody(body));
        // Start and end come as epoch milliseconds and become java.util.Date values.
        appointment.setStart(new java.util.Date(startMillis));
        appointment.setEnd(new java.util.Date(endMillis));
        appointment.setIsReminderSet(false); // don't want a reminder from this
                                             // one.
        appointment.save(WellKnownFolderName.Calendar);
    }

    public void readAndAlterAppointments(CalendarFolder calendar,
            CalendarView cView) throws Exception {
        // Finds the appointments in the view's window; each is then changed and sent back with its
        // own update request.
        FindItemsResults<Appointment> appointments = calendar
                .findAppointments(cView);

        for (Appointment appointment : appointments
                .getItems()) {
            System.out.println("Found appointment with subject \"" + appointment.getSubject() + "\" on "
                    +appointment.getStart().toString());
            // Each run prepends one more prefix: a subject X becomes new X, then new new X on the
            // next run.
            appointment.setSubject("new "+appointment.getSubject());
            appointment.setBody(new MessageBody("altered message body"));
            // AlwaysOverwrite sends the local edits even when the server copy changed in the
            // meantime.
            appointment.update(ConflictResolutionMode.AlwaysOverwrite);
            
            // Prints the values held by the local object after the update.
            System.out.println("Altered appointment. Subject is \"" + appointment.getSubject() 
                    + "\", message body is \""+appointment.getBody().toString()+"\"");
        }
    }

    /**
     * Builds an Exchange 2010 SP1 client with NTLM-style user, password and domain credentials at
     * the endpoint of the system property "ews.url", by default the corporate server.
     */
    public static ExchangeService setUpExchangeService(String user, String password, String domain) throws Exception {

        ExchangeService service = new ExchangeService(ExchangeVersion.Exchange2010_SP1);

        ExchangeCredentials credentials = ExchangeCredentials.getExchangeCredentialsFromNetworkCredential(user, password, domain);

        service.setCredentials(credentials);
        // Setting the system property ews.url points the program at another server without a code
        // change; a malformed value throws URISyntaxException from the URI constructor.
        service.setUrl(new URI(System.getProperty("ews.url", "https://mail.corp.example/EWS/exchange.asmx")));
        return service;
    }

}
