/*
 * Manages notification sender addresses through a REST service reached via ICSCNSRestUtil. Each
 * method re-reads the endpoint URL, tenant name and credentials from ICSCNSUtil instead of holding
 * them in fields. The listing keeps only senders in the REGISTERED state. Registering a list first
 * calls that listing and sends only the new addresses. Registering by group name collects the
 * group's mail contacts and passes them to the list form.
 */
package com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.FromAddressValidationState;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.ICSNotificationFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.NotificationFromAddress;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroup;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupContact;
import com.oracle.ics.abstraction.api.util.ICSCNSRestUtil;
import com.oracle.ics.abstraction.api.util.ICSCNSUtil;

import java.util.ArrayList;
import java.util.List;

public class ICSCNSFromAddressManager implements
		ICSNotificationFromAddressManager {

	/**
	 * Returns email ids in the order the service gives them, dropping senders in any other state;
	 * an empty service list gives an empty result.
	 */
	@Override
	public List<String> getAllRegisteredFromAddress()
			throws ICSAbstractionException {

		List<String> registeredFromAddress = new ArrayList<String>();

		String cnsRestUrl = ICSCNSUtil.getCNSRestURL();
		String tenantId = ICSCNSUtil.getCNSRestTenantName();
		List<String> credentials = ICSCNSUtil.getCNSCredentials();

		// The first two entries of the credentials list become the two credential arguments, so
		// that list must hold at least two elements or get throws IndexOutOfBoundsException.
		List<NotificationFromAddress> registeredEmailSendersList = ICSCNSRestUtil
				.getRegisteredEmailSenders(cnsRestUrl, tenantId,
						credentials.get(0), credentials.get(1));

		for (NotificationFromAddress registeredEmailSenders : registeredEmailSendersList) {

			if (FromAddressValidationState.REGISTERED
					.equals(registeredEmailSenders.getValidationState())) {
				registeredFromAddress.add(registeredEmailSenders.getEmailId());
			}

		}
		return registeredFromAddress;
	}

	@Override
	public FromAddressValidationState getFromAddressValidationState(
			String fromAddress) throws ICSAbstractionException {

		String cnsRestUrl = ICSCNSUtil.getCNSRestURL();
		String tenantId = ICSCNSUtil.getCNSRestTenantName();
		List<String> credentials = ICSCNSUtil.getCNSCredentials();

		// The state is returned unchanged, without the REGISTERED filtering the listing applies.
		FromAddressValidationState registrationState = ICSCNSRestUtil
				.getRegistrationStateForEmailSenders(cnsRestUrl, tenantId,
						credentials.get(0), credentials.get(1), fromAddress);

		return registrationState;
	}

	@Override
	public void registerFromAddress(List<String> fromAddressList)
			throws ICSAbstractionException {

		String cnsRestUrl = ICSCNSUtil.getCNSRestURL();
		String tenantId = ICSCNSUtil.getCNSRestTenantName();
		List<String> credentials = ICSCNSUtil.getCNSCredentials();
		
		// This makes its own REST round trip, so registering costs one listing call plus one call
		// per new address.
		List<String> registeredFromAddress = getAllRegisteredFromAddress();
		
		List<String> newFromAddressList = new ArrayList<String>();
		newFromAddressList.addAll(fromAddressList);
		// removeAll drops every occurrence of an address that is already registered; for example,
		// input [a, b, c] with [b] registered sends requests for a and c only.
		newFromAddressList.removeAll(registeredFromAddress);
		
		// If a registration call throws, the loop stops and the addresses already sent stay
		// registered.
		for (String fromAddress : newFromAddressList) {
			ICSCNSRestUtil.registerEmailSenders(cnsRestUrl, tenantId,
					credentials.get(0), credentials.get(1), fromAddress);
		}

	}

	@Override
	public void deRegisterFromAddress(List<String> fromAddressList)
			throws ICSAbstractionException {

		String cnsRestUrl = ICSCNSUtil.getCNSRestURL();
		String tenantId = ICSCNSUtil.getCNSRestTenantName();
		List<String> credentials = ICSCNSUtil.getCNSCredentials();

		for (String fromAddress : fromAddressList) {
			ICSCNSRestUtil.deRegisterEmailSenders(cnsRestUrl, tenantId,
					credentials.get(0), credentials.get(1), fromAddress);
		}

	}

	@Override
	public List<NotificationFromAddress> getFromAddressValidationState(
			List<String> fromAddressList) throws ICSAbstractionException {

		String cnsRestUrl = ICSCNSUtil.getCNSRestURL();
		String tenantId = ICSCNSUtil.getCNSRestTenantName();
		List<String> credentials = ICSCNSUtil.getCNSCredentials();

		// The whole list goes to the service in one call, and its entries come back as they are,
		// whatever their state.
		List<NotificationFromAddress> registeredEmailSendersList = ICSCNSRestUtil
				.getRegisteredEmailSenders(cnsRestUrl, tenantId,
						credentials.get(0), credentials.get(1), fromAddressList);

		return registeredEmailSendersList;

	}

	@Override
	public void registerFromAddress(String fromAddressGroupName)
			throws ICSAbstractionException {

		List<String> fromAddressList = new ArrayList<String>();
		ICSNotificationGroup fromAddressGroup = ICSNotificationSettingsHandler
				.getGroup(fromAddressGroupName);
		// A missing group, or a null or empty contact map, leaves the list empty, so no
		// registration is attempted.
		if (fromAddressGroup != null && fromAddressGroup.getGroup() != null
				&& fromAddressGroup.getGroup().size() > 0) {
			for (ICSNotificationGroupContact contact : fromAddressGroup) {
				if (ICSNotificationType.MAIL.equals(contact.getType())) {
					String emailId = contact.getContactId();
					fromAddressList.add(emailId);
				}

			}
		}

		if (!fromAddressList.isEmpty()) {
			registerFromAddress(fromAddressList);
		}

		return;
	}

}
