/*
 * A ZK event named onChangeSelect2 that carries the selection before and after a browser change.
 * It holds two mutable lists that start empty and are filled after construction, as
 * Select2.getSelectEvent does.
 */
package com.evtavan.jasmine.zk.select2;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

public class Select2ChangeEvent extends Event {
    public static final String NAME = "onChangeSelect2";
    private final List<Select2Option> oldSelectedValues = new ArrayList<>();
    private final List<Select2Option> selectedValues = new ArrayList<>();

    public Select2ChangeEvent(Component target) {
        super(NAME, target);
    }

    public List<Select2Option> getOldSelectedValues() {
        return oldSelectedValues;
    }

    public List<Select2Option> getSelectedValues() {
        return selectedValues;
    }
}
