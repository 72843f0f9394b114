/*
 * Callback supplying a boolean commit step for commitAndRelease.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

public interface ICommit {

    public boolean commit();

}
