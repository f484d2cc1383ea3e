// Stand-in for the client SDK's native libraries (AVSCommon_jni, AudioPlayer_jni, Reggae_jni,
// MRMMediaPlayer_jni, MRMReceiverPlaybackHandler_jni, SpotifyESDKAdapter_jni, TSB_jni), which do not
// exist off the device. Only Robolectric, which runs the program here, finds this provider (through
// META-INF/services): it instruments exactly the SDK classes that the library stand-ins below
// shadow and routes their native entry points to them; other native methods stay unlinked. On a
// device the real libraries load instead.
package nativestandin;

import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NativeStandIn implements ShadowProvider {
    /** The library stand-ins; each nested class annotated @Implements is a shadow of one SDK class. */
    private static final Class<?>[] LIBRARIES = {AvsCommon.class, MediaPlayerJni.class, AudioPlayerJni.class, MrmJni.class, ReggaeJni.class, SpotifyEsdkJni.class, Tsb.class};

    private static List<Class<?>> shadows() {
        List<Class<?>> shadows = new ArrayList<>();
        for (Class<?> library : LIBRARIES) {
            for (Class<?> nested : library.getDeclaredClasses()) {
                if (nested.isAnnotationPresent(Implements.class)) {
                    shadows.add(nested);
                }
            }
        }
        return shadows;
    }

    /** Each test starts with empty native heaps. */
    @Override
    public void reset(ClassTracker classTracker) {
        NativeObjects.clear();
        Tsb.AGENTS.clear();
        AudioPlayerJni.PLAYERS.clear();
        MediaPlayerJni.PLAYERS.clear();
    }

    /** Each shadowed class name, so that Robolectric instruments exactly these classes. */
    @Override
    public String[] getProvidedPackageNames() {
        List<String> names = new ArrayList<>();
        for (Class<?> shadow : shadows()) {
            names.add(shadowed(shadow));
        }
        return names.toArray(new String[0]);
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (Class<?> shadow : shadows()) {
            shadows.add(new AbstractMap.SimpleEntry<>(shadowed(shadow), shadow.getName()));
        }
        return shadows;
    }

    private static String shadowed(Class<?> shadow) {
        return shadow.getAnnotation(Implements.class).value().getName();
    }
}
