package amazon.speech.model.notifications;

/**
 * The kind of person a notification targets. No kind is named by this program, so a target
 * person of any type is refused by Person.fromJSON.
 */
public enum PersonType {
}
