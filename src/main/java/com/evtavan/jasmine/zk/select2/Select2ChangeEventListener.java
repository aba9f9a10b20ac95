/*
 * Callback for selection changes, called for each event that Select2.addChangeListener fans out.
 */
package com.evtavan.jasmine.zk.select2;

public interface Select2ChangeEventListener {
    void onChange(Select2ChangeEvent event);

}
