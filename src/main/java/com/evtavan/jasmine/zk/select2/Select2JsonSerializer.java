package com.evtavan.jasmine.zk.select2;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.io.JsonEOFException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class Select2JsonSerializer {
    private final static JsonFactory factory = new JsonFactory();

    /**
     * Fills an existing object; parse errors are wrapped in Error, not IOException.
     */
    public static <E extends Select2JsonSerializable> void deserialize(E obj, String content){
        try {
            JsonParser parser=factory.createParser(new StringReader(content));
            obj.deserialize(parser);
            parser.close();
        }catch (IOException e){
            throw new Error("unable to deserialize to json", e);
        }

    }
    /**
     * Expects a JSON array of objects; a null content string fails in the parser factory.
     */
    public static <E extends Select2JsonSerializable> List<E> deserialize(String content, Select2ObjectFactory<E> objFactory){
        try {
            JsonParser parser=factory.createParser(new StringReader(content));
            return deserialize(parser, objFactory);
        }catch (IOException e){
            throw new Error("unable to deserialize to json", e);
        }
    }

    public static String serialize(Select2JsonSerializable obj){
        StringWriter writer= new StringWriter();
        try {
            JsonGenerator gen = factory.createGenerator(writer);
            obj.serialize(gen);
            gen.close();
            return writer.toString();
        }catch (IOException e){
            throw new Error("unable to serialize to json", e);
        }
    }

    /**
     * Null list maps to null, which renders as an absent or null attribute rather than an empty
     * array.
     */
    static <E extends Select2JsonSerializable> String serialize(List<E> array){
        if(array==null){
            return null;
        }
        try {
            StringWriter writer = new StringWriter();
            JsonGenerator gen = factory.createGenerator(writer);
            gen.writeStartArray();
            for (E item : array) {
                item.serialize(gen);
            }
            gen.writeEndArray();
            gen.close();
            return writer.toString();
        }catch (IOException e){
            throw new Error("unable to serialize to json", e);
        }
    }

    private Select2JsonSerializer(){
    }

    /**
     * A null list writes neither the field name nor an array, so readers see the field as missing.
     */
    static <E extends Select2JsonSerializable> void serialize(JsonGenerator gen, String arrayName, List<E> array) throws IOException{
        if(array==null){
            return;
        }
        gen.writeFieldName(arrayName);
        gen.writeStartArray();
        for(E item:array){
            item.serialize(gen);
        }
        gen.writeEndArray();
    }

    interface Select2ObjectFactory<E extends Select2JsonSerializable> {
        E createObject();
    }

    /**
     * Creates one item per START_OBJECT and lets it read its own fields, so each item must stop on
     * its own END_OBJECT; stops at the first END_ARRAY, so the parser must be at or before the
     * array start, and fails when the input ends first.
     */
    static <E extends Select2JsonSerializable> List<E> deserialize(JsonParser parser, Select2ObjectFactory<E> objFactory) throws IOException {
        List<E> result = new ArrayList<>();
        while (nextToken(parser) != JsonToken.END_ARRAY) {
            if (parser.currentToken() == JsonToken.START_OBJECT) {
                E item = objFactory.createObject();
                result.add(item);
                item.deserialize(parser);
            }
        }
        return result;
    }


    /**
     * Reads one object of string fields, from a parser at or before its START_OBJECT through its
     * own END_OBJECT, handing each field's name and value on; nested values are skipped.
     */
    static void deserializeStrings(JsonParser parser, BiConsumer<String, String> field) throws IOException {
        while (nextToken(parser) != JsonToken.END_OBJECT) {
            if (parser.currentToken() == JsonToken.FIELD_NAME) {
                String name = parser.getCurrentName();
                parser.nextToken();
                parser.skipChildren();
                field.accept(name, parser.getValueAsString());
            }
        }
    }

    /**
     * Like parser.nextToken(), but the end of input, where that returns null, fails instead, so
     * a loop waiting for a closing token cannot spin forever on empty or truncated content.
     */
    static JsonToken nextToken(JsonParser parser) throws IOException {
        JsonToken token = parser.nextToken();
        if (token == null) {
            throw new JsonEOFException(parser, null, "unexpected end of input");
        }
        return token;
    }

    /**
     * Returns the same instance when it is already an ArrayList, otherwise a copy.
     */
    public static <E> ArrayList<E> toArrayList(List<E> possibleValues){
        if(possibleValues==null){
            return null;
        }
        if(possibleValues instanceof ArrayList){
            return (ArrayList<E>) possibleValues;
        }
        return new ArrayList<>(possibleValues);
    }

}
