// Stand-in for the AVSCommon_jni native library: the native peers of the SDK's Java interfaces
// (senders, recorders, loggers, focus activities, directive headers and directives) are Java
// records kept in NativeObjects. Robolectric routes the SDK's native entry points here (see
// NativeStandIn).
package nativestandin;

import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.AVSMessageHeader;
import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManager;
import com.amazon.alexaclientsdk.avscommon.avs.initialization.AlexaClientSDKInit;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManagerInterface;
import com.amazon.alexaclientsdk.avscommon.core.crypto.acsdkcrypto.CryptoFactory;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ContextManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.DirectiveHandlerResultInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ExceptionEncounteredSenderInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MediaSessionInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PlaybackRouterInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.logger.LoggerSinkManager;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.DeviceConfigReaderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.FactoryCreatorInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.function.BiConsumer;

/**
 * Gives every native peer created here a NativeObjects handle to a plain Java value rather than a
 * native object: for the interface peers, the shadowed Java object itself; for loggers, a
 * tag/level string; for headers and directives, a Header or Directive; for attachment managers and
 * crypto factories, a bare Object; each destroy only drops its handle. SDK initialization and
 * logger-sink setup only record the configuration and the sink in static fields.
 */
public final class AvsCommon {
    private AvsCommon() {
    }

    /** A directive header as the native library keeps it. */
    public static final class Header {
        public final String namespace;
        public final String name;
        public final String messageId;
        public final String dialogRequestId;

        Header(String namespace, String name, String messageId, String dialogRequestId) {
            this.namespace = namespace;
            this.name = name;
            this.messageId = messageId;
            this.dialogRequestId = dialogRequestId;
        }
    }

    /** A directive as the native library keeps it: its own copy of the header, and the payload. */
    public static final class Directive {
        public final String unparsed;
        public final Header header;
        public final String payload;

        Directive(String unparsed, Header header, String payload) {
            this.unparsed = unparsed;
            this.header = header;
            this.payload = payload;
        }
    }

    /** The sink the native loggers write to, once installed. */
    static volatile Object loggerSink;

    /** The SDK's JSON configuration, once initialized. */
    static volatile String configuration;

    @Implements(value = MessageSenderInterface.class, isInAndroidSdk = false)
    public static class ShadowMessageSender {
        @RealObject MessageSenderInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = ExceptionEncounteredSenderInterface.class, isInAndroidSdk = false)
    public static class ShadowExceptionSender {
        @RealObject ExceptionEncounteredSenderInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = MetricRecorderInterface.class, isInAndroidSdk = false)
    public static class ShadowMetricRecorder {
        @RealObject MetricRecorderInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        /** The upcast pointer names the same recorder. */
        @Implementation protected long nUpcast(long nativeObject) {
            return nativeObject;
        }

        @Implementation protected void nDestroy(long nativeObject, long swigCPtr) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = AndroidLogger.class, isInAndroidSdk = false)
    public static class ShadowAndroidLogger {
        @Implementation protected static long nCreate(String tag, String level) {
            return NativeObjects.put(tag + "/" + level);
        }

        @Implementation protected static void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = AlexaClientSDKInit.class, isInAndroidSdk = false)
    public static class ShadowAlexaClientSDKInit {
        @Implementation protected static void nInitialize(String jsonConfiguration) {
            configuration = jsonConfiguration;
        }

        @Implementation protected static void nUninitialize() {
            configuration = null;
        }
    }

    @Implements(value = LoggerSinkManager.class, isInAndroidSdk = false)
    public static class ShadowLoggerSinkManager {
        /** The native side keeps its own copy of the sink. */
        @Implementation protected static void nInitialize(long sink) {
            loggerSink = NativeObjects.get(sink);
        }
    }

    @Implements(value = AVSMessageHeader.class, isInAndroidSdk = false)
    public static class ShadowAVSMessageHeader {
        @Implementation protected static long nCreate(String namespace, String name, String messageId,
                String dialogRequestId, String payloadVersion, String correlationToken) {
            // Unlike the native header, this one keeps neither payloadVersion nor
            // correlationToken, so both arguments are dropped here.
            return NativeObjects.put(new Header(namespace, name, messageId, dialogRequestId));
        }

