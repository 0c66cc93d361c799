package app.net;

import static app.net.ServerConnection.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.ClientConfig;
import app.OfflineCache;
import app.client.FrameRateMonitor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The client in local mode connects at start-up to a server socket the test opens on loopback.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerConnectionTest {

    private static Client client;
    private static DataInputStream fromClient;
    private static DataOutputStream toClient;
    private static Socket socket;

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void send(int... bytes) throws Exception {
        for (int b : bytes) {
            toClient.write(b);
        }
        toClient.flush();
    }

    @BeforeAll
    static void connect() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        OfflineCache.use();
        ClientConfig.localMode = true;
        ClientConfig.gamePort = server.getLocalPort();
        client = new Client();
        socket = server.accept();
        socket.setSoTimeout(5000);
        fromClient = new DataInputStream(socket.getInputStream());
        toClient = new DataOutputStream(socket.getOutputStream());
        await(client::isReady);
        assertTrue(Client.loggedIn);
    }

    @Test
    @Order(1)
    void packetsFramedByTheTableReachTheGameStateAndUnknownOnesAreSkipped() throws Exception {
        send(4, 9, 9, 9, 9, 9, 9); // unknown, 6 bytes
        send(12, 2, VARIABLE, 9); // unknown, a byte length first
        send(53, 0, 1, SKILL); // unknown, a short length first
        send(VARIABLE, 3, 0x38, 0, 1, 0, 2);
        send(SKILL, 13, 40, 0, 0, 0x9c, 0x4c);
        send(OPEN_INTERFACE, 0x4e, 0x20, OPEN_DIALOGUE, 9, 0x9b);
        await(() -> client.activeInterface == 2459);
        assertEquals(65538, client.varps[824]);
        assertEquals(40, client.skillLevels[13]);
        assertEquals(40012, client.skillExperience[13]);
        assertEquals(20000, Client.openWidget);

        send(CLOSE_INTERFACES);
        await(() -> client.activeInterface == -1);
        assertEquals(-1, Client.openWidget);
    }

    @Test
    @Order(2)
    void eachCallThatEndsAtTheServerWritesOnePacket() throws Exception {
        client.actionHandler.clickButton(29402);
        client.interfaceActions.selectOption(2463);
        client.interfaceActions.triggerAction("ctrlt");
        Client.openWidget = 5000;
        client.closeInterface();
        client.actionHandler.request(2349, 28);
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
        assertEquals(0, fromClient.available());
    }

    @Test
    @Order(3)
    void aCutOffPacketIsDroppedAndTheLostConnectionLogsOut() throws Exception {
        send(VARIABLE, 0, 7, 0);
        socket.close();
        await(() -> !Client.loggedIn);
        assertEquals(0, client.varps[7]);
        client.actionHandler.clickButton(29403);
    }
}
