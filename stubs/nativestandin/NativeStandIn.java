// Stand-in for the client SDK's native libraries (AVSCommon_jni, TSB_jni, ...), which do not exist
// off the device. Only Robolectric, which runs the program here, finds this provider (through
// META-INF/services): it instruments the SDK classes named below and routes their native entry
// points to the Java stand-ins of this package. On a device the real libraries load instead.
package nativestandin;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NativeStandIn implements ShadowProvider {
    private static final Class<?>[] SHADOWS = {
            AvsCommon.ShadowMessageSender.class,
            AvsCommon.ShadowExceptionSender.class,
            AvsCommon.ShadowMetricRecorder.class,
            AvsCommon.ShadowAndroidLogger.class,
            AvsCommon.ShadowLoggerSinkManager.class,
            AvsCommon.ShadowAVSMessageHeader.class,
            AvsCommon.ShadowAttachmentManager.class,
            AvsCommon.ShadowAttachmentManagerInterface.class,
            AvsCommon.ShadowAVSDirective.class,
            Tsb.ShadowTimesequencebuilderJNI.class,
    };

    @Override
    public void reset(ClassTracker classTracker) {
        NativeObjects.clear();
        Tsb.AGENTS.clear();
    }

    /** Each shadowed class name, so that Robolectric instruments exactly these classes. */
    @Override
    public String[] getProvidedPackageNames() {
        String[] names = new String[SHADOWS.length];
        for (int i = 0; i < SHADOWS.length; i++) {
            names[i] = shadowed(SHADOWS[i]);
        }
        return names;
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (Class<?> shadow : SHADOWS) {
            shadows.add(new AbstractMap.SimpleEntry<>(shadowed(shadow), shadow.getName()));
        }
        return shadows;
    }

    private static String shadowed(Class<?> shadow) {
        return shadow.getAnnotation(org.robolectric.annotation.Implements.class).value().getName();
    }
}
