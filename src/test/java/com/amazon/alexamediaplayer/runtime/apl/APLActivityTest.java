/*
 * Covers APL presentation two ways. The first test broadcasts SetDocument, waits for APLActivity,
 * checks by reflection that its presenter now holds a controller for the rendered document, and
 * then expects an ExecuteCommands Finish to close the activity. The second test builds an
 * APLCapabilityAgent directly with only a recording sender. It sets two documents before the
 * can-handle event and expects that only the later token is sent.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.alexamediaplayer.runtime.events.CanHandleAPLDocumentEvent;
import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.amazon.alexamediaplayer.runtime.guidata.APLSetDocGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataSender;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SetDocumentDirective;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** SetDocument opens the APL screen with the document in the view host; ExecuteCommands reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
        ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
public class APLActivityTest {
    // A JSON fragment ending in a comma, placed right after the opening brace of each payload. The
    // same presentation token and session let ExecuteCommands reach the document that SetDocument
    // opened.
    private static final String SESSION = "\"presentationToken\":\"token-1\",\"presentationSession\":"
            + "{\"presentationSessionId\":\"session-1\",\"appId\":\"amzn1.as-tt.v1.Domain:Application:Music\"},";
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
    public void setDocumentShowsTheDocumentAndCommandsReachIt() throws Exception {
        // The document has one Text item and an empty datasources object, enough for the view host
        // to render it.
        host.broadcast(ProgramStart.directive("AudioPlayer.Presentation", "SetDocument", "{" + SESSION
                + "\"document\":{\"type\":\"APL\",\"version\":\"1.4\",\"mainTemplate\":{\"items\":[{\"type\":\"Text\"}]}},"
                + "\"datasources\":{},\"supportedViewports\":[]}"));
        assertTrue(host.await(() -> host.shown(APLActivity.class) != null));
        APLActivity activity = host.shown(APLActivity.class);
        // The presenter handed the document to the view host, which rendered it.
        assertTrue(host.await(() -> ReflectionHelpers.<APLPresenter>getField(activity, "aplPresenter")
                .getAplController() != null));

        host.broadcast(ProgramStart.directive("AudioPlayer.Presentation", "ExecuteCommands", "{" + SESSION
                + "\"commands\":[{\"type\":\"Finish\"}]}"));
        // The Finish command must make the activity finish.
        assertTrue(host.await(activity::isFinishing));
    }

    @Test
    public void ofTwoDocumentsSetBeforeTheScreenIsReadyOnlyTheNewerIsSent() throws Exception {
        final List<String> sentTokens = new ArrayList<>();
        // Every other collaborator is null. The sender records the presentation token of each item
        // it is given.
        APLCapabilityAgent agent = new APLCapabilityAgent(null, null, null, new IGUIDataSender() {
            @Override
            public void send(IGUIData data) {
                // The cast expects set-document data only; any other item type would throw and
                // fail the test.
                sentTokens.add(((APLSetDocGUIData) data).getPresentationToken());
            }

            @Override
            public void destroy() {
            }
        }, null, null);
        // Both documents arrive before the screen reports it can handle a document, so neither is
        // sent yet.
        agent.handleSetDocument(setDocument("token-1"));
        agent.handleSetDocument(setDocument("token-2"));

        // The readiness event is what releases the pending document to the sender.
        agent.canHandleAplDoc(new CanHandleAPLDocumentEvent());
        assertEquals(Collections.singletonList("token-2"), sentTokens);
    }

    private static SetDocumentDirective setDocument(String token) throws Exception {
        // The payloads differ only in presentationToken, so the sent token shows which document
        // won.
        return SetDocumentDirective.fromJson("{\"presentationToken\":\"" + token + "\",\"presentationSession\":"
                + "{\"presentationSessionId\":\"session-1\",\"appId\":\"amzn1.as-tt.v1.Domain:Application:Music\"},"
                + "\"document\":{\"type\":\"APL\",\"version\":\"1.4\"},\"datasources\":{},\"supportedViewports\":[]}");
    }
}
