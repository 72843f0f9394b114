/*
 * Hands out one shared import, export and package processor each, created on first request. Each
 * getter is static synchronized on the class, so two threads making the first call together still
 * get the same instance.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSImportProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSPackageProcessor;

public class ICSJDBCHelperProcessorFactory
{

  /**
   * Null until the first getImportProcessor call and never reset afterwards.
   */
  private static ICSImportProcessor importProcessor = null;
  private static ICSExportProcessor exportProcessor = null;
  private static ICSPackageProcessor packageProcessor = null;

  public static final synchronized ICSImportProcessor getImportProcessor()
  {
    if (null == importProcessor)
      importProcessor = new ICSImportProcessor();
    return importProcessor;
  }

  public static final synchronized ICSExportProcessor getExportProcessor()
  {
    if (null == exportProcessor)
      exportProcessor = new ICSExportProcessor();
    return exportProcessor;

  }

  public static final synchronized ICSPackageProcessor getPackageProcessor()
  {
    if (null == packageProcessor)
      packageProcessor = new ICSPackageProcessor();
    return packageProcessor;

  }
}
