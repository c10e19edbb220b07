/*
 * Holds a ticket string and an email-identifier flag for a database model. The flag starts false
 * and changes only through setEmailIdentifier.
 */
package com.calnolio.lisa.web.shared;

import ln.imdb.string.ModelKey;

/**
 * TicketCredentials represents the given credentials as
 * a username/ticket would.
 */
public class TicketCredentials extends DatabaseCredentials {

	private String ticket;
	private boolean emailIdentifier = false;

	public TicketCredentials(ModelKey modelKey, final SessionHandlingType sessionHandlingType) {
		super(modelKey, sessionHandlingType);
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getTicket() {
		return ticket;
	}

	public void setEmailIdentifier(boolean emailIdentifier) {
		this.emailIdentifier = emailIdentifier;
	}

	@Override
	public boolean isEmailIdentifier() {
		return this.emailIdentifier;
	}

	@Override
	public boolean isExternalAuthenticationCredential() {
		// Ticket logins always report external authentication.
		return true;
	}
}
