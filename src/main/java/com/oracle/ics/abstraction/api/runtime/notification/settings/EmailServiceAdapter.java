/*
 * Email-backed notifier: the stored from address and each call's subject, body, MIME type and
 * recipient lists go to the EmailManager singleton. The shorter sendNotification overloads pass
 * null for the cc and bcc lists they lack. Recipient strings are comma-separated address lists,
 * which validateContactID and addRecipents check with JavaMail address parsing. setFrom should be
 * called before sending, because otherwise a null sender is passed on.
 */
package com.oracle.ics.abstraction.api.runtime.notification.settings;

import com.oracle.email.manager.EmailManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.ICSSendNotification;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Email notification implementation of the ICSSendNotification
 */
public class EmailServiceAdapter implements ICSSendNotification {
		
	// The from address
	private String fromAddress;
	
	@Override
	public void setFrom(String fromAdd) {
		fromAddress = fromAdd;
	}
	
	@Override
	public boolean isNotifierSet() {
		// Both status checks return true in every case, so callers never see this notifier as
		// unset or outdated.
		return true;
	}
	
	@Override
	public boolean isNotifierLatest() {
		return true;
	}
	  
    /**
     * A parse failure is logged as a configuration error and becomes null, which validateContactID
     * reports as false.
     */
    private InternetAddress[] parseContactIDs(String contactAdds) {
    	try {
			return InternetAddress.parse(contactAdds);
    	}
		catch (AddressException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR,
				new Object[] {e});
			
			return null;
		}
    }
    
	/**
	 * Validates the contact IDs before sending out the notification.
	 */  
	@Override
  	public boolean validateContactID(String contactIDs) {
		
		if (parseContactIDs(contactIDs) == null) 
			return false;
		
		return true;
  	}
  	
	/**
	 * Sends out an email notification
	 */ 
	@Override
  	public void sendNotification(String subject, String body, String toAdds, 
  			String bodyMIMEType) throws ICSAbstractionException {
  		
  		sendNotification(subject, body, toAdds, 
  			null,  null, bodyMIMEType);
  	}    

	@Override
  	public void sendNotification(String subject, String body, String toAdds, 
  		String ccAdds, String bodyMIMEType) throws ICSAbstractionException {
  		
  		sendNotification(subject, body, toAdds, ccAdds, null, bodyMIMEType);
  	}

	@Override
  	public void sendNotification(String subject, String body, String toAdds, 
  		String ccAdds, String bccAdds, String bodyMIMEType) throws ICSAbstractionException {
  		
  		try {
				EmailManager.getInstance().sendEmail(
					subject, body, bodyMIMEType, 	
					toAdds, fromAddress, ccAdds, bccAdds);
  		}
  		catch (Exception e) {
  			// Any failure from EmailManager is logged and rethrown wrapped, so callers only ever
  			// see ICSAbstractionException.
  			Diag.ABSTRACTION_API.severe("Notification wasn't delivered by EmailManager.", new Object[] {e});
  			
  			throw new ICSAbstractionException(e);
  		}  			
  	}

	@Override
  	public String addRecipents(String toAdds, String toAdd) 
  		throws ICSAbstractionException {

  		try {
			// Validate the given email address to see if it's valid 
			new InternetAddress(toAdd);
    			
	  		if(toAdds == null || toAdds.isEmpty()) 	
	  			toAdds = toAdd;
	  		else
	  			toAdds += "," + toAdd;
  		}
  		catch (AddressException e) {
  			// The caller gets the localized could-not-add-recipient message with the parse error
  			// as its cause, and no list is returned.
  			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(
  				AbstractionAPIMessageResourceBundle.class.getName()).getString(
  				AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_ADD_RECIPIENT.toString()), e, 
  				AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_ADD_RECIPIENT.toString());
  		}
  		
  		return toAdds;
  	}
}
