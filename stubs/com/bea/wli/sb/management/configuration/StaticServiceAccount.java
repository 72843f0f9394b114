// Stand-in for the service bus's static service account: one fixed user name and password.
package com.bea.wli.sb.management.configuration;

import com.bea.wli.config.Ref;

public class StaticServiceAccount extends ServiceAccount {
    private String userName;
    private String password;

    public StaticServiceAccount(Ref ref, String description) {
        super(ref, ServiceAccountType.STATIC, description);
    }

    public void setStaticAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
