package com.oracle.ics.abstraction.api.runtime.notification.fromaddress;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.List;

/**
 * Manages sender addresses registered with the notification service. The list overload of
 * getFromAddressValidationState returns NotificationFromAddress objects, each pairing an address
 * with its FromAddressValidationState. The single-address overload returns only the state.
 * Registration accepts either one address or a list, while removal accepts only a list.
 */
public interface ICSNotificationFromAddressManager {

    /**
     * 
     * @return Returns the list of registered FromAddress
     * @throws ICSAbstractionException
     */
    public List<String> getAllRegisteredFromAddress()
            throws ICSAbstractionException;

    /**
     * 
     * @param fromAddress
     * @return Get the Validation state of the "FromAddress"
     * @throws ICSAbstractionException
     */
    public FromAddressValidationState getFromAddressValidationState(
            String fromAddress) throws ICSAbstractionException;

    /**
     * 
     * @param fromAddressList
     * @return Get the validation state of a list of "FromAddress"
     * @throws ICSAbstractionException
     */
    public List<NotificationFromAddress> getFromAddressValidationState(
            List<String> fromAddressList) throws ICSAbstractionException;

    /**
     * Register list of FromAddress to the notification service.
     * 
     * @param fromAddressList
     * @throws ICSAbstractionException
     */
    public void registerFromAddress(List<String> fromAddressList)
            throws ICSAbstractionException;

    /**
     * Register the FromAddress to the notification service.
     * 
     * @param fromAddress
     * @throws ICSAbstractionException
     */
    public void registerFromAddress(String fromAddress)
            throws ICSAbstractionException;

    /**
     * Removes the FromAddress from the notification service.
     * 
     * @param fromAddressList
     * @throws ICSAbstractionException
     */
    public void deRegisterFromAddress(List<String> fromAddressList)
            throws ICSAbstractionException;
}
