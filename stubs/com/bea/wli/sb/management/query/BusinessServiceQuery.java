// Stand-in for the service bus's business-service query: a resource query over business services.
package com.bea.wli.sb.management.query;

import com.bea.wli.config.resource.ResourceQuery;

public class BusinessServiceQuery extends ResourceQuery {
    public BusinessServiceQuery() {
        super("BusinessService");
    }
}
