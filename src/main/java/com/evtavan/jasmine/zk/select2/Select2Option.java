/*
 * Holds one option as an id and a text, and carries it to and from a JSON object with the string
 * fields "id" and "text" through Select2JsonSerializable. serialize writes both fields.
 * deserialize reads them back through Select2JsonSerializer.deserializeStrings. equals and
 * hashCode use both fields, so lists of options compare by content.
 */
package com.evtavan.jasmine.zk.select2;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.Objects;

/**
 * One entry of the box: select2 selects it by id and shows its text.
 */
public class Select2Option implements Select2JsonSerializable {
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void serialize(JsonGenerator gen) throws IOException {
        gen.writeStartObject();
        gen.writeStringField("id", id);
        gen.writeStringField("text", text);
        gen.writeEndObject();
    }

    @Override
    public void deserialize(JsonParser parser) throws IOException {
        // The callback runs once for each string field read; fields with other names are skipped,
        // and a field absent from the JSON leaves its current value in place.
        Select2JsonSerializer.deserializeStrings(parser, (field, content) -> {
            if ("id".equals(field)) {
                this.id = content;
            } else if ("text".equals(field)) {
                this.text = content;
            }
        });
    }

    /**
     * Two options with the same id but different texts are not equal, so a relabelled option
     * counts as a different one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Select2Option that = (Select2Option) o;
        return Objects.equals(id, that.id) && Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text);
    }
}
