/*
 * Starts the client with noframe and staff, then checks that it runs in app.canvas.ClientFrame,
 * leaves ClientFrame.instance null, and keeps staffIdentifier at 0, where the framed start in
 * ClientFrameTest gives 43595.
 */
package client.ui;

import static app.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.OfflineCache;
import org.junit.jupiter.api.Test;

class NoFrameStartTest {

    @Test
    void noframeRunsTheClientInThePlainFrame() throws Exception {
        OfflineCache.use();
        ClientFrame.main(new String[] { "noframe", "staff" });
        await(() -> Client.GameClientState != null && Client.GameClientState.isReady());
        assertTrue(Client.GameClientState.getFrame() instanceof app.canvas.ClientFrame);
        await(() -> Client.GameClientState.canvas.isShowing());
        assertNull(ClientFrame.instance);
        assertEquals(0, app.ClientConfig.staffIdentifier);
    }
}
