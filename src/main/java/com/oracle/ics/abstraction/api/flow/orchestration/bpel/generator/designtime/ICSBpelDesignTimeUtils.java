/*
 * Holds one shared, lazily created instance of each design-time helper class and hands it out
 * through static getters. Each getter checks its own static field, builds the helper on the first
 * call and returns that same object on later calls, so callers share one helper per type. No call
 * order is needed, and a helper that is never requested is never built.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

public class ICSBpelDesignTimeUtils {  
  //This Class is not Thread safe
  private static ICSBpelDesignTimeActivityUtils activityUtils = null;
  /**
   * Each static field starts as null and is written only by its matching getter below, so once it
   * is set it keeps the same instance.
   */
  private static ICSBpelDesignTimeNodeUtils nodeUtils = null;
  private static ICSBpelDesignTimeProcessUtils processUtils = null;
  private static ICSBpelDesignTimeMultipleBpelUtils multipleBpelUtils = null;
  private static ICSBpelDesignTimeScheduledOrchestrationUtils soUtils = null;
  private static ICSBpelDesignTimePickUtils pickUtils = null;
  private static ICSBpelDesignTimeTracingUtils tracingUtils = null;
  private static ICSBpelDesignTimeTrackingUtils trackingUtils = null;
  private static ICSBpelDesignTimeInsightUtils insightUtils = null;
  private static ICSBpelDesignTimeVariableAggregatorUtils variableAggregatorUtils = null;
  private static ICSBpelDesignTimeLitmusUtils litmusUtils = null;
  

  /**
   * The constructor is private, so the class itself is never instantiated and is used only through
   * its static getters.
   */
  private ICSBpelDesignTimeUtils() {

  }
  /**
   * The null check means the helper is constructed on the first call only, and every later call
   * returns the cached object unchanged.
   */
  public static ICSBpelDesignTimeActivityUtils getActivityUtils(){
    if (activityUtils == null) {
      activityUtils = new ICSBpelDesignTimeActivityUtils();
    }
    return activityUtils;
  }
  
  public static ICSBpelDesignTimeNodeUtils getNodeUtils(){
    if (nodeUtils == null) {
      nodeUtils = new ICSBpelDesignTimeNodeUtils();
    }
    return nodeUtils;
  }
  
  public static ICSBpelDesignTimeProcessUtils getProcessUtils(){
    if (processUtils == null) {
      processUtils = new ICSBpelDesignTimeProcessUtils();
    }
    return processUtils;
  }
  
  public static ICSBpelDesignTimeMultipleBpelUtils getMultipleBpelUtils(){
    if (multipleBpelUtils == null) {
      multipleBpelUtils = new ICSBpelDesignTimeMultipleBpelUtils();
    }
    return multipleBpelUtils;
  }
  
  /**
   * The scheduled orchestration helper is cached in the shorter field soUtils but follows the same
   * create-once pattern.
   */
  public static ICSBpelDesignTimeScheduledOrchestrationUtils getScheduledOrchestrationUtils(){
    if (soUtils == null) {
      soUtils = new ICSBpelDesignTimeScheduledOrchestrationUtils();
    }
    return soUtils;
  }
  
  
  public static ICSBpelDesignTimePickUtils getPickUtils(){
    if (pickUtils == null) {
      pickUtils = new ICSBpelDesignTimePickUtils();
    }
    return pickUtils;
  }
  
  public static ICSBpelDesignTimeTracingUtils getTracingUtils(){
    if (tracingUtils == null) {
      tracingUtils = new ICSBpelDesignTimeTracingUtils();
    }
    return tracingUtils;
  }
  
  public static ICSBpelDesignTimeTrackingUtils getTrackingUtils(){
    if (trackingUtils == null) {
      trackingUtils = new ICSBpelDesignTimeTrackingUtils();
    }
    return trackingUtils;
  }
  
  public static ICSBpelDesignTimeInsightUtils getInsightUtils() {
    if (insightUtils == null) {
      insightUtils = new ICSBpelDesignTimeInsightUtils();
    }
    return insightUtils;
  }
  
  /**
   * The litmus getter comes before the variable aggregator getter, the reverse of the field order,
   * but each reads and writes only its own field.
   */
  public static ICSBpelDesignTimeLitmusUtils getLitmusUtils() {
    if (litmusUtils == null) {
      litmusUtils = new ICSBpelDesignTimeLitmusUtils();
    }
    return litmusUtils;
  }
  
  /**
   * On the first call the aggregator helper is made with its no-argument constructor, and later
   * calls return that same instance.
   */
  public static ICSBpelDesignTimeVariableAggregatorUtils getVariableAggregatorUtils() {
    if (variableAggregatorUtils == null) {
      variableAggregatorUtils = new ICSBpelDesignTimeVariableAggregatorUtils();
    }
    return variableAggregatorUtils;
  }
 
}
