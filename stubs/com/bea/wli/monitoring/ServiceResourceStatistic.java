// Stand-in for the service bus's statistic of one service resource; the project only declares maps
// of it.
package com.bea.wli.monitoring;

public class ServiceResourceStatistic {
}
