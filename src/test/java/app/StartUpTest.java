/*
 * Starts a real Client in a visible Swing frame in local mode, pointed at a loopback HTTP server
 * that serves the sample cache's download site, and checks how the updaters behave as that site
 * changes. The setup writes the site at cache version 2, seeds the cache root with loose index
 * files and records every requested path and every progress message. The four tests share one
 * client, server, site folder and cache root, and run in their order annotations because each
 * relies on what the previous one left. Later tests raise versions, delete or corrupt the payloads
 * and finally stop the server, then rerun the updaters. They check that the stored versions only
 * move after a download that succeeds.
 */
package app;

import static app.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.client.SequenceDefinition;
import app.update.CacheUpdater;
import app.update.ClientUpdater;
import app.update.ItemStatsUpdater;

import com.google.a.b.Archive;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The start in local mode against a download server on the loopback that serves the sample cache.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartUpTest {

    static Path site;
    static Path cache;
    static HttpServer server;
    static Client client;
    /**
     * Copy-on-write lists because the server's thread and the client's start-up add to them while
     * the test thread reads them.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static final List<String> progress = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startInLocalMode() throws Exception {
        Path dir = Files.createTempDirectory("start");
        site = dir.resolve("site");
        cache = dir.resolve("cache");
        // The site advertises cache version 2; the first test expects version.dat in the fresh
        // cache root to end up holding it.
        SampleCache.writeSite(site, 2);
        // loose index files: two with ids, two whose names give none
        Files.createDirectories(cache.resolve("index1"));
        Files.write(cache.resolve("index1/7.dat"), new byte[] { 1, 2, 3 });
        Files.write(cache.resolve("index1/12.dat"), new byte[] { 4 });
        Files.write(cache.resolve("index1/.hidden"), new byte[] { 5 });
        Files.write(cache.resolve("index1/notes.txt"), new byte[] { 6 });
        System.setProperty("client.cache.dir", cache.toString());

        // Port 0 lets the system choose a free port, which is read back into downloadPort below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // The request path without its leading slash names a file in the site folder; a
            // missing file gets a 404 with no body, signalled by the length -1.
            Path file = site.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        ClientConfig.localMode = true;
        ClientConfig.downloadPort = server.getAddress().getPort();

        // The client is added to the frame on the event thread, and the setup then waits until
        // gameCycle turns positive before any test runs.
        JFrame frame = new JFrame();
        frame.setLayout(null);
        frame.setSize(800, 560);
        frame.setVisible(true);
        SwingUtilities.invokeAndWait(() -> {
            client = new Client() {
                @Override
                public void updateProgress(int percent, String message) {
                    // Each progress message is kept so the first test can look for the download
                    // and loading steps.
                    progress.add(message);
                    super.updateProgress(percent, message);
                }
            };
            client.setBounds(0, 0, 765, 503);
            frame.getContentPane().add(client);
        });
        await(() -> Client.gameCycle > 0);
    }

    @Test
    @Order(1)
    void firstStartDownloadsAndUnpacksTheCacheThenLoadsIt() throws Exception {
        assertTrue(requests.containsAll(List.of("/client.version", "/cache.zip", "/client_item_defs.json")));
        assertTrue(progress.toString().contains("Downloading cache 100%"), progress.toString());
        assertTrue(progress.contains("Loading animations"));
        // 4096 pixels is the 64x64 sample frame that texture 59 is drawn from.
        assertEquals(4096, Client.textures.getPixels(59).length);
        assertEquals("2", Files.readString(cache.resolve("version.dat")));
        assertEquals("1", Files.readString(cache.resolve("settings/client_item_defs.version")));
        assertEquals(SampleCache.SEQUENCES, SequenceDefinition.sequences.length);
        // the files named with an id are repacked whatever the order of the bad names
        assertArrayEquals(new byte[] { 1, 2, 3 }, client.indexes[1].read(7));
        assertArrayEquals(new byte[] { 4 }, client.indexes[1].read(12));
    }

    @Test
    @Order(2)
    void secondStartFindsTheVersionsCurrentAndDownloadsNothing() {
        // With the log cleared, only this round's requests remain: each updater fetches its
        // version file and, finding it equal to the stored one, no payload.
        requests.clear();
        new ClientUpdater(client).run();
        CacheUpdater.update(false);
        ItemStatsUpdater.update(false);
        assertEquals(List.of("/client.version", "/cache.version", "/client_item_defs.version"), requests);
    }

    @Test
    @Order(3)
    void failedDownloadsAreNotRecordedAsDone() throws Exception {
        // Higher versions whose payloads are gone make both downloads fail, so the stored versions
        // must stay at 2 and 1.
        Files.writeString(site.resolve("cache.version"), "3");
        Files.delete(site.resolve("cache.zip"));
        Files.writeString(site.resolve("client_item_defs.version"), "2");
        Files.delete(site.resolve("client_item_defs.json"));
        // answers Yes to the client update's question and closes the messages
        Thread closer = new Thread(() -> {
            // As a daemon this loop ends with the JVM; every 50 ms it sets Yes on each showing
            // option dialog.
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
                    }
                }
                Archive.sleep(50L);
            }
        });
        closer.setDaemon(true);
        closer.start();

        CacheUpdater.update(false);
        ItemStatsUpdater.update(false);
        assertEquals("2", Files.readString(cache.resolve("version.dat")));
        assertEquals("1", Files.readString(cache.resolve("settings/client_item_defs.version")));
        // nor is an archive that is not a zip
        Files.writeString(site.resolve("cache.zip"), "<html>error</html>");
        CacheUpdater.update(false);
        assertEquals("2", Files.readString(cache.resolve("version.dat")));
        // nor a client jar that could not be downloaded: the client goes on without it
        Files.writeString(site.resolve("client.version"), "2");
        new ClientUpdater(client).run();
        assertFalse(Files.exists(Path.of("Northgate-v2.jar")));
    }

    @Test
    @Order(4)
    void withNoServerItGoesOnWithWhatItHas() throws Exception {
        // With the server stopped every request fails; the client keeps its stored cache version
        // and the unpacked config files.
        server.stop(0);
        new ClientUpdater(client).run();
        CacheUpdater.update(false);
        ItemStatsUpdater.update(false);
        assertEquals("2", Files.readString(cache.resolve("version.dat")));
        assertTrue(Files.isRegularFile(cache.resolve("config/seq.dat")));
    }
}
