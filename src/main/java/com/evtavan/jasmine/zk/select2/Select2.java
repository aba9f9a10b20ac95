/*
 * A ZK component whose state, a configuration object and a list of selected options, is mirrored
 * to the browser as JSON strings. renderProperties sends all of it at first render. After that,
 * the setters and Select2Configuration push single attributes through smartUpdate. A selection
 * made in the browser arrives as an onChangeSelect2 request in service, which replaces the list
 * and posts a Select2ChangeEvent that reaches every listener added through addChangeListener.
 */
package com.evtavan.jasmine.zk.select2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ContentRenderer;

public class Select2 extends HtmlBasedComponent {
    private Select2Configuration configuration;
    private final List<Select2Option> selectedValues = new ArrayList<>();
    private String validation;
    private boolean enabled = true;
    private final List<Select2ChangeEventListener> changeListeners = new ArrayList<>();

    static {
        // Marked important so the browser sends each change to the server even when no listener is
        // registered, which keeps selectedValues in step.
        addClientEvent(Select2.class, Select2ChangeEvent.NAME, CE_IMPORTANT);
    }

    public Select2() {
        configuration = new Select2Configuration(this);
    }

    public Select2Configuration getConfiguration() {
        return configuration;
    }

    public void addChangeListener(Select2ChangeEventListener listener) {
        changeListeners.add(listener);
        // Only the first listener registers the ZK listener; that listener iterates the shared
        // list, so listeners added later are reached without registering again.
        if (changeListeners.size() == 1) {
            super.addEventListener(Select2ChangeEvent.NAME, event -> changeListeners.forEach(it -> it.onChange((Select2ChangeEvent) event)));
        }
    }

    /**
     * Redeclared in this package so Select2Configuration can push its JSON through its parent
     * component.
     */
    protected void smartUpdate(String attr, Object value) {
        super.smartUpdate(attr, value);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            this.smartUpdate("enabled", enabled);
        }
    }

    public List<Select2Option> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List<Select2Option> selectedValues) {
        // The owned list is refilled in place, so lists obtained from getSelectedValues stay
        // current; an equal list sends nothing to the client.
        if (!Objects.equals(this.selectedValues, selectedValues)) {
            this.selectedValues.clear();
            this.selectedValues.addAll(selectedValues);
            this.smartUpdate("selectedValues", Select2JsonSerializer.serialize(selectedValues));
        }
    }

    public String getValidation() {
        return this.validation;
    }

    public void setValidation(String script) {
        if (!Objects.equals(this.validation, script)) {
            this.validation = script;
            this.smartUpdate("validation", this.validation);
        }
    }

    protected void renderProperties(ContentRenderer renderer) throws IOException {
        super.renderProperties(renderer);
        // Uses the same attribute names as the smartUpdate calls, so the first render and later
        // updates fill the same client properties.
        render(renderer, "configuration", Select2JsonSerializer.serialize(configuration));
        render(renderer, "selectedValues", Select2JsonSerializer.serialize(selectedValues));
        renderer.render("validation", this.validation);
        renderer.render("enabled", this.enabled);
    }

    public void service(AuRequest request, boolean everError) {
        String cmd = request.getCommand();
        if (cmd.equals(Select2ChangeEvent.NAME)) {
            // Must run before the clear below, because it copies the current selection as the
            // event's old values.
            Select2ChangeEvent evt = getSelectEvent(request);
            selectedValues.clear();
            selectedValues.addAll(evt.getSelectedValues());
            // Queued rather than dispatched here, so listeners see selectedValues already updated.
            Events.postEvent(evt);
        } else {
            super.service(request, everError);
        }
    }

    private Select2ChangeEvent getSelectEvent(AuRequest request) {
        final Map<String, Object> data = request.getData();
        String valuesStr = (String) data.get("selectedValues");
        Select2ChangeEvent event = new Select2ChangeEvent(request.getComponent());
        event.getOldSelectedValues().addAll(selectedValues);
        // The request carries the new selection as a JSON array string, and each object in it
        // becomes a new Select2Option.
        event.getSelectedValues().addAll(Select2JsonSerializer.deserialize(valuesStr, Select2Option::new));
        return event;
    }
}
