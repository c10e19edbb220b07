/*
 * Works on one mail account connection: create methods return new item objects, and find methods
 * return an RList holding the items that pass the given filter.
 */
package calnolio.service.exchange;

import com.calnolio.base.collection.list.RList;

import ln.base_data.text.EMailAddress;
import ln.base_data.time.point.Date;

public interface ExchangeConnection {
	
	
	EMailMessage createMailMessage() throws ExchangeException;
	
	/**
	 * maxCount caps how many messages are returned from the named folder.
	 */
	RList<EMailMessage> findMailMessages(EMailAddress address,
				WellKnownFolderName folderName,
				ExchangeItemFilter<EMailMessage> filter,
				int maxCount) throws ExchangeException;
	
	Appointment createAppointment() throws ExchangeException;
	
	/**
	 * Unlike the other methods, this one declares no ExchangeException.
	 */
	RList<Appointment> findAppointments(Date startDate, 
				Date endDate,
				ExchangeItemFilter<Appointment> filter);
	
	Contact createContact() throws ExchangeException;
	
	RList<Contact> findContacts(ExchangeItemFilter<Contact> filter);
	
	Task createTask() throws ExchangeException;
}
