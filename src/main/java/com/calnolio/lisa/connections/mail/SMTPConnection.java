/*
 * Wraps a JavaMail session built from an SMTPConnectionConfig and sends MailMessage objects
 * through one SMTP transport. The constructor only builds the session and the host:port address.
 * open() gets and connects the transport, and whether that transport is set is what isOpened() and
 * getConnectionInfo() test. Sending needs open() first, and close() or abort() drop the transport
 * so a later open() starts a fresh one.
 */
package com.calnolio.lisa.connections.mail;

import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.SoftwareVersion;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

import ln.base_connection.Connection;
import ln.base_connection.ConnectionInfo;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_log.Logger;
import ln.base_util.FormatUtil;
import ln.base_util.StringUtil;
import ln.mail.MailAuthenticator;
import ln.mail.MailMessage;
import ln.mail.MailMessageService;

/**
 * SMTP connection class
 */
public class SMTPConnection implements Connection
{
	//
	// Members
	//
	public final Session session;
	/**
	 * Set by open() and cleared by close(); isOpened() reports whether it is non-null.
	 */
	private Transport transport;
	/**
	 * Built on the first getConnectionInfo() call and reused after that, also across a close and
	 * reopen.
	 */
	private ConnectionInfo connectionInfo ;
	private final String address;

	//
	// Constructor
	//

	/**
	 * Constructor for a SMTP connection
	 *
	 * @param connectionConfig	The configuration of the connection
	 */
	public SMTPConnection( SMTPConnectionConfig connectionConfig )
	{
		Properties props = new Properties();

		// An empty user name turns SMTP authentication off: mail.smtp.auth becomes false and the
		// session gets no authenticator.
		boolean useAuthentication = !StringUtil.isEmpty( connectionConfig.getUserName().stringValue() );

		props.put( "mail.debug",   Boolean.toString( false ) );
		props.put( "mail.smtp.host",   connectionConfig.getHost().stringValue() );
		props.put( "mail.smtp.port",   Integer.toString( connectionConfig.getPort().intValue() ) );
		props.put( "mail.smtp.auth",   Boolean.toString( useAuthentication ) );
		// 5*60*1000 ms is 300000 ms, five minutes, used for both the read timeout and the connect
		// timeout.
		props.put( "mail.smtp.timeout", 5*60*1000 );
		props.put( "mail.smtp.connectiontimeout", 5*60*1000 );
		props.put( "mail.mime.charset", "UTF-8" );
		// STARTTLS is enabled only for EncryptionType.STARTTLS; every other encryption type leaves
		// it false.
		props.put( "mail.smtp.starttls.enable", connectionConfig.getEncryptionType() == SMTPConnectionConfig.EncryptionType.STARTTLS );

		MailAuthenticator authenticator = null;
		if ( useAuthentication )
			authenticator = new MailAuthenticator( connectionConfig.getUserName().stringValue(), connectionConfig.getPassword() );

		session = Session.getInstance( props, authenticator );
		// Example: host mailhost and port 25 give mailhost:25, which getConnectionInfo() reports
		// as the connection address.
		address = connectionConfig.getHost().stringValue() + ":" + connectionConfig.getPort().intValue();
	}


	/////////////////////////////////////////////////////////////////////////////
	// Connection implementation


	@Override
	public ConnectionInfo getConnectionInfo() throws IOException
	{
		if ( !isOpened() )
			throw new IOException( "connection not opened!" );

		if ( connectionInfo == null )
		{
			SoftwareVersion softwareVersion = VersionService.getSoftwareVersion() ;

			int year  = softwareVersion.getBuildDay().getYear() ;
			int month = softwareVersion.getBuildDay().getMonth() ;
			int day   = softwareVersion.getBuildDay().getDay() ;

			// Joins year, month and day with hyphens after passing each through
			// FormatUtil.fillLeadingZero with widths 4, 2 and 2.
			String releaseDate = FormatUtil.fillLeadingZero( "" + year, 4 ) + "-" + FormatUtil.fillLeadingZero( "" + month, 2 ) + "-" + FormatUtil.fillLeadingZero( "" + day, 2 ) ;
			String buildID = "#" + softwareVersion.getBuildID() + " (" + releaseDate + ")" ;

			connectionInfo = new ConnectionInfo( "CalnoLio.SMTP Connection", buildID, "SMTP", "", address ) ;
		}

		return connectionInfo;
	}

	public Session getSession()
	{
		return session;
	}

	@Override
	public void open() throws IOException
	{
		try
		{
			transport = session.getTransport("smtp" );
			// connect() without arguments takes host, port and credentials from the session
			// properties and authenticator set up in the constructor.
			transport.connect();
		}
		catch ( MessagingException e )
		{
			// MessagingException is wrapped so that callers of open() only have to handle
			// IOException.
			throw new IOException( e );
		}

	}

	@Override
	public void close()
	{
		if ( transport == null )
		{
			return;
		}

		try
		{
			transport.close();
		}
		catch ( MessagingException e )
		{
			// A failed close is only logged, and the transport is still dropped below so the
			// connection counts as closed.
			Logger.fatal( e );
		}
		transport = null;
	}

	@Override
	public void abort()
	{
		// Aborting does exactly what a normal close does.
		close();
	}

	public boolean isOpened()
	{
		return transport != null;
	}

	private void send( MailMessage message, String charSet ) throws MessagingException
	{
		Message mimeMessage = MailMessageService.createMimeMessage( message, charSet, session );

		// Recipients are read back from the built MIME message, so every To, Cc and Bcc address
		// receives it. Needs open() first, because it uses the transport.
		transport.sendMessage( mimeMessage, mimeMessage.getAllRecipients() );
	}

	public void sendMessageThrowIOException( MailMessage message, String charSet ) throws IOException
	{
		try {
			send(message, charSet);
		} catch (MessagingException e) {
			throw new IOException( e);
		}
	}
}
