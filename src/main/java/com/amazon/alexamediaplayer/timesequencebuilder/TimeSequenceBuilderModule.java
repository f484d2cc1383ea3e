/*
 * Process-wide singleton that connects a TimeSequenceBuilderCapabilityAgent to Synchronized SIM.
 * initialize must run once first: it builds the SIM client, a dedicated handler thread, a
 * TSBMessageSender and the agent, then stores the instance. Afterwards, directives arriving
 * through the nested broadcast receiver and entries from TimeSequenceBuilderClient are both posted
 * to that handler, so the agent's directive and entry calls run on that single thread in posting
 * order. Events the agent sends go back out through TSBMessageSender on the same handler.
 */
package com.amazon.alexamediaplayer.timesequencebuilder;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.synchronizedsimclient.SyncSimComponentClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.AVSMessageHeader;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManager;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntry;
import com.amazon.alexamediaplayer.avssdk.AVSMetricsAdapter;
import com.amazon.alexamediaplayer.avssdk.MessageSenderProxy;
import com.amazon.alexamediaplayer.avssdk.StubExceptionSender;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Preconditions;

public class TimeSequenceBuilderModule {
  /**
   * Only directives in this namespace are forwarded to the agent.
   */
  private static final String NAMESPACE = "Alexa.TimeSequenceBuilder";

  private static final NiceLogger LOGGER = AMPLogger.loggerForClass(TimeSequenceBuilderModule.class);
  /**
   * volatile together with the synchronized accessors makes an instance stored on one thread
   * visible to readers on others.
   */
  private static volatile TimeSequenceBuilderModule instance;

  private final TimeSequenceBuilderCapabilityAgent timeSequenceBuilderCapabilityAgent;
  private final SyncSimComponentClient syncSimComponentClient;
  private final Handler handler;

  /**
   * A second call logs and returns, keeping the first instance; because that check comes before
   * the null checks, repeat calls with null arguments do not throw.
   */
  public static synchronized void initialize(Context context, IMetricsRecorder metricsRecorder) {
    if (instance != null) {
      LOGGER.wtf("TimeSequenceBuilderModule can only be initialized once");
      return;
    }

    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(metricsRecorder);

    context.getApplicationContext();
    SyncSimComponentClient syncSimComponentClient = new SyncSimComponentClient();
    syncSimComponentClient.initialize(context);

    // The thread must be started before getLooper, which waits until the thread's looper exists.
    HandlerThread handlerThread = new HandlerThread("TimeSequenceBuilderModule");
    handlerThread.start();
    Handler handler = new Handler(handlerThread.getLooper());

    // The sender shares this handler, so outgoing events queue on the same thread as incoming
    // directives and entries.
    TSBMessageSender messageSender = new TSBMessageSender(syncSimComponentClient, handler);

    TimeSequenceBuilderCapabilityAgent timeSequenceBuilderCapabilityAgent =
        TimeSequenceBuilderCapabilityAgent.create(
            new MessageSenderProxy(messageSender),
            new StubExceptionSender(),
            new AVSMetricsAdapter(metricsRecorder,
                new com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient(context)).getMetricRecorderInterface());

    // The instance is stored last, and getInstance is synchronized on the same class lock, so no
    // caller sees a partly built module.
    instance = new TimeSequenceBuilderModule(
        syncSimComponentClient,
        handler,
        timeSequenceBuilderCapabilityAgent);
  }

  /**
   * Package-private, so a caller in this package can build a module from supplied parts and
   * install it with setInstance.
   */
  TimeSequenceBuilderModule(
      SyncSimComponentClient syncSimComponentClient,
      Handler handler,
      TimeSequenceBuilderCapabilityAgent timeSequenceBuilderCapabilityAgent) {
    this.syncSimComponentClient = syncSimComponentClient;
    this.handler = handler;
    this.timeSequenceBuilderCapabilityAgent = timeSequenceBuilderCapabilityAgent;
  }

  /**
   * Replaces the singleton without the once-only check that initialize applies; passing null
   * clears it.
   */
  static synchronized void setInstance(TimeSequenceBuilderModule instance) {
    TimeSequenceBuilderModule.instance = instance;
  }

  /**
   * Returns null before initialization, so every caller must check the result.
   */
  static synchronized TimeSequenceBuilderModule getInstance() {
    if (instance == null) {
      LOGGER.e("getInstance called before initialization");
    }
    return instance;
  }

  /**
   * Forwards TimeSequenceBuilder directives carried by the intent to the capability agent.
   *
   * @param context Context of the command intent
   * @param intent Intent of the command to take action on
   */
  public synchronized void onReceive(final Context context, final Intent intent) {
    if (intent == null) {
      // Returning early allows us to get a non-null Intent down below.
      return;
    }

    // fromIntent can yield null, which is checked below.
    final Directive directive = DirectiveIntent.fromIntent(intent);

    // Directives from other namespaces, and intents that carry no directive, are ignored without
    // logging.
    if (directive != null && NAMESPACE.equals(directive.getNamespace())) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          LOGGER.i("Forwarding directive to TSBCA: %s.%s", directive.getNamespace(), directive.getName());
          // Runs on the handler thread; the SIM directive's JSON, header fields, payload and id
          // are rebuilt into an AVSDirective with a fresh AttachmentManager.
          timeSequenceBuilderCapabilityAgent.handleDirectiveImmediately(new AVSDirective(
              directive.getFullJson(),
              new AVSMessageHeader(
                  directive.getNamespace(),
                  directive.getName(),
                  directive.getSequenceId(),
                  directive.getCorrelationToken(),
                  "",
                  ""),
              directive.getPayload(),
              new AttachmentManager(),
              directive.getDirectiveId()));
        }
      });
    }
  }

  /**
   * The entry is logged on the caller's thread, while the agent receives it later on the handler
   * thread.
   */
  synchronized void addEntry(final TimeSequenceEntry entry) {
    LOGGER.i("New TimeSequenceEntry added: [%s]", entry.asString());
    handler.post(new Runnable() {
      @Override
      public void run() {
        timeSequenceBuilderCapabilityAgent.addEntry(entry);
      }
    });
  }

  /**
   * A static nested BroadcastReceiver with an implicit public no-argument constructor, so Android
   * can create it. It relays each intent to the singleton, and intents that arrive before
   * initialize are logged and dropped.
   */
  public static class TimeSequenceBuilderProxyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      TimeSequenceBuilderModule timeSequenceBuilderModule = TimeSequenceBuilderModule.getInstance();
      if (timeSequenceBuilderModule != null) {
        timeSequenceBuilderModule.onReceive(context, intent);
      } else {
        LOGGER.e("Received intent before TSB Module was initialized");
      }
    }
  }
}
