/*
 * Defines a named custom type for a schema, mapping each property name to a Property with its type
 * and required flag; Jackson writes it under name and properties, and Schema holds these in its
 * types list.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class Type {
    @JsonProperty("name")
    private String name;
    @JsonProperty("properties")
    private Map<String, Property> properties;

    Type(String name, Map<String, Property> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static TypeBuilder builder() {
        return new TypeBuilder();
    }

    public static class TypeBuilder {
        private String name;
        private Map<String, Property> properties;

        TypeBuilder() {
        }

        public Type build() {
            return new Type(this.name, this.properties);
        }

        @JsonProperty("name")
        public TypeBuilder name(String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("properties")
        public TypeBuilder properties(Map<String, Property> properties) {
            this.properties = properties;
            return this;
        }

        public String toString() {
            return "Type.TypeBuilder(name=" + this.name + ", properties=" + this.properties + ")";
        }
    }
}
