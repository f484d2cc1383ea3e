/*
 * Describes one property of a schema type as a type string plus a required flag, written by
 * Jackson as type and required; Type maps property names to these. Instances come from the nested
 * builder.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Property {
    @JsonProperty("type")
    private String type;
    /**
     * Primitive boolean, so a property built without calling required() is written with required
     * false, never omitted.
     */
    @JsonProperty("required")
    private boolean required;

    Property(String type, boolean required) {
        this.type = type;
        this.required = required;
    }

    public static PropertyBuilder builder() {
        return new PropertyBuilder();
    }

    public static class PropertyBuilder {
        private String type;
        private boolean required;

        PropertyBuilder() {
        }

        public Property build() {
            return new Property(this.type, this.required);
        }

        @JsonProperty("required")
        public PropertyBuilder required(boolean required) {
            this.required = required;
            return this;
        }

        public String toString() {
            return "Property.PropertyBuilder(type=" + this.type + ", required=" + this.required + ")";
        }

        @JsonProperty("type")
        public PropertyBuilder type(String type) {
            this.type = type;
            return this;
        }
    }
}
