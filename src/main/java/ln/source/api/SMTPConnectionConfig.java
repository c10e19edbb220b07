package ln.source.api;

/**
 * The settings of an SMTP server connection as a script sees them.
 */
public interface SMTPConnectionConfig {

	String getServer();

	/**
	 * Only server and port; this view has no user, password or STARTTLS setting.
	 */
	int getPort();
}
