/*
 * Declares a contract for sending single notifications, with a settable sender address, readiness
 * checks, contact ID validation, and send overloads that add sender and reply-to addresses.
 */
package com.oracle.ics.abstraction.api.runtime.notification;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public interface ICSSendNotification {

	static final String DEFAULT_FROM_ADDRESS = "no-reply@mailer.example";



	void setFrom(final String from);

	boolean isNotifierSet();

	boolean isNotifierLatest();

	boolean validateContactID(String contactId);

	public void sendNotification(String subject, String body, String mimeType, String toAddress)
			throws ICSAbstractionException;

	void sendNotification(String subject, String body, String mimeType, String toAddress, String fromAddress)
			throws ICSAbstractionException;


	public void sendNotification(String subject, String body, String mimeType, String toAddress,
			String fromAddress, String replyToAddress)
					throws ICSAbstractionException;

	/**
	 * Takes the recipient list built so far and a contact ID, and returns the list as a string.
	 */
	String addRecipents(String toAddList, String contactId)
			throws ICSAbstractionException;


}
