/*
 * Registers two change listeners and calls every listener stored under Select2ChangeEvent.NAME
 * directly with one event. This checks that each listener is called exactly once, in the order it
 * was added.
 */
package com.evtavan.jasmine.zk.select2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

class Select2Test {
    @Test
    @SuppressWarnings("unchecked")
    void everyChangeListenerGetsEachEventOnce() throws Exception {
        Select2 select2 = new Select2();
        List<String> calls = new ArrayList<>();
        select2.addChangeListener(event -> calls.add("first"));
        select2.addChangeListener(event -> calls.add("second"));

        // The cast lets a listener declared for a subtype of Event be called with the event
        // object.
        for (EventListener<? extends Event> listener : select2.getEventListeners(Select2ChangeEvent.NAME)) {
            ((EventListener<Event>) listener).onEvent(new Select2ChangeEvent(select2));
        }

        assertEquals(List.of("first", "second"), calls);
    }
}
