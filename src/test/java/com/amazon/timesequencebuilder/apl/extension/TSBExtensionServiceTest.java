package com.amazon.timesequencebuilder.apl.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.alexamediaplayer.runtime.apl.extension.AudioPlayerAndMusicAlarmExtensionService;
import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;

import nativestandin.Tsb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** An APL runtime client registers with the time sequence builder extension; its entries reach the agent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
        ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
public class TSBExtensionServiceTest {
    private static final String SERVICE = TSBExtensionService.class.getName();
    // A field initializer, so JUnit's new instance per test gives each test a host of its own.
    private final ProgramStart host = new ProgramStart();

    @Before
    public void boot() throws Exception {
        host.boot();
    }

    @After
    public void shutdown() {
        host.shutdown();
    }

    @Test
    public void registeredClientsEntryReachesTheTimeSequenceBuilder() throws Exception {
        // The client is already connected to another extension service.
        host.extension(AudioPlayerAndMusicAlarmExtensionService.class.getName(),
                "{\"method\":\"Register\",\"uri\":\"aplext:audioplayer:10\",\"settings\":{}}");
        // Registration uses the tsb URI; the later command must target this same URI.
        List<String> received = host.extension(SERVICE, "{\"method\":\"Register\",\"uri\":\"alexaext:tsb:10\",\"settings\":{}}");
        // Other messages may come back with the reply, so any one of them carrying RegisterSuccess
        // is enough.
        assertTrue(received.stream().anyMatch(message -> message.contains("\"method\":\"RegisterSuccess\"")));

        // The metadata is a nested JSON object; its station key is read back from the stored entry
        // below.
        host.extension(SERVICE, "{\"method\":\"Command\",\"target\":\"alexaext:tsb:10\",\"name\":\"SubmitInstanceEntry\","
                + "\"payload\":{\"actor\":\"Radio.Screen\",\"name\":\"FirstFrame\",\"segmentId\":\"seg-42\","
                + "\"metadata\":{\"station\":\"Dockside\"}}}");
        // The test waits instead of checking at once; testing for an empty agent list first keeps
        // get(0) from failing before an agent exists.
        assertTrue(host.await(() -> !Tsb.AGENTS.isEmpty() && !Tsb.AGENTS.get(0).entries.isEmpty()));
        Tsb.Entry entry = Tsb.AGENTS.get(0).entries.get(0);
        assertEquals("FirstFrame", entry.name);
        assertEquals("Dockside", entry.metadata.get("station"));
    }
}
