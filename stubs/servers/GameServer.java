/*
 * Stand-in for the game server, which is not rebuilt: a plain server on 127.0.0.1 that accepts the
 * client, prints each packet the client sends with its values, and sends the client the packets
 * typed on its input, one a line (the syntax is in the README). Closing it (end of input) logs the
 * client out. The port is ClientConfig.gamePort; the opcodes and sizes are those of
 * app.net.ServerConnection and app.client.OpcodeTable.
 *
 *     java stubs/servers/GameServer.java [port]
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class GameServer {

    private static volatile DataOutputStream client;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 43595;
        // A live game server serves many players, but this one listens only on the loopback
        // address with a backlog of one. Its accept thread serves each connection until it fails
        // before it takes the next, so only one client is handled at a time.
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.out.println("Game server on port " + port);
        Thread accept = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("client connected");
                    client = new DataOutputStream(socket.getOutputStream());
                    read(new DataInputStream(socket.getInputStream()));
                } catch (IOException e) {
                    System.out.println("client left");
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line = input.readLine();
        while (line != null) {
            try {
                send(line.trim().split(" ", 3), line.trim());
            } catch (RuntimeException | IOException e) {
                System.out.println("not sent: " + e);
            }
            line = input.readLine();
        }
        server.close();
    }

    private static void read(DataInputStream in) throws IOException {
        while (true) {
            int opcode = in.readUnsignedByte();
            switch (opcode) {
                case 1:
                    System.out.println("button " + in.readUnsignedShort());
                    break;
                case 2:
                    System.out.println("option " + in.readUnsignedShort());
                    break;
                case 3:
                    System.out.println("action " + new String(in.readNBytes(in.readUnsignedByte()), StandardCharsets.UTF_8));
                    break;
                case 4:
                    System.out.println("close interface");
                    break;
                case 5:
                    System.out.println("smelt item " + in.readUnsignedShort() + " quantity " + in.readInt());
                    break;
                case 6:
                    System.out.println("stable " + in.readInt());
                    break;
                default:
                    throw new IOException("unknown opcode " + opcode);
            }
        }
    }

    /**
     * text <id> <text> | color <id> <rrggbb> | skill <skill> <level> <xp> | varp <index> <value> |
     * chat <text> | open <id> | dialogue <id> | close | tab <slot> <interface> |
     * items <interface> <item>:<amount> ...
     */
    private static void send(String[] word, String line) throws IOException {
        // The whole packet is built in this buffer before anything is written, so a line that
        // fails to parse (a bad number or too few words) sends nothing partial. Unlike a real
        // server, the packet content comes only from the typed console line, not from any game
        // logic.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream packet = new DataOutputStream(bytes);
        switch (word[0]) {
            case "text": {
                byte[] text = (word.length > 2 ? word[2] : "").getBytes(StandardCharsets.UTF_8);
                packet.writeByte(179);
                packet.writeShort(2 + text.length);
                packet.writeShort(Integer.parseInt(word[1]));
                packet.write(text);
                break;
            }
            case "color": {
                int color = Integer.parseInt(word[2], 16);
                packet.writeByte(44);
                packet.writeShort(Integer.parseInt(word[1]));
                packet.writeByte(color >> 16);
                packet.writeShort(color);
                break;
            }
            case "skill": {
                String[] values = line.split(" ");
                packet.writeByte(177);
                packet.writeByte(Integer.parseInt(values[1]));
                packet.writeByte(Integer.parseInt(values[2]));
                packet.writeInt(Integer.parseInt(values[3]));
                break;
            }
            case "varp": {
                packet.writeByte(245);
                packet.writeShort(Integer.parseInt(word[1]));
                packet.writeInt(Integer.parseInt(word[2]));
                break;
            }
            case "chat": {
                byte[] text = line.substring(5).getBytes(StandardCharsets.UTF_8);
                packet.writeByte(244);
                packet.writeByte(text.length);
                packet.write(text);
                break;
            }
            case "open": {
                packet.writeByte(240);
                packet.writeShort(Integer.parseInt(word[1]));
                break;
            }
            case "dialogue": {
                packet.writeByte(218);
                packet.writeShort(Integer.parseInt(word[1]));
                break;
            }
            case "close":
                packet.writeByte(219);
                break;
            case "tab": {
                packet.writeByte(71);
                packet.writeByte(Integer.parseInt(word[1]));
                packet.writeShort(Integer.parseInt(word[2]));
                break;
            }
            case "items": {
                String[] values = line.split(" ");
                packet.writeByte(60);
                packet.writeShort(2 + 6 * (values.length - 2));
                packet.writeShort(Integer.parseInt(values[1]));
                for (int i = 2; i < values.length; i++) {
                    String[] item = values[i].split(":");
                    packet.writeShort(Integer.parseInt(item[0]));
                    packet.writeInt(Integer.parseInt(item[1]));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command " + word[0]);
        }
        if (client == null) {
            throw new IOException("no client");
        }
        client.write(bytes.toByteArray());
        client.flush();
    }
}
