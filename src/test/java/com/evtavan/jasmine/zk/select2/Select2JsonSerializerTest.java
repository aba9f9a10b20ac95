/*
 * Checks that Select2JsonSerializer writes and reads back a configuration and a list of options
 * without loss, and that bad JSON ends in an Error. A configuration with every setting changed
 * from its default is written, read into a new configuration built on the same parent, and
 * compared. An option list is compared after a round trip, including a quoted id and a null text.
 * Empty input runs under a time limit, so a parse that waits for more tokens fails the test
 * instead of hanging it.
 */
package com.evtavan.jasmine.zk.select2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.evtavan.jasmine.zk.select2.example.ExampleComposer;

class Select2JsonSerializerTest {
    @Test
    void configurationReadsBackWithTheSameFields() {
        Select2Configuration written = new Select2Configuration(new Select2());
        written.setEditable(true);
        written.setShowClearIcon(true);
        written.setMultiple(true);
        written.setShowAllPossibleValues(true);
        written.setLimit(7);
        written.setDataSourceType(Select2DataSourceType.REMOTE);
        written.setRemoteUrl("options?x=1");
        written.setPossibleValues(List.of(ExampleComposer.option("a", "Apple"), ExampleComposer.option("b", "Banana")));
        Select2QueryParameter group = new Select2QueryParameter();
        group.setName("group");
        group.setValue("fruit");
        written.setQueryParameters(List.of(group));

        // The copy starts on the same parent, so the JSON round trip is the only thing that
        // differs between the two.
        Select2Configuration read = new Select2Configuration(written.getParent());
        Select2JsonSerializer.deserialize(read, Select2JsonSerializer.serialize(written));

        assertEquals(written, read);
        assertEquals(7, read.getLimit());
    }

    @Test
    void optionListReadsBackEqual() {
        // The quotes in the id test escaping, and the null text tests a missing value.
        List<Select2Option> options = List.of(ExampleComposer.option("a", "Apple"), ExampleComposer.option("x \"y\"", null));
        String json = Select2JsonSerializer.serialize(options);

        assertEquals(options, Select2JsonSerializer.deserialize(json, Select2Option::new));
        assertEquals(List.of(), Select2JsonSerializer.deserialize("[]", Select2Option::new));
    }

    @Test
    void malformedJsonEndsInError() {
        // A trailing comma in an object and the bad literal tru are both rejected.
        assertThrows(Error.class, () -> Select2JsonSerializer.deserialize("[{\"id\":\"a\",}]", Select2Option::new));
        assertThrows(Error.class, () -> Select2JsonSerializer.deserialize(new Select2Configuration(null), "{\"editable\":tru}"));
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertThrows(Error.class, () -> Select2JsonSerializer.deserialize("", Select2Option::new));
            assertThrows(Error.class, () -> Select2JsonSerializer.deserialize(new Select2Configuration(null), ""));
            assertThrows(Error.class, () -> Select2JsonSerializer.deserialize(new Select2Option(), ""));
        });
    }
}
