/*
 * Carries a single version string that Jackson writes under the key version, built through the
 * nested builder because the constructor is package-private. With no NON_NULL rule here, an unset
 * version is written as null rather than omitted.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Environment {
    @JsonProperty("version")
    private String version;

    Environment(String version) {
        this.version = version;
    }

    public static EnvironmentBuilder builder() {
        return new EnvironmentBuilder();
    }

    public static class EnvironmentBuilder {
        private String version;

        EnvironmentBuilder() {
        }

        public Environment build() {
            return new Environment(this.version);
        }

        public String toString() {
            return "Environment.EnvironmentBuilder(version=" + this.version + ")";
        }

        @JsonProperty("version")
        public EnvironmentBuilder version(String version) {
            this.version = version;
            return this;
        }
    }
}
