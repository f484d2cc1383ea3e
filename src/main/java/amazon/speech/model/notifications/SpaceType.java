package amazon.speech.model.notifications;

/**
 * The kind of space a notification targets. No kind is named by this program, so a target
 * space of any type is refused by Space.fromJSON.
 */
public enum SpaceType {
}
