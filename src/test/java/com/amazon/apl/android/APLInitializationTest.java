/*
 * Checks that initializing the program's singleton gives APL's runtime config an LRU package
 * cache, font preloading turned off and a font resolver, and gives the singleton a content
 * retriever package. It also checks that a config built with only a package cache still gets a
 * bitmap cache.
 */
package com.amazon.apl.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.amazon.alexamediaplayer.runtime.NPSSingleton;
import com.amazon.apl.android.content.LruPackageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APLInitializationTest {

    @Test
    public void programInitializesAplWithItsCachesAndDefaultsForTheRest() throws Exception {
        // get() waits for the result of init, so the runtime config is set before it is read.
        NPSSingleton.getsInstance().init(RuntimeEnvironment.getApplication()).get();

        RuntimeConfig config = APLController.getRuntimeConfig();
        assertTrue(config.getPackageCache() instanceof LruPackageCache);
        assertFalse(config.isPreloadingFontsEnabled());
        assertNotNull(config.getFontResolver());
        assertNotNull(NPSSingleton.getsInstance().getContentRetrieverPackage());
        // The activity's form sets the package cache alone.
        assertNotNull(RuntimeConfig.builder().packageCache(new LruPackageCache()).build().getBitmapCache());
    }
}
