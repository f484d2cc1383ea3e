package com.amazon.alexaclientsdk.internal;

import static org.junit.Assert.assertThrows;

import android.os.Build;

import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The client SDK's native libraries do not exist here. Under Robolectric their wrappers must still
 * load, so the services that create them can start; on a device a missing library is an error.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibraryTest {

    @Test
    public void missingLibraryIsToleratedOnlyUnderRobolectric() throws Exception {
        // The wrapper's static initializer loads AudioPlayer_jni, which is absent.
        Class.forName(AudioPlayer.class.getName(), true, getClass().getClassLoader());

        // Saved and restored so later tests in the same process still run with Robolectric's
        // fingerprint.
        String fingerprint = Build.FINGERPRINT;
        // With any fingerprint but Robolectric's, load treats the absent library as it would on a
        // device.
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "device");
        try {
            assertThrows(RuntimeException.class, () -> NativeLibrary.load("AudioPlayer_jni"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", fingerprint);
        }
    }
}
