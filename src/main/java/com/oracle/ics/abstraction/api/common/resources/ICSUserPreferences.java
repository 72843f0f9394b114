/*
 * Resource holding user preference details, typed as ICS_USER_PREFERENCES.
 */
package com.oracle.ics.abstraction.api.common.resources;

/**
 * This class captures the user preference details
 */
public class ICSUserPreferences extends ICSResource
{
	private static final long serialVersionUID = 4632173057126436583L;

	/**
     * Default constructor
     */
    public ICSUserPreferences()
    {
        super(ResourceTypes.ICS_USER_PREFERENCES.toString());
    }

    @Override
    public String getRtype()
    {
        // Matches the type passed to the parent constructor, so both report the same type.
        return ResourceTypes.ICS_USER_PREFERENCES.toString();
    }
}
