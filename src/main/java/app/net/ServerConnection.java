/*
 * Connects the client to a game server on this machine and carries packets both ways. connect()
 * opens the socket and starts run() on its own thread; run() frames each incoming packet and adds
 * it to a concurrent queue, which process() drains on each call and applies to the client, its
 * widgets and the player panel. Outgoing calls all pass through the synchronized send(), which
 * writes the opcode, the values and a flush. A failed read queues an empty packet, which process()
 * turns into close() and a logout; once close() has cleared the output stream, later sends write
 * nothing.
 */
package app.net;

import app.Client;
import app.ClientConfig;
import app.bank.smelting.SmeltDialog;
import app.canvas.GameEngine;
import app.cache.definitions.WidgetDefinition;
import app.client.OpcodeTable;
import app.io.ByteReader;
import app.settings.PlayerPanel;

import java.awt.EventQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The client's connection to the game server. Each call that ends at the server writes one
 * packet: an opcode byte, then its values. A reader thread frames the incoming packets by
 * OpcodeTable.instructionLengths and queues them; the client's tick handles them, so only the
 * game thread changes the game state.
 */
public final class ServerConnection implements Runnable {

    /**
     * Client to server.
     */
    public static final int BUTTON_CLICK = 1;
    public static final int DIALOGUE_OPTION = 2;
    public static final int TRIGGER_ACTION = 3;
    public static final int CLOSE_INTERFACE = 4;
    public static final int SMELT_REQUEST = 5;
    public static final int STABLE_REPORT = 6;

    /**
     * Server to client; each one's size in the opcode table fits the values it carries.
     */
    public static final int INTERFACE_TEXT = 179;
    public static final int TEXT_COLOR = 44;
    public static final int SKILL = 177;
    public static final int VARIABLE = 245;
    public static final int CHAT_MESSAGE = 244;
    public static final int OPEN_INTERFACE = 240;
    public static final int OPEN_DIALOGUE = 218;
    public static final int CLOSE_INTERFACES = 219;
    public static final int SIDEBAR_INTERFACE = 71;
    /**
     * An item container's slots from the first: the interface, then per slot the item (u16) and
     * its amount (int); the slots after them are emptied.
     */
    public static final int ITEM_CONTAINER = 60;

    /**
     * Packets read whole, the opcode first; an empty one marks the lost connection.
     */
    private final Queue<byte[]> incoming = new ConcurrentLinkedQueue<>();
    /**
     * Set only by connect(); the socket stays null when the connection is refused.
     */
    private Socket socket;
    private DataInputStream in;
    /**
     * Null before connect() and after close(), which is how send() knows to write nothing.
     */
    private DataOutputStream out;

    /**
     * The body of one outgoing packet, written by send() straight after the opcode byte; its
     * IOException is caught there.
     */
    private interface Values {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * Connects to the game server on this machine. No sign-in is rebuilt: being connected is
     * being logged in.
     */
    public void connect() {
        try {
            socket = new Socket("127.0.0.1", ClientConfig.gamePort);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // Only reached when the socket opened, so a refused connection leaves loggedIn
            // unchanged and starts no reader.
            Client.loggedIn = true;
            GameEngine.startThread(this, 1);
        } catch (IOException e) {
            System.out.println("No game server on port " + ClientConfig.gamePort + ": " + e.getMessage());
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Blocks until a byte arrives; the end of the stream throws EOFException, an
                // IOException, which ends the loop.
                int opcode = in.readUnsignedByte();
                // A length of -1 means a one-byte length prefix follows and -2 a two-byte one; any
                // other value is the fixed size, so a fixed size of 3 gives a 4-byte packet.
                int length = OpcodeTable.instructionLengths[opcode];
                if (length == -1) {
                    length = in.readUnsignedByte();
                } else if (length == -2) {
                    length = in.readUnsignedShort();
                }
                byte[] packet = new byte[length + 1];
                // The opcode stays at index 0 so process() can read it first with the same
                // ByteReader.
                packet[0] = (byte) opcode;
                in.readFully(packet, 1, length);
                incoming.add(packet);
            }
        } catch (IOException e) {
            // The empty packet tells the game thread the connection is gone; this thread then
            // ends.
            incoming.add(new byte[0]);
        }
    }

