/*
 * Management interface offering synchronous export and import of everything, each given a
 * temporary path and returning a String.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public interface ICSRecreatePODManagerMXBean {
	
	public String exportAllSync(String tmp_path) throws ICSAbstractionException;
	
	public String importAllSync(String tmp_path) throws ICSAbstractionException;
}
