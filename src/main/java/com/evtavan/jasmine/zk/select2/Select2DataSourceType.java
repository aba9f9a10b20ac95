/*
 * Constant names are written as the dataSourceType string and read back through valueOf.
 */
package com.evtavan.jasmine.zk.select2;

public enum Select2DataSourceType {
    LOCAL,
    REMOTE
}
