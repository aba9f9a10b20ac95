/*
 * Sets up the two boxes of the example page and logs every change they report. After ZK wires the
 * local and remote boxes and the changes label by their ids, the local box gets four fixed
 * options, several choices, typing, clearing and Apple selected. The remote box fetches options
 * from the relative URL options, at most three at a time, sending group=fruit. Both boxes append
 * to one shared log that the browser test reads. Three button handlers change the local box from
 * the server: select Banana, toggle enabled and toggle the validation message.
 */
package com.evtavan.jasmine.zk.select2.example;

import java.util.List;
import java.util.stream.Collectors;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Label;

import com.evtavan.jasmine.zk.select2.Select2;
import com.evtavan.jasmine.zk.select2.Select2ChangeEvent;
import com.evtavan.jasmine.zk.select2.Select2Configuration;
import com.evtavan.jasmine.zk.select2.Select2DataSourceType;
import com.evtavan.jasmine.zk.select2.Select2Option;
import com.evtavan.jasmine.zk.select2.Select2QueryParameter;

/**
 * The example page's composer: configures a box on local options and one on the options of
 * ExampleOptionsServlet, and shows each change that their listeners get.
 */
public class ExampleComposer extends SelectorComposer<Component> {
    @Wire
    private Select2 local;
    @Wire
    private Select2 remote;
    @Wire
    private Label changes;

    /**
     * Also used by the tests and ExampleOptionsServlet to build options in one call.
     */
    public static Select2Option option(String id, String text) {
        Select2Option option = new Select2Option();
        option.setId(id);
        option.setText(text);
        return option;
    }

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        // Wiring happens in super.doAfterCompose, so the fields are null before this call.
        super.doAfterCompose(comp);
        Select2Configuration configuration = local.getConfiguration();
        configuration.setDataSourceType(Select2DataSourceType.LOCAL);
        configuration.setPossibleValues(List.of(option("apple", "Apple"), option("banana", "Banana"),
                option("cherry", "Cherry"), option("plum", "Plum")));
        configuration.setMultiple(true);
        configuration.setEditable(true);
        configuration.setShowClearIcon(true);
        configuration.setShowAllPossibleValues(true);
        // The selection is set after the configuration, and before the listener is added, so this
        // first value is not logged as a change.
        local.setSelectedValues(List.of(option("apple", "Apple")));
        local.addChangeListener(this::showChange);

        Select2QueryParameter group = new Select2QueryParameter();
        group.setName("group");
        group.setValue("fruit");
        configuration = remote.getConfiguration();
        configuration.setDataSourceType(Select2DataSourceType.REMOTE);
        configuration.setRemoteUrl("options");
        configuration.setLimit(3);
        // Sent with each request; the servlet returns only options whose group matches, so
        // vegetables never appear.
        configuration.setQueryParameters(List.of(group));
        remote.addChangeListener(this::showChange);
    }

    private void showChange(Select2ChangeEvent event) {
        // Appends one line such as "local: [Apple] -> [Apple, Banana]", naming the box by its
        // component id.
        changes.setValue(changes.getValue() + event.getTarget().getId() + ": " + texts(event.getOldSelectedValues())
                + " -> " + texts(event.getSelectedValues()) + "\n");
    }

    private static List<String> texts(List<Select2Option> options) {
        return options.stream().map(Select2Option::getText).collect(Collectors.toList());
    }

    @Listen("onClick = #select")
    public void selectBanana() {
        local.setSelectedValues(List.of(option("banana", "Banana")));
    }

    @Listen("onClick = #enable")
    public void toggleEnabled() {
        local.setEnabled(!local.isEnabled());
    }

    @Listen("onClick = #validate")
    public void toggleValidation() {
        // A null validation means none is shown, so each click switches between the message and no
        // message.
        local.setValidation(local.getValidation() == null ? "Pick a fruit you like" : null);
    }
}
