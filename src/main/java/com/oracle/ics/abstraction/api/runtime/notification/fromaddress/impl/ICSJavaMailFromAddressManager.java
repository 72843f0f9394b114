/*
 * Treats every sender address as registered without contacting any service. Lookups always report
 * REGISTERED, the register and deregister methods do nothing, and the listing returns a static
 * list holding the single entry "*".
 */
package com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.FromAddressValidationState;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.ICSNotificationFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.NotificationFromAddress;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ICSJavaMailFromAddressManager implements
		ICSNotificationFromAddressManager {

	/**
	 * Shared by all instances and filled once by the static block; getAllRegisteredFromAddress
	 * returns this same list object, not a copy.
	 */
	private static final List<String> registeredFromAddressList = new LinkedList<String>();
	
	static {
		registeredFromAddressList.add("*"); 
	}
	
	@Override
	public List<String> getAllRegisteredFromAddress()
			throws ICSAbstractionException {
		return registeredFromAddressList;

	}

	@Override
	public FromAddressValidationState getFromAddressValidationState(
			String fromAddress) throws ICSAbstractionException {
		 
		// The argument is ignored, so any address, null included, is reported as REGISTERED.
		return FromAddressValidationState.REGISTERED;
	}

	@Override
	public void registerFromAddress(List<String> fromAddressList)
			throws ICSAbstractionException {
		// Nothing to do
	}

	@Override
	public void deRegisterFromAddress(List<String> fromAddressList)
			throws ICSAbstractionException {
		// Nothing to do
	}

	@Override
	public List<NotificationFromAddress> getFromAddressValidationState(
			List<String> fromAddressList) throws ICSAbstractionException {

		List<NotificationFromAddress> registeredEmailSenders = 
				new ArrayList<NotificationFromAddress>();
		
		// A null or empty input yields an empty list; otherwise each address, duplicates included,
		// gets one REGISTERED entry in input order.
		if (fromAddressList != null && !fromAddressList.isEmpty()) {
			for (String fromAddress : fromAddressList) {
				registeredEmailSenders.add(new NotificationFromAddress(fromAddress,  FromAddressValidationState.REGISTERED));
			}
		}
		return registeredEmailSenders;
	}

	@Override
	public void registerFromAddress(String fromAddressGroupName)
			throws ICSAbstractionException {
		// Nothing to do

	}

}
