/*
 * Keeps the local cache in line with a version number published next to it on the download host.
 * `update` reads the local integer from version.dat in the cache directory and the remote one from
 * cache.version. When the remote number is higher, or `force` is set, it downloads cache.zip,
 * extracts it into the cache directory, and only then writes the remote number to version.dat. A
 * failed run therefore leaves the old number in place. Download progress goes to
 * `GameClientState.updateProgress`.
 */
package app.update;

import com.google.a.b.Archive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JOptionPane;

public final class CacheUpdater {

    /**
     * Chosen once when the class loads: local mode uses `localDownloadUrl()`, otherwise
     * `primaryServer` picks one of two hosts. File names are appended directly, so the value must
     * end with a slash.
     */
    private static final String baseUrl = app.ClientConfig.localMode ? app.ClientConfig.localDownloadUrl() : app.ClientConfig.primaryServer ? "https://northgate.example/download/" : "http://southvale.example/download/";

    public static void update(boolean force) {
        int localVersion = readLocalVersion();
        int remoteVersion = readRemoteVersion();
        System.out.println("[CACHE] Current version: " + localVersion + ", latest: " + remoteVersion);

        // With `force`, equal versions still update, e.g. local 5 and remote 5. A failed remote
        // read returns 0, which never exceeds a local version of 0 or more.
        if (remoteVersion > localVersion || force) {
            try {
                CacheUpdater.downloadCacheArchive();
                Archive.unzip(client.cache.CacheDirectory.getPath() + "cache.zip", client.cache.CacheDirectory.getPath(), true);
                // Written last, so the stored number only advances after download and extraction
                // have both finished without throwing.
                try (FileWriter writer = new FileWriter(new File(client.cache.CacheDirectory.getPath() + "version.dat"))) {
                    writer.write(String.valueOf(remoteVersion));
                }
            } catch (Exception ex) {
                // Any failure, including a non-200 reply from the download, is reported on the
                // console and in a dialog, and version.dat keeps its previous value.
                System.out.println("Cache Error: " + ex);
                JOptionPane.showMessageDialog(null, "Cache could not be downloaded.\nPlease try again later.");
            }
        }
    }

    private static void downloadCacheArchive() throws IOException {
        URL url = new URL(baseUrl + "cache.zip");
        HttpURLConnection httpConnection = (HttpURLConnection) (url.openConnection());
        httpConnection.addRequestProperty("User-Agent", "Mozilla/4.76");
        // `getResponseCode` sends the request. Only HTTP 200 proceeds to the download; any other
        // code is thrown as an `IOException` for `update` to report.
        int responseCode = httpConnection.getResponseCode();
        System.out.println("HTTP RESPONSE: " + responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // Creates the cache directory first, so opening the output file does not fail on a
            // fresh install.
            new File(client.cache.CacheDirectory.getPath()).mkdirs();
            try (InputStream in = httpConnection.getInputStream();
                    FileOutputStream fout = new FileOutputStream(client.cache.CacheDirectory.getPath() + File.separator + "cache.zip")) {
                byte[] data = new byte[4096];
                long downloadStartTime = System.currentTimeMillis();
                int totalBytes = 0;
                int percentComplete = 0;
                long size = 0;
                int contentLength = httpConnection.getContentLength();
                int x = 0;

                while ((x = in.read(data)) != -1) {
                    fout.write(data, 0, x);
                    size += x;

                    // Example: 2,048,000 of 4,096,000 bytes gives 0.5 × 100 = 50 percent.
                    percentComplete = (int) (((double) size / (double) contentLength) * 100D);
                    totalBytes += x;
                    // +1 keeps the divisor non-zero during the first second
                    int secondsElapsed = (int) ((System.currentTimeMillis() - downloadStartTime) / 1000) + 1;
                    // Example: 3,145,728 bytes after 2.5 s gives 2 + 1 = 3 seconds and 3072 / 3 =
                    // 1024 KB/s.
                    int kbPerSec = (totalBytes / 1024) / secondsElapsed;

                    app.Client.GameClientState.updateProgress(percentComplete, "Downloading cache " + percentComplete + "% @ " + kbPerSec + "Kb/s");
                }
            }
        } else {
            throw new IOException("Cache host replied HTTP code: " + responseCode);
        }

        httpConnection.disconnect();
    }

    private static int readLocalVersion() {
        int version = 0;
        try {
            File file = new File(client.cache.CacheDirectory.getPath() + "version.dat");
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Only the first line is parsed. A missing or empty file, or non-numeric text, throws
            // and leaves the result at 0.
            version = Integer.parseInt(reader.readLine());
            reader.close();
        } catch (Exception ex) {
        }
        return version;
    }

    private static int readRemoteVersion() {
        int version = 0;
        try {
            URL url = new URL(baseUrl + "cache.version");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.addRequestProperty("User-Agent", "Mozilla/4.76");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                // Same parsing as the local file. Errors print a stack trace and return 0, which
                // blocks an unforced update.
                version = Integer.parseInt(reader.readLine());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
