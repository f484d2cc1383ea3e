/*
 * Acts as the outgoing message sender for the capability agent. It parses each request's JSON,
 * takes its "event" object, writes "/events" into the payload under uriWithoutEnvelope, and
 * publishes the header and payload through Synchronized SIM. Publishing happens on the supplied
 * Handler's thread, with two retries. Message and Header mirror the event's JSON shape so Gson can
 * bind it, and Header turns into a SIM header.
 */
package com.amazon.alexamediaplayer.timesequencebuilder;

import amazon.speech.synchronizedsimclient.SyncSimComponentClient;

import android.os.Handler;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexamediaplayer.avssdk.MessageSenderProxy;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Sends an outgoing TimeSequenceBuilder event with a URI that is set to "/events".
 */
class TSBMessageSender implements MessageSenderProxy.JavaMessageSender {

  /**
   * The number of retries for publishing via Synchronized SIM.
   */
  private static final int NUM_RETRIES = 2;

  /**
   * The constant value of uriWithoutEnvelope.
   */
  static final String URI_KEY = "uriWithoutEnvelope";

  /**
   * The constant value of "/events".
   */
  static final String URI_VAL = "/events";

  private static final NiceLogger LOGGER = AMPLogger.loggerForClass(TSBMessageSender.class);

  private final SyncSimComponentClient syncSimComponentClient;
  private final Handler handler;
  private final Gson gson;

  public TSBMessageSender(SyncSimComponentClient syncSimComponentClient, Handler handler) {
    this.syncSimComponentClient = syncSimComponentClient;
    this.handler = handler;
    this.gson = new GsonBuilder().create();
  }

  @Override
  public void handleIncomingMessageRequest(MessageRequest request) {
    // The request content must be a JSON object whose "event" member holds "header" and "payload"
    // objects; Gson binds these to the Message fields by name.
    JsonObject json = gson.fromJson(request.getJsonContent(), JsonObject.class);

    // Extract event from JsonObject
    Message message = gson.fromJson(json.getAsJsonObject("event"), Message.class);

    // addProperty replaces any existing "uriWithoutEnvelope" property.
    message.payload.addProperty(URI_KEY, URI_VAL);

    LOGGER.d("Sending event: %s", message.toString());
    // The send is posted to the handler, so it runs later on that handler's thread rather than on
    // the caller's thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The payload is sent as JSON text that already includes the added uriWithoutEnvelope
        // entry.
        syncSimComponentClient.sendEvent(
            message.header.toSimHeader(),
            message.payload.toString(),
            false,
            false,
            NUM_RETRIES);
      }
    });
  }

  /**
   * Lombok generates the all-fields constructor, equals, hashCode and the toString used in the
   * send log.
   */
  @AllArgsConstructor
  @EqualsAndHashCode
  @ToString
  public static final class Message {
    private final Header header;
    private final JsonObject payload;

    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    public static final class Header {
      /**
       * Filled by Gson from the header's "namespace" and "name" members.
       */
      private final String namespace;
      private final String name;

      public amazon.speech.simclient.Header toSimHeader() {
        return new amazon.speech.simclient.Header(namespace, name);
      }
    }
  }
}
