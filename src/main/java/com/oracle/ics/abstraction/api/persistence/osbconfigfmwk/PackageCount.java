/*
 * Holds one mutable total package count, read and written through a plain getter and setter.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

public class PackageCount {

    /**
     * Stays zero until set, and the setter accepts any int without checks.
     */
    private int totalPackageCount;

    //setter
    public void setTotalPackageCount(int totalPackageCount){
        this.totalPackageCount = totalPackageCount;
    }

    //getter
    public int getTotalPackageCount(){
        return this.totalPackageCount;
    }


}
