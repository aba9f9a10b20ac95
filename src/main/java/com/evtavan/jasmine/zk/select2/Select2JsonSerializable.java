/*
 * Types that write and read themselves on a Jackson stream; deserialize must stop on the object's
 * own END_OBJECT, because Select2JsonSerializer relies on it.
 */
package com.evtavan.jasmine.zk.select2;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public interface Select2JsonSerializable {
    void serialize(JsonGenerator gen) throws IOException;

    void deserialize(JsonParser parser) throws IOException;
}