    /**
     * Handles the packets that have arrived, on the game thread. Opcodes the client does not
     * handle were framed by their length and are skipped.
     */
    public void process(Client client) {
        // poll() returns null once the queue is empty, so packets added by the reader during this
        // call are handled in the same call.
        byte[] packet = incoming.poll();
        while (packet != null) {
            if (packet.length == 0) {
                close();
                client.logout();
                // Draining continues after the logout instead of returning.
                packet = incoming.poll();
                continue;
            }
            ByteReader buffer = new ByteReader(packet);
            switch (buffer.readUnsignedByte()) {
                case VARIABLE: {
                    int index = buffer.readShort();
                    client.varps[index] = buffer.readInt();
                    // The value is stored before applyVariable reads it.
                    client.applyVariable(index);
                    break;
                }
                case SKILL: {
                    int skill = buffer.readUnsignedByte();
                    client.skillLevels[skill] = buffer.readUnsignedByte();
                    client.setExperience(skill, buffer.readInt());
                    break;
                }
                case INTERFACE_TEXT: {
                    int id = buffer.readShort();
                    // The text is the rest of the packet after the 2-byte id, with no terminator:
                    // a 10-byte packet leaves position at 3 and 7 bytes of text.
                    String text = new String(packet, buffer.position, packet.length - buffer.position, StandardCharsets.UTF_8);
                    WidgetDefinition definition = Client.widget(id);
                    if (definition != null) {
                        definition.text = text;
                    }
                    // The panel is updated on the AWT event thread; the lambda captures id and
                    // text.
                    EventQueue.invokeLater(() -> PlayerPanel.setLineText(id, text));
                    break;
                }
                case TEXT_COLOR: {
                    int id = buffer.readShort();
                    int color = buffer.readColor();
                    WidgetDefinition definition = Client.widget(id);
                    if (definition != null) {
                        definition.textColor = color;
                    }
                    EventQueue.invokeLater(() -> PlayerPanel.setLineColor(id, color));
                    break;
                }
                case CHAT_MESSAGE:
                    // The whole payload after the opcode is the message.
                    client.addChatMessage(new String(packet, 1, packet.length - 1, StandardCharsets.UTF_8), 0, "");
                    break;
                case OPEN_INTERFACE:
                    Client.openWidget = buffer.readShort();
                    break;
                case OPEN_DIALOGUE:
                    client.activeInterface = buffer.readShort();
                    // The smelt prompt opens only when widget 31104 is loaded; otherwise only
                    // activeInterface changes.
                    if (client.activeInterface == 31104 && Client.widget(31104) != null) {
                        SmeltDialog.showSmeltPrompt();
                    }
                    break;
                case CLOSE_INTERFACES:
                    // Clears the open widget, the dialog and the smelt prompt together.
                    Client.openWidget = -1;
                    client.activeInterface = -1;
                    client.endSmeltPrompt();
                    break;
                case SIDEBAR_INTERFACE: {
                    int slot = buffer.readUnsignedByte();
                    Client.widgetIds[slot] = buffer.readShort();
                    break;
                }
                case ITEM_CONTAINER: {
                    WidgetDefinition definition = Client.widget(buffer.readShort());
                    if (definition != null && definition.itemIds != null) {
                        // Slots are filled while bytes remain: for a 4-slot container and a
                        // 15-byte packet (opcode, 2-byte id, two 6-byte entries), slots 0 and 1
                        // get item id + 1 and slots 2 and 3 are set to 0.
                        for (int slot = 0; slot < definition.itemIds.length; slot++) {
                            boolean sent = buffer.position < packet.length;
                            definition.itemIds[slot] = sent ? buffer.readShort() + 1 : 0;
                            definition.amounts[slot] = sent ? buffer.readInt() : 0;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            packet = incoming.poll();
        }
    }

    /**
     * Synchronized so that packets sent from different threads never interleave, and so that
     * close() cannot clear out in the middle of a write.
     */
    private synchronized void send(int opcode, Values values) {
        if (out == null) {
            return;
        }
        try {
            out.writeByte(opcode);
            values.write(out);
            out.flush();
        } catch (IOException e) {
            // Closing the socket also makes the reader's blocked read fail, which queues the
            // lost-connection marker.
            close();
        }
    }

    /**
     * A player-panel tab or line was clicked.
     */
    public void clickButton(int buttonId) {
        // writeShort writes the low 16 bits, big-endian.
        send(BUTTON_CLICK, out -> out.writeShort(buttonId));
    }

    public void selectOption(int buttonId) {
        send(DIALOGUE_OPTION, out -> out.writeShort(buttonId));
    }

    public void triggerAction(String action) {
        byte[] text = action.getBytes(StandardCharsets.UTF_8);
        send(TRIGGER_ACTION, out -> {
            // One length byte, then the UTF-8 bytes of the action.
            out.writeByte(text.length);
            out.write(text);
        });
    }

    public void closeInterface() {
        // No values: the packet is the opcode byte alone.
        send(CLOSE_INTERFACE, out -> {
        });
    }

    /**
     * Asks the server to smelt a quantity of an item.
     */
    public void request(int itemId, int quantity) {
        send(SMELT_REQUEST, out -> {
            // A 2-byte item id and a 4-byte quantity, seven bytes with the opcode.
            out.writeShort(itemId);
            out.writeInt(quantity);
        });
    }

    public void reportStable(int count) {
        send(STABLE_REPORT, out -> out.writeInt(count));
    }

    public synchronized void close() {
        // Cleared first, so any send after this returns at once.
        out = null;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // A failure while closing is only printed; out is already null.
            e.printStackTrace();
        }
    }
}
