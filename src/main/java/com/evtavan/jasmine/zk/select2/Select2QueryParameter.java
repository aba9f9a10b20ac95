/*
 * Holds one query parameter as a name and a value, stored as a JSON object with the string fields
 * "name" and "value". Writing and reading mirror Select2Option: serialize emits both fields, and
 * deserialize fills them through Select2JsonSerializer.deserializeStrings. Equality on both fields
 * lets a configuration's parameter list compare by content.
 */
package com.evtavan.jasmine.zk.select2;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.Objects;

/**
 * One name and value that a REMOTE box sends to remoteUrl with each request.
 */
public class Select2QueryParameter implements Select2JsonSerializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void serialize(JsonGenerator gen) throws IOException {
        gen.writeStartObject();
        gen.writeStringField("name", name);
        gen.writeStringField("value", value);
        gen.writeEndObject();
    }

    @Override
    public void deserialize(JsonParser parser) throws IOException {
        // Only "name" and "value" are taken; any other field is skipped, and a missing one keeps
        // the value set before the call.
        Select2JsonSerializer.deserializeStrings(parser, (field, content) -> {
            if ("name".equals(field)) {
                this.name = content;
            } else if ("value".equals(field)) {
                this.value = content;
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Select2QueryParameter that = (Select2QueryParameter) o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
