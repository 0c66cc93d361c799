/*
 * Starts the whole client through ClientFrame.main in local mode against a one-connection
 * ServerSocket on loopback, then acts as the server over the accepted socket. The ordered tests
 * share that socket. The first sends packets and waits for game state and Swing panels to change.
 * The second triggers panel clicks, keys, actions and reports, then reads the resulting packets in
 * order. The last cuts the connection mid-packet and checks the logout. Each packet is written as
 * an opcode byte followed by its fields.
 */
package app.net;

import static app.TestSupport.*;
import static app.net.ServerConnection.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.ClientConfig;
import app.OfflineCache;
import app.client.FrameRateMonitor;
import app.settings.PlayerPanel;
import client.ui.ClientFrame;
import client.ui.settings.ChatPanel;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The client, started in local mode from the main window, connects to a server socket the test
 * opens on loopback.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerConnectionTest {

    /**
     * Streams over the one accepted socket, shared by all three tests in their fixed order.
     */
    private static DataInputStream fromClient;
    private static DataOutputStream toClient;
    private static Socket socket;

    /**
     * Writes each int as one byte, its low eight bits, and flushes once at the end.
     */
    private static void send(int... bytes) throws Exception {
        for (int b : bytes) {
            toClient.write(b);
        }
        toClient.flush();
    }

    private static JLabel line(int index) throws Exception {
        // Reads PlayerPanel's lineLabels array through TestSupport.field with a null instance and
        // returns the label at index.
        return ((JLabel[]) field(null, PlayerPanel.class, "lineLabels"))[index];
    }

    @BeforeAll
    static void connect() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 1 admits a single pending
        // connection; that port goes into ClientConfig.gamePort before the client starts, so the
        // client connects here.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        OfflineCache.use();
        ClientConfig.gamePort = server.getLocalPort();
        ClientFrame.main(new String[] { "nodiscord", "local" });
        socket = server.accept();
        // The five-second read timeout makes a missing packet fail the test instead of blocking
        // forever.
        socket.setSoTimeout(5000);
        fromClient = new DataInputStream(socket.getInputStream());
        toClient = new DataOutputStream(socket.getOutputStream());
        await(() -> Client.GameClientState != null && Client.GameClientState.isReady());
        assertTrue(Client.loggedIn);
    }

    @Test
    @Order(1)
    void packetsFramedByTheTableReachTheGameStateAndUnknownOnesAreSkipped() throws Exception {
        Client client = Client.GameClientState;
        send(4, 9, 9, 9, 9, 9, 9); // unknown, 6 bytes
        send(12, 2, VARIABLE, 9); // unknown, a byte length first
        send(53, 0, 1, SKILL); // unknown, a short length first
        send(VARIABLE, 4, 0x4c, 0, 0, 0, 1); // the sample cache's first player-panel tab sets 1100 to 1
        // Sets skill 13 to level 40, with its experience as a four-byte big-endian int, 0x00009C4C
        // = 40012.
        send(SKILL, 13, 40, 0, 0, 0x9c, 0x4c);
        send(INTERFACE_TEXT, 0, 4, 0x73, 0x0b, 'H', 'i');
        send(TEXT_COLOR, 0x73, 0x0b, 0, 0xff, 0);
        send(CHAT_MESSAGE, 3, 'Y', 'o', '!');
        // 0x4E20 is 20000 for the open widget and 0x099B is 2459 for the dialogue. Packets are
        // handled in stream order, so once the dialogue is up, every earlier packet has been
        // processed.
        send(OPEN_INTERFACE, 0x4e, 0x20, OPEN_DIALOGUE, 9, 0x9b);
        await(() -> client.activeInterface == 2459);
        assertEquals(1, client.varps[1100]);
        assertEquals(40, client.skillLevels[13]);
        assertEquals(40012, client.skillExperience[13]);
        assertEquals(20000, Client.openWidget);
        // The chat and panel changes land in Swing components, so they are polled with await
        // instead of asserted once.
        await(() -> ((JTextArea) field(null, ChatPanel.class, "messages")).getText().equals("Yo!"));
        await(() -> line(0).getText().equals("Hi") && line(0).getForeground().equals(Color.GREEN));
        assertEquals(new Color(0x42372D), ((JLabel) field(null, PlayerPanel.class, "slot1Label")).getBackground());

        // CLOSE_INTERFACES clears both the dialogue and the open widget.
        send(CLOSE_INTERFACES);
        await(() -> client.activeInterface == -1);
        assertEquals(-1, Client.openWidget);
    }

    @Test
    @Order(2)
    void panelClicksKeysAndReportsEachWriteOnePacket() throws Exception {
        JLabel tab = (JLabel) field(null, PlayerPanel.class, "slot1Label");
        // Calls each of the tab's mouse listeners directly on the event thread, which produces the
        // BUTTON_CLICK read first below.
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener listener : tab.getMouseListeners()) {
                listener.mouseClicked(new MouseEvent(tab, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        // Each action below writes one packet, and the packets are read back in the same order:
        // the click, dialogue option 2463 for key 3 on 2459, the ctrlt action, the escape close,
        // the smelt request and then the stability report.
        Client.GameClientState.activeInterface = 2459;
        press(KeyEvent.VK_3, KeyEvent.CHAR_UNDEFINED);
        Client.GameClientState.interfaceActions.triggerAction("ctrlt");
        Client.openWidget = 5000;
        press(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        Client.GameClientState.actionHandler.request(2349, 28);
        // Eleven checks with these numbers produce a single STABLE_REPORT, whose int reads 10.
        for (int i = 0; i < 11; i++) {
            FrameRateMonitor.checkStability(300, 200);
        }
        assertEquals(BUTTON_CLICK, fromClient.read());
        assertEquals(29402, fromClient.readUnsignedShort());
        assertEquals(DIALOGUE_OPTION, fromClient.read());
        assertEquals(2463, fromClient.readUnsignedShort());
        assertEquals(TRIGGER_ACTION, fromClient.read());
        assertEquals("ctrlt", new String(fromClient.readNBytes(fromClient.read())));
        assertEquals(CLOSE_INTERFACE, fromClient.read());
        assertEquals(SMELT_REQUEST, fromClient.read());
        assertEquals(2349, fromClient.readUnsignedShort());
        assertEquals(28, fromClient.readInt());
        assertEquals(STABLE_REPORT, fromClient.read());
        assertEquals(10, fromClient.readInt());
        // Nothing else had arrived beyond the packets read above.
        assertEquals(0, fromClient.available());
    }

    @Test
    @Order(3)
    void aCutOffPacketIsDroppedAndTheLostConnectionLogsOut() throws Exception {
        // This VARIABLE packet is cut short by the close, and the client drops it, leaving varp 7
        // at 0.
        send(VARIABLE, 0, 7, 0);
        socket.close();
        await(() -> !Client.loggedIn);
        assertEquals(0, Client.GameClientState.varps[7]);
        await(() -> line(0).getText().isEmpty());
        // After logout, a button click runs with no connection left, and the test expects no
        // exception.
        Client.GameClientState.actionHandler.clickButton(29403);
    }
}
