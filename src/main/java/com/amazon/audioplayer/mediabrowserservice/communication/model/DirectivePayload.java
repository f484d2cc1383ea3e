/*
 * Immutable-looking model of a directive payload: an outer record of session and cluster fields
 * holding a nested audio item with its controls and metadata. No type declares constructors or
 * setters, so fields change from their Java defaults only by reflection, as a JSON deserializer
 * does. Lombok supplies getters, toString and field-by-field equals/hashCode on every nested
 * class, so equality compares the whole tree deeply.
 */
package com.amazon.audioplayer.mediabrowserservice.communication.model;

import com.google.gson.JsonObject;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Equality covers every field, so two payloads differing only in taskSessionId or
 * clusterPlayerVersion are unequal.
 */
@EqualsAndHashCode
@ToString
@Getter
public final class DirectivePayload {

    private AudioItem audioItem;
    private PresentationSession presentationSession;
    private String playBehavior;
    private String clusterId;
    private String clusterType;
    private String clusterRole;
    /**
     * Being a primitive, this reads as 0 rather than null when the value was never set.
     */
    private int clusterPlayerVersion;
    private String taskSessionId;

    @EqualsAndHashCode
    @ToString
    @Getter
    public static final class PresentationSession {
        private String appId;
        private String presentationSessionId;
    }

    @EqualsAndHashCode
    @ToString
    @Getter
    public static final class AudioItem {

        private String audioItemId;
        private String normalizationLevel;
        /**
         * The stream is kept as an untyped JsonObject, so its keys are read by callers, not
         * through getters here.
         */
        private JsonObject stream;
        private Controls controls;
        private Metadata metadata;
        /**
         * This is a separate field from the outer payload's playBehavior, and nothing here
         * reconciles the two.
         */
        private String playBehavior;

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Controls {

            private Control previous;
            private Control next;
            private SelectionControl repeat;
            private ToggleControl shuffle;
            private ToggleControl thumbsUp;
            private ToggleControl thumbsDown;
            private Control seek;
            private SelectionControl playbackSpeed;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Control {
            private String type;
            /**
             * A control that was never filled in reports supported as false.
             */
            private boolean supported;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class ToggleControl {
            private String type;
            private boolean supported;
            private boolean state;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class SelectionControl {
            private String type;
            private boolean supported;
            /**
             * Fields for a list of allowed values and for a numeric range share this class, and
             * nothing checks which set is filled.
             */
            private List<String> supportedValues;
            private String currentValue;
            /**
             * All four doubles default to 0.0, so an unset range looks like min = max = current =
             * 0.
             */
            private double min, max, current, increment;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Metadata {
            private String name;
            /**
             * Lombok getters return the list reference itself, so callers can mutate the stored
             * list, and an absent list is null.
             */
            private List<Creator> creators;
            private String originCollection;
            private String playingCollection;
            private MediaCategory mediaCategory;
            private List<Image> art;
            private Background background;
            private Provider provider;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Creator {
            private String role;
            private String name;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class MediaCategory {
            private String type;
            private String customValue;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Image {
            private String url;
            private int height;
            private int width;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Background {
            private List<Image> images;
            /**
             * Elements are untyped Objects, so callers must cast or inspect them.
             */
            private List<Object> asyncVideos;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Provider {
            private String name;
            private Logo logo;
        }

        @EqualsAndHashCode
        @ToString
        @Getter
        public static final class Logo {
            private Image dark;
            private Image light;
        }
    }
}
