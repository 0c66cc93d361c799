package app;

import app.canvas.GameEngine;
import app.sched.WorkerThread;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The client with its engine loop not started (the launcher is stopped before it is created), and
 * started up: tests feed the canvas's events and run the ticks themselves.
 */
public class IdleClient extends Client {

    static {
        GameEngine.launcher = new WorkerThread();
        GameEngine.launcher.stop();
    }

    private OutputStream server;

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Connects the client to a game server socket on loopback; returns what the client sends it.
     */
    public DataInputStream connect() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ClientConfig.gamePort = socket.getLocalPort();
            frameReporter.connect();
            Socket accepted = socket.accept();
            accepted.setSoTimeout(5000);
            server = accepted.getOutputStream();
            return new DataInputStream(accepted.getInputStream());
        }
    }

    /**
     * Sends the client bytes from the game server.
     */
    public void send(int... bytes) throws IOException {
        for (int b : bytes) {
            server.write(b);
        }
    }
}
