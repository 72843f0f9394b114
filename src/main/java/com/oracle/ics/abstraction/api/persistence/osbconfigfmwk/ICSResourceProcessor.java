/*
 * Declares the create, update, read and delete overloads that every resource processor offers,
 * each keyed by a different identifier. The keys are a resource object, a DVM, a project code and
 * version, an app-instance code with a UUID, a UUID with an app-type name, or a bare name.
 * Session-based operations take a SessionManager and ConfigService, while the DVM create and one
 * name-based delete take a ConfigMBean. An implementation fills in only the overloads that fit its
 * type; ICSPropertiesProcessor throws METHOD_NOT_SUPPORTED from the rest.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.util.UUID;

/**
 * The abstract modifiers on the interface and its methods change nothing, since interface methods
 * here are abstract anyway.
 */
public abstract interface ICSResourceProcessor {
	public abstract ICSResource create(ICSResource icsResource,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException;

	public abstract ICSResource create(ICSDvm icsDvm,
			String userName, ConfigMBean configMBean) throws ICSAbstractionException;

	/**
	 * The meaning of the boolean is left to each implementation; ICSPropertiesProcessor never
	 * reads it.
	 */
	public abstract ICSResource update(ICSResource icsResource,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2,
			boolean token)
					throws ICSAbstractionException;
	
	public abstract ICSResource update(ICSDvm icsdvm, String dvmName,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException;

	/**
	 * The same boolean is named token in ICSPropertiesProcessor's override; Java does not require
	 * parameter names to match.
	 */
	public abstract ICSResource read(String projectCode, String projectVersion,
			String userName, ConfigService configServiceV2, boolean status) throws ICSAbstractionException;
	
	public abstract ICSResource read(String appInstanceCode, UUID uuid,
			String userName, ConfigService configServiceV2)
					throws ICSAbstractionException;

	public abstract ICSResource read(UUID uuid, String appTypeName,
			String userName, ConfigService configServiceV2)
					throws ICSAbstractionException;

	/**
	 * Only the trailing boolean tells this name-keyed read apart from the project-code overload
	 * above, which also takes two Strings before the ConfigService.
	 */
	public abstract ICSResource read(String propertiesName, String userName,ConfigService configServiceV2)
			throws ICSAbstractionException;
	
	public abstract void delete(String projectCode, String projectVersion,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException;

	public abstract void delete(String appInstanceCode, UUID uuid,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException;

	public abstract void delete(UUID uuid, String appTypeName,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException;

	/**
	 * Name-keyed delete that, unlike the ConfigMBean overload below, is given a SessionManager so
	 * it can open and commit its own session.
	 */
	public abstract void delete(String propertiesName, String userName,
			SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException;

	public abstract void delete(String resourceName,
			String userName, ConfigMBean configMBean) throws ICSAbstractionException;
	
}
