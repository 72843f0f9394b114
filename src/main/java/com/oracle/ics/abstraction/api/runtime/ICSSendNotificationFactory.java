/*
 * Hands out notification senders, group notifiers and from-address managers, keeping them in
 * static fields. A cached mail notifier is rebuilt when it reports it is stale or not set, while
 * config-based requests always get a new adapter. The group notifier and from-address manager are
 * created once on first use and reused afterwards.
 */
package com.oracle.ics.abstraction.api.runtime;

import com.oracle.ics.abstraction.api.runtime.notification.ICSGroupNotifier;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.ICSSendNotification;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.ICSNotificationFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl.ICSCNSFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl.ICSJavaMailFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.fromaddress.impl.ICSOCIEmailServiceFromAddressManager;
import com.oracle.ics.abstraction.api.runtime.notification.settings.EmailServiceAdapter;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.util.ICSCNSUtil;

import oracle.ics.common.utils.ICSCommonUtils;

/**
 * ICS Notification Factory that provides handle to send notifications
 *
 */

public class ICSSendNotificationFactory {

	private static ICSSendNotification sendMailImplObj = null;
	private static ICSGroupNotifier groupNotifierImplObj = null;
    private static ICSNotificationFromAddressManager fromAddressManagerImplObj = null;
	
	private ICSSendNotificationFactory() {
	
	}
	
	public static ICSSendNotification getNotifier(ICSNotificationType type) {
		switch(type) {
			case MAIL:
				// A new EmailServiceAdapter replaces the cache when none exists, when
				// isNotifierLatest reports false, or when isNotifierSet reports false; otherwise
				// the cached one is reused.
				if(sendMailImplObj == null || !sendMailImplObj.isNotifierLatest() || !sendMailImplObj.isNotifierSet())
					sendMailImplObj = new EmailServiceAdapter();
				return sendMailImplObj;
				
			default:
				// Any type other than MAIL yields null, so callers must check the result.
				return null;
		}
	}

	public static ICSSendNotification getNotifier(ICSNotificationConfig notifConfig) {
		switch(notifConfig.getNotificationType()) {
			case MAIL:
				// Not cached: each call builds a fresh adapter and leaves the one cached by
				// getNotifier(type) untouched.
				return new EmailServiceAdapter();
			default:
				return null;
		}
	}
	
	public static ICSGroupNotifier getGroupNotifier() {
		if(groupNotifierImplObj == null )
			groupNotifierImplObj = new ICSGroupNotifier();
		return groupNotifierImplObj;
	}

    public static ICSNotificationFromAddressManager getFromAddressManager() {
        // The implementation is chosen only on the first call; later changes to the feature checks
        // do not replace the cached manager.
        if(fromAddressManagerImplObj == null ) {
            // The OCI email service check comes first, then CNS, and the JavaMail manager is the
            // fallback when neither applies.
            if (ICSCommonUtils.isOCIEmailServiceFeatureEnabled()) {
                fromAddressManagerImplObj =  new ICSOCIEmailServiceFromAddressManager();
            } else if(ICSCNSUtil.isUseCNS()) {
                fromAddressManagerImplObj = new ICSCNSFromAddressManager();
            } else {
                fromAddressManagerImplObj = new ICSJavaMailFromAddressManager();
            }
        }
        return fromAddressManagerImplObj;
    }

}