        @Implementation protected static void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = AttachmentManager.class, isInAndroidSdk = false)
    public static class ShadowAttachmentManager {
        @Implementation protected static long nCreate() {
            return NativeObjects.put(new Object());
        }
    }

    @Implements(value = AttachmentManagerInterface.class, isInAndroidSdk = false)
    public static class ShadowAttachmentManagerInterface {
        @Implementation protected static void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = AVSDirective.class, isInAndroidSdk = false)
    public static class ShadowAVSDirective {
        @Implementation protected static long nCreate(String unparsedDirective, long avsMessageHeader,
                String payload, long attachmentManager, String attachmentContextId) {
            Header header = NativeObjects.get(avsMessageHeader);
            // Unlike the native directive, this one ignores the attachment manager and
            // attachmentContextId, so no attachment can be read from it.
            return NativeObjects.put(new Directive(unparsedDirective, header, payload));
        }

        @Implementation protected static String nGetMessageId(long nativeObject) {
            Directive directive = NativeObjects.get(nativeObject);
            return directive.header.messageId;
        }

        @Implementation protected static void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = FocusManagerInterface.class, isInAndroidSdk = false)
    public static class ShadowFocusManagerInterface {
        @RealObject FocusManagerInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    /** A focus activity: the interface it plays for, its content type, and whom it tells of its focus. */
    public static final class Activity {
        final String interfaceName;
        final ContentType contentType;
        final BiConsumer<FocusState, MixingBehavior> observer;

        public Activity(String interfaceName, ContentType contentType, BiConsumer<FocusState, MixingBehavior> observer) {
            this.interfaceName = interfaceName;
            this.contentType = contentType;
            this.observer = observer;
        }
    }

    @Implements(value = FocusManagerActivity.class, isInAndroidSdk = false)
    public static class ShadowFocusManagerActivity {
        @Implementation protected static void nDestroy(long activity) {
            NativeObjects.free(activity);
        }

        @Implementation protected static String nGetInterface(long activity) {
            return NativeObjects.<Activity>get(activity).interfaceName;
        }

        @Implementation protected static ContentType nGetContentType(long activity) {
            return NativeObjects.<Activity>get(activity).contentType;
        }

        @Implementation protected static void nNotifyObserver(long activity, FocusState focusState, MixingBehavior mixingBehavior) {
            NativeObjects.<Activity>get(activity).observer.accept(focusState, mixingBehavior);
        }
    }

    @Implements(value = ChannelVolumeInterface.class, isInAndroidSdk = false)
    public static class ShadowChannelVolumeInterface {
        @RealObject ChannelVolumeInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = PlaybackRouterInterface.class, isInAndroidSdk = false)
    public static class ShadowPlaybackRouterInterface {
        @RealObject PlaybackRouterInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = ContextManagerInterface.class, isInAndroidSdk = false)
    public static class ShadowContextManagerInterface {
        @RealObject ContextManagerInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = SpeakerManagerInterface.class, isInAndroidSdk = false)
    public static class ShadowSpeakerManagerInterface {
        @RealObject SpeakerManagerInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = MediaSessionInterface.class, isInAndroidSdk = false)
    public static class ShadowMediaSessionInterface {
        @RealObject MediaSessionInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = DirectiveHandlerResultInterface.class, isInAndroidSdk = false)
    public static class ShadowDirectiveHandlerResultInterface {
        @RealObject DirectiveHandlerResultInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = FactoryCreatorInterface.class, isInAndroidSdk = false)
    public static class ShadowFactoryCreatorInterface {
        @RealObject FactoryCreatorInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = DeviceConfigReaderInterface.class, isInAndroidSdk = false)
    public static class ShadowDeviceConfigReaderInterface {
        @RealObject DeviceConfigReaderInterface real;

        @Implementation protected long nCreate() {
            return NativeObjects.put(real);
        }

        @Implementation protected void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }

    @Implements(value = CryptoFactory.class, isInAndroidSdk = false)
    public static class ShadowCryptoFactory {
        @Implementation protected static long nCreate() {
            return NativeObjects.put(new Object());
        }

        @Implementation protected static void nDestroy(long nativeObject) {
            NativeObjects.free(nativeObject);
        }
    }
}
