/*
 * Provisions queues on the internal OMS messaging service and queries them, through one
 * process-wide instance that is created lazily on the first getInstance call. Construction reads
 * the service URL, resolves user credentials from the credential store under a configurable key,
 * and opens a MessagingService, which createQueue, deleteQueue and getMessageCount then share.
 * Each queue operation strips dots from the queue name before it reaches the service. Queue
 * creation checks for an existing queue first and waits for a new queue to reach PROVISIONED
 * status. Every messaging failure is logged together with the URL and user name and rethrown as an
 * ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSExceptionHandler;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Collection;

import oracle.cloud.messaging.MessagingException;
import oracle.cloud.messaging.client.MessagingService;
import oracle.cloud.messaging.client.MessagingServiceCredentials;
import oracle.cloud.messaging.client.MessagingServiceFactory;
import oracle.cloud.messaging.client.MessagingServiceNamespace;
import oracle.cloud.messaging.client.admin.properties.BacklogStats;
import oracle.cloud.messaging.client.admin.properties.QueueProperties;
import oracle.cloud.messaging.common.Credentials;
import oracle.cloud.messaging.common.DestinationExistsException;
import oracle.cloud.messaging.common.DestinationNotFoundException;
import oracle.cloud.messaging.common.Namespace;
import oracle.cloud.messaging.common.NamespaceException;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSOMSQueueCreatorImpl {

    /**
     * volatile is required by the double-checked locking in getInstance; without it, another
     * thread could see a reference to an instance whose fields are not yet set.
     */
    private static volatile ICSOMSQueueCreatorImpl omsQueueProcessorImpl = null;
    private String omsUrl;
    /**
     * userName and authenticator are filled from the credential store in initializeData and are
     * only read afterwards.
     */
    private String userName = null;
    private String authenticator = null;

    /**
     * Shared by every queue operation; each operation rejects a call when this is still null.
     */
    private MessagingService service = null;

    /**
     * Private constructor
     */
    private ICSOMSQueueCreatorImpl() throws ICSAbstractionException {
        
        initializeData();
        
    }

    /**
     * Returns an instance of the class.
     * @return instance of this class.
     */
    public static ICSOMSQueueCreatorImpl getInstance() throws ICSAbstractionException {
        // If the constructor throws, the field stays null, so a later getInstance call retries the
        // whole initialisation instead of returning a half-built instance.
        if (omsQueueProcessorImpl == null) {
            synchronized(ICSOMSQueueCreatorImpl.class) {
                if (omsQueueProcessorImpl == null) {
                    omsQueueProcessorImpl = new ICSOMSQueueCreatorImpl();
                }
            }
        }
        return omsQueueProcessorImpl;
    }

    public String getOmsUrl() throws ICSAbstractionException {
        // The URL is re-read only while the cached value is null; once it is set, later changes to
        // the source are not picked up.
        if(omsUrl == null) {
            omsUrl = ICSUtils.readOmsUrl();
        }
        return omsUrl;
    }

    /**
     * Initializes the data.
     */
    private void initializeData()  throws ICSAbstractionException {
        try {            
            omsUrl = ICSUtils.readOmsUrl();
            Diag.ABSTRACTION_API.info("Internal OMS url: " + omsUrl);
            
            // The credential store key comes from the oracle.ics.internal.oms.csf.key property,
            // falling back to INTEGRATIONSERVICE_APPID when that property is not set.
            String csfkey = ICSCommonUtils.getPropertyValue("oracle.ics.internal.oms.csf.key", "INTEGRATIONSERVICE_APPID");
            ICSCredentialStore csfReader = new ICSCredentialStore();
            csfReader.readCSFData(csfkey);
            userName = csfReader.getUserName();
            Diag.ABSTRACTION_API.info("Internal OMS UserName: " + userName);
            authenticator = csfReader.getPassword();

        } catch (ICSAbstractionException abstractionException) {
        	logOMCSDetails();
            Diag.ABSTRACTION_API.severe(abstractionException.getMessage());
            // Credential lookup failures are logged with the URL and user name as known so far,
            // then wrapped under INTERNAL_OMS_EXECUTION_FAILED, with the original exception kept
            // as the cause.
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), abstractionException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        } 

        MessagingServiceFactory factory = MessagingServiceFactory.getInstance();

        Namespace namespace = null;
        try {
            namespace = new MessagingServiceNamespace(omsUrl);
        } catch (NamespaceException namingException) {
        	logOMCSDetails();
            Diag.ABSTRACTION_API.severe(namingException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), namingException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        // The namespace must be built successfully first; an invalid URL aborts initialisation
        // before any connection to the messaging service is attempted.
        Credentials credentials = new MessagingServiceCredentials(userName, authenticator);
        try {
            service = factory.getMessagingService(namespace, credentials);
        } catch (MessagingException messagingException) {
        	logOMCSDetails();
            Diag.ABSTRACTION_API.severe(messagingException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), messagingException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
    }

    /**
     * Creates a new queue with the name queueName
     * @param queueName
     * @throws ICSAbstractionException
     */
    public void createQueue(String queueName)  throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info("Internal OMS url: " + omsUrl);
        Diag.ABSTRACTION_API.info("Internal OMS UserName: " + userName);
        // A null service means initialisation did not complete, so the call fails before any name
        // handling.
        if(service == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        try {
            if(queueName == null) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.OMS_QUEUE_UNAVAILABLE);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
            }
            
            // All dots are removed, so "ORDERS.v01" becomes "ORDERSv01"; deleteQueue and
            // getMessageCount apply the same rule, which keeps the three operations addressing the
            // same queue.
            queueName = queueName.replace(".", "");
			// Before trying to create a queue we will check whether it already exists or not using listQueueProperties
	        Collection<QueueProperties> queueProp = service.listQueueProperties(queueName);
	        // An empty result means no queue by that name exists, so only in that case is a queue
	        // created and its status checked.
	        if (queueProp.size() == 0) {
				service.createQueue(queueName);
                QueueProperties queuePro = service.getQueueProperties(queueName);
				// A new queue that is not yet PROVISIONED is polled until it is ready, so callers
				// return only once the queue is usable or a timeout error has been thrown.
				if(!queuePro.getStatus().equalsIgnoreCase("PROVISIONED")){
					waitForQueueCreation(service,queueName);
				}
				Diag.ABSTRACTION_API.info(queueName+" queue created in OMS");
			}
			else{
				// Every returned entry is checked, and any one in MARK_FOR_DELETION status fails
				// the call instead of reusing a queue that is being removed.
				for(QueueProperties prop : queueProp){
					//here we should have only one instance of prop because its assumed that every queue has unique name
					if(prop.getStatus().equalsIgnoreCase("MARK_FOR_DELETION")){
						//throw error
						Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TIMEDOUT_TRYING_TO_CREATE_DESTINATION);
						// The exception message is the literal status text, not a resource
						// message.
						throw new ICSAbstractionException("MARK_FOR_DELETION");
					}
				}				
				Diag.ABSTRACTION_API.info(queueName+" queue already exists, so, bypassing the queue creation");
			}
        } catch (DestinationExistsException destException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(destException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(destException.getMessage());
            throw new ICSAbstractionException(errMsg, destException);
        } catch (DestinationNotFoundException destException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(destException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(destException.getMessage());
            throw new ICSAbstractionException(errMsg, destException);
        } catch (MessagingException messException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(messException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(messException.getMessage());
            throw new ICSAbstractionException(errMsg, messException);
        }
    }

    /**
     * Deletes the queue with name queueName
     * @param queueName
     * @throws ICSAbstractionException
     */
    public void deleteQueue(String queueName)  throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info("Internal OMS url: " + omsUrl);
        Diag.ABSTRACTION_API.info("Internal OMS UserName: " + userName);
        if(service == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        try {
            if(queueName == null) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_QUEUE_UNAVAILABLE"), AbstractionAPIMessageKeys.OMS_QUEUE_UNAVAILABLE.toString());
            }

            queueName = queueName.replace(".", "");

			// listQueue should have only 1 queue to be deleted, if not, then either it can be already deleted or its queue list is 0
			// before trying to delete queue we can check whether it is exited or not.
            Collection<QueueProperties> queueProp = service.listQueueProperties(queueName);
			// A queue is deleted only when the listing returns at least one entry; an empty
			// listing is logged and the method returns normally, so deleting an absent queue is
			// not an error.
			if(queueProp.size() >= 1){
				service.deleteQueue(queueName);
				Diag.ABSTRACTION_API.info(queueName+" queue deleted in OMS");
			}
			else{
				Diag.ABSTRACTION_API.info(queueName+" queue is already deleted or no queues to delete, so, bypassing the queue deletion");
			}            
        } catch (DestinationNotFoundException destException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(destException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(destException.getMessage());
            throw new ICSAbstractionException(errMsg, destException);
        } catch (MessagingException messException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(messException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(messException.getMessage());
            throw new ICSAbstractionException(errMsg, messException);
        }
    }
    
    public void logOMCSDetails() {
        Diag.ABSTRACTION_API.severe("Internal OMS url: " + omsUrl);
        Diag.ABSTRACTION_API.severe("Internal OMS UserName: " + userName);
    }
    
    public void waitForQueueCreation(MessagingService service,String queueName)
			throws MessagingException, ICSAbstractionException {
		QueueProperties prop = null;
		try {
			// The loop runs for i from 0 to 100 inclusive, giving 101 status checks with a
			// one-second sleep after each unready one, so the wait gives up after about 101
			// seconds.
			for(int i = 0; i <= 100; i++) {
				prop = service.getQueueProperties(queueName);
				if(prop.getStatus().equalsIgnoreCase("PROVISIONED")) {
					return;
				}
				Thread.sleep(1000);
			}
			// Timed out waiting for the queue to be provisioned, so, throwing error
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_CREATE_QUEUE_FAILED"), AbstractionAPIMessageKeys.OMS_CREATE_QUEUE_FAILED.toString());
		} catch(InterruptedException ex) {
			Diag.ABSTRACTION_API.severe("Thread interupted in WaitForQueueDeletion "+ex );
			// The interrupt flag is restored before wrapping, so code further up the stack can
			// still see that the thread was interrupted.
			Thread.currentThread().interrupt();
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_CREATE_QUEUE_FAILED"), ex, AbstractionAPIMessageKeys.OMS_CREATE_QUEUE_FAILED.toString());
		}		
	}
    
    public long getMessageCount(String queueName)  throws ICSAbstractionException {
    	long retVal = 0;
        
        if(service == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        try {
            if(queueName == null) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_QUEUE_UNAVAILABLE"), AbstractionAPIMessageKeys.OMS_QUEUE_UNAVAILABLE.toString());
            }

            queueName = queueName.replace(".", "");

			// The current backlog is returned when both the queue properties and their backlog
			// stats are present; if either is null, the result stays at 0, the same value as an
			// empty queue.
			QueueProperties queueProp = service.getQueueProperties(queueName, true);
			if(queueProp != null) {
				BacklogStats bkst = queueProp.getBacklogStats();
				if(bkst != null) {
					retVal = bkst.getCurrent();
				}
			}           
        } catch (DestinationNotFoundException destException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(destException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(destException.getMessage());
            throw new ICSAbstractionException(errMsg, destException);
        } catch (MessagingException messException) {
        	logOMCSDetails();
        	String errMsg = ICSExceptionHandler.getOMCSErrorMessage(messException);
			Diag.ABSTRACTION_API.severe(errMsg);
            Diag.ABSTRACTION_API.severe(messException.getMessage());
            throw new ICSAbstractionException(errMsg, messException);
        }

    	return retVal;
    }
}
