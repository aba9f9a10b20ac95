/*
 * Holds the settings of one Select2 component and keeps them in sync with the browser. smartUpdate
 * serializes the whole object and pushes it as the parent's configuration attribute, and setters
 * call it only when the new value differs. serialize writes the flat JSON object the client reads,
 * including arrays of options and query parameters. deserialize reads the same shape back and
 * hands array items to Select2JsonSerializer and to their own deserialize methods.
 */
package com.evtavan.jasmine.zk.select2;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Select2Configuration implements Select2JsonSerializable {
    private boolean editable = false;
    private boolean showClearIcon = false;
    private boolean multiple = false;
    private Select2DataSourceType dataSourceType;
    private String remoteUrl;
    private final List<Select2Option> possibleValues = new ArrayList<>();
    private final List<Select2QueryParameter> queryParameters = new ArrayList<>();
    /**
     * The owning component: smartUpdate pushes through it, so it must not be null, and it takes
     * part in equals and hashCode.
     */
    private final Select2 parent;
    private int limit;
    private boolean showAllPossibleValues;

    public Select2Configuration(Select2 parentComponent) {
        this.parent = parentComponent;
    }

    /**
     * Sends the complete JSON object rather than the changed field, so the client always receives
     * a full configuration.
     */
    private void smartUpdate() {
        parent.smartUpdate("configuration", Select2JsonSerializer.serialize(this));
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Comparing first means that setting the current value again sends nothing to the client.
        if (this.editable != editable) {
            this.editable = editable;
            smartUpdate();
        }
    }

    public boolean isShowAllPossibleValues() {
        return showAllPossibleValues;
    }

    public void setShowAllPossibleValues(boolean showAllPossibleValues) {
        if (this.showAllPossibleValues != showAllPossibleValues) {
            this.showAllPossibleValues = showAllPossibleValues;
            smartUpdate();
        }
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isShowClearIcon() {
        return showClearIcon;
    }

    public void setShowClearIcon(boolean showClearIcon) {
        if (this.showClearIcon != showClearIcon) {
            this.showClearIcon = showClearIcon;
            smartUpdate();
        }
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        if (this.multiple != multiple) {
            this.multiple = multiple;
            smartUpdate();
        }
    }

    public Select2DataSourceType getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(Select2DataSourceType dataSourceType) {
        if (this.dataSourceType != dataSourceType) {
            this.dataSourceType = dataSourceType;
            smartUpdate();
        }
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        if (!Objects.equals(this.remoteUrl, remoteUrl)) {
            this.remoteUrl = remoteUrl;
            smartUpdate();
        }
    }

    public List<Select2Option> getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(List<Select2Option> possibleValues) {
        // The contents are copied into the owned final list, so the getter always returns the same
        // list object; passing that list itself compares equal and changes nothing.
        if (!Objects.equals(this.possibleValues, possibleValues)) {
            this.possibleValues.clear();
            this.possibleValues.addAll(possibleValues);
            smartUpdate();
        }
    }

    public List<Select2QueryParameter> getQueryParameters() {
        return queryParameters;
    }

    public void setQueryParameters(List<Select2QueryParameter> queryParameters) {
        if (!Objects.equals(this.queryParameters, queryParameters)) {
            this.queryParameters.clear();
            this.queryParameters.addAll(queryParameters);
            smartUpdate();
        }
    }

    public Select2 getParent() {
        return parent;
    }

    @Override
    public void serialize(JsonGenerator gen) throws IOException {
        // With default values the output is
        // {"editable":false,"showClearIcon":false,"multiple":false,"limit":0,"showAllPossibleValues":false,"possibleValues":[],"queryParameters":[]}.
        gen.writeStartObject();
        gen.writeBooleanField("editable", editable);
        gen.writeBooleanField("showClearIcon", showClearIcon);
        gen.writeBooleanField("multiple", multiple);
        gen.writeNumberField("limit", limit);
        gen.writeBooleanField("showAllPossibleValues", showAllPossibleValues);
        // Null fields are left out instead of being written as JSON null; deserialize then leaves
        // the matching field untouched.
        if (dataSourceType != null) {
            gen.writeStringField("dataSourceType", dataSourceType.name());
        }
        if (remoteUrl != null) {
            gen.writeStringField("remoteUrl", remoteUrl);
        }
        // These lists are final and never null, so both arrays are always written, even when
        // empty.
        Select2JsonSerializer.serialize(gen, "possibleValues", possibleValues);
        Select2JsonSerializer.serialize(gen, "queryParameters", queryParameters);
        gen.writeEndObject();
    }

    @Override
    public void deserialize(JsonParser parser) throws IOException {
        // The item deserializers consume the objects inside the arrays, so the first END_OBJECT
        // this loop sees is this object's own closing brace.
        while (Select2JsonSerializer.nextToken(parser) != JsonToken.END_OBJECT) {
            // Skipped so that deserialize works whether the parser sits before the opening brace
            // or already on it.
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                continue;
            }
            String currentName = parser.getCurrentName();
            if ("editable".equals(currentName)) {
                // Moves from the field name onto its value before reading it.
                parser.nextToken();
                editable = parser.getBooleanValue();
            } else if ("showClearIcon".equals(currentName)) {
                parser.nextToken();
                showClearIcon = parser.getBooleanValue();
            } else if ("multiple".equals(currentName)) {
                parser.nextToken();
                multiple = parser.getBooleanValue();
            } else if ("dataSourceType".equals(currentName)) {
                parser.nextToken();
                // A name that matches no constant makes valueOf throw IllegalArgumentException.
                dataSourceType = Select2DataSourceType.valueOf(parser.getValueAsString());
            } else if ("remoteUrl".equals(currentName)) {
                parser.nextToken();
                remoteUrl = parser.getValueAsString();
            } else if ("possibleValues".equals(currentName)) {
                possibleValues.clear();
                // The parser is on the field name; the helper advances through START_ARRAY and
                // stops on END_ARRAY, and the next loop pass then moves to the following field.
                possibleValues.addAll(Select2JsonSerializer.deserialize(parser, Select2Option::new));
            } else if ("queryParameters".equals(currentName)) {
                queryParameters.clear();
                queryParameters.addAll(Select2JsonSerializer.deserialize(parser, Select2QueryParameter::new));
            } else if ("limit".equals(currentName)) {
                // Reads without advancing: on the field-name token this yields 0, and the next
                // pass, on the number token whose current name is still limit, stores the real
                // value.
                limit = parser.getValueAsInt();
            } else if ("showAllPossibleValues".equals(currentName)) {
                showAllPossibleValues = parser.getValueAsBoolean();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Select2Configuration that = (Select2Configuration) o;
        // limit is not compared but parent is, so configurations of two different components are
        // never equal.
        return editable == that.editable && showClearIcon == that.showClearIcon && multiple == that.multiple && dataSourceType == that.dataSourceType && showAllPossibleValues == that.showAllPossibleValues && Objects.equals(remoteUrl, that.remoteUrl) && Objects.equals(possibleValues, that.possibleValues) && Objects.equals(queryParameters, that.queryParameters) && Objects.equals(parent, that.parent);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        return Objects.hash(editable, showClearIcon, multiple, showAllPossibleValues, dataSourceType, remoteUrl, possibleValues, queryParameters, parent);
    }
}
