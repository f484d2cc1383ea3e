package amazon.speech.synchronizedsimclient;

import amazon.speech.simclient.Header;
import amazon.speech.simclient.IEventStatusCallback;
import amazon.speech.simclient.event.EventMetadata;

/**
 * Interface for communication from Synchronized clients.
 */
public interface ISynchronizedSimClient {

    /**
     * Send an event for a particular namespace.
     * @param namespace the event namespace.
     * @param header the request header.
     * @param payload the request payload.
     * @param statusCallback callback to send onSent onError  after the event is sent.
     * @param requiresAttachment indicates whether the event has attachments.
     * @param audioInAvailable indicates whether audio in is available.
     * @param priority the priority of this event.
     */
    void sendEvent(String namespace, Header header, String payload, IEventStatusCallback statusCallback,
                   boolean requiresAttachment, boolean audioInAvailable, int priority);

    /**
     * Sending events contained with EventMetadata.
     * @param metadata Metadata about the event being sent.
     * @param payload The actual json content of the request event.
     * @param requiresAttachment indicates whether the event has attachments.
     * @param audioInAvailable indicates whether audio in is available.
     * @param priority the priority of this event.
     */
    void sendEvent(EventMetadata metadata, String payload, boolean requiresAttachment, boolean audioInAvailable, int priority);

    /**
     * Send an event that has no dialog id.
     * @param header the request header.
     * @param payload the request payload.
     * @param requiresAttachment indicates whether the event has attachments.
     * @param audioInAvailable indicates whether audio in is available.
     */
    void sendEvent(Header header, String payload, boolean requiresAttachment, boolean audioInAvailable);

    /**
     * Send an event that has no dialog id.
     * @param header the request header.
     * @param payload the request payload.
     * @param requiresAttachment indicates whether the event has attachments.
     * @param audioInAvailable indicates whether audio in is available.
     * @param callBackTimeoutMillis how long to wait for the engine to report onSent.
     */
    void sendEvent(Header header, String payload, boolean requiresAttachment, boolean audioInAvailable, int callBackTimeoutMillis);
    /**
     * Acknowledge the completion of a directive.
     *
     * @param directiveName The unique directive identifier.
     */
    void acknowledgeDirective( final String directiveName );

    /**
     * Release a particular speech-type content surface for the specified type of engine.
     * @param resource the resource to release focus for.
     */
    void releaseAudioContentFocus(String resource);

    /**
     * Add a particular speech-type content surface for the specified type of engine.
     * @param resource the resource to request focus for.
     */
    void addAudioContentFocus(String resource);

    /**
     * Add a particular context that is obtained serially.
     * @param header The message header.
     * @param messageData The message data.
     * @param async whether the thread pool should be used for acquiring context.
     */
    void addDeviceContext(Header header, String messageData, boolean async);

    /**
     * Add a particular context that is obtained serially.
     * @param header The message header.
     * @param messageData The message data.
     * @param async whether the thread pool should be used for acquiring context.
     * @param required whether the context should be treated as required for completion of the event
     */
    void addDeviceContext(Header header, String messageData, boolean async, boolean required);

    /**
     * Remove a particular context that is available in the same order obtained.
     * @param header The message header.
     * @param acquireSync whether the remove context should be enqueued for sequential processing
     */
    void removeDeviceContext(Header header, boolean acquireSync);
}
