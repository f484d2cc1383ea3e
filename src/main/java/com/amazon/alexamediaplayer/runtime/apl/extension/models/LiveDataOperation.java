/*
 * Describes one change to live data as a type, a key and an item, written by Jackson under those
 * same keys; LiveDataUpdateMessage carries a list of these in its operations field. Build one
 * through the nested builder, since the constructor is package-private.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LiveDataOperation {
    @JsonProperty("type")
    private String type;
    @JsonProperty("key")
    private String key;
    /**
     * Object-typed so any value can be sent; Jackson chooses its JSON form from the runtime type,
     * and an unset item is written as null because this class has no NON_NULL rule.
     */
    @JsonProperty("item")
    private Object item;

    LiveDataOperation(String type, String key, Object item) {
        this.type = type;
        this.key = key;
        this.item = item;
    }

    public static LiveDataOperationBuilder builder() {
        return new LiveDataOperationBuilder();
    }

    public static class LiveDataOperationBuilder {
        private String type;
        private String key;
        private Object item;

        LiveDataOperationBuilder() {
        }

        public LiveDataOperation build() {
            return new LiveDataOperation(this.type, this.key, this.item);
        }

        @JsonProperty("item")
        public LiveDataOperationBuilder item(Object item) {
            this.item = item;
            return this;
        }

        @JsonProperty("key")
        public LiveDataOperationBuilder key(String key) {
            this.key = key;
            return this;
        }

        public String toString() {
            return "LiveDataOperation.LiveDataOperationBuilder(type=" + this.type + ", key=" + this.key + ", item=" + this.item + ")";
        }

        @JsonProperty("type")
        public LiveDataOperationBuilder type(String type) {
            this.type = type;
            return this;
        }
    }
}
