package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

/**
 * ICSWorkManagerFactory returns an ICSWorkManagerHandler as the implementation. Callers tune
 * either with or without a project count.
 */
public interface ICSWorkManager {

    /**
     * Tunes Work Managers.
     * 
     * @throws ICSAbstractionException
     */
    public void tuneWorkManagers() throws ICSAbstractionException;

    /**
     * Tunes the number of work managers based on the number of projects to activate.
     * 
     * @param projectsCount
     * @throws ICSAbstractionException
     */
    public void tuneWorkManagers(int projectsCount) throws ICSAbstractionException;
}
