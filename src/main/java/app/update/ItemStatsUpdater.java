/*
 * Keeps a local item-definitions JSON file in the cache's settings folder matched to a version
 * number on the API host. `update` compares client_item_defs.version on disk with the same file
 * remotely. When the remote one is newer or `force` is set, it downloads client_item_defs.json and
 * then records the new number. A failed download returns null and deletes the file, so the version
 * is not advanced. Failures are only printed, never shown to the user.
 */
package app.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ItemStatsUpdater {
    /**
     * Local mode uses `localDownloadUrl()`, otherwise `primaryServer` selects between two API
     * hosts; file names are appended directly.
     */
    private static final String baseUrl = app.ClientConfig.localMode ? app.ClientConfig.localDownloadUrl() : app.ClientConfig.primaryServer ? "https://api.northgate.example/" : "https://api.southvale.example/";
	/**
	 * Ends with a separator so file names can be concatenated onto it.
	 */
	private static final String settingsDir = client.cache.CacheDirectory.getPath() + File.separator + "settings" + File.separator;
	
    public static void update(boolean force) {
        int localVersion = readLocalVersion();
        int remoteVersion = readRemoteVersion();
        System.out.println("[ITEM STATS] Current version: " + localVersion + ", latest: " + remoteVersion);

        if (remoteVersion > localVersion || force) {
            try {
                // Null means the download failed, so the stored version stays old and the next
                // call retries.
                if (ItemStatsUpdater.downloadItemDefinitions() == null) {
                    return;
                }
                try (FileWriter writer = new FileWriter(new File(settingsDir + "client_item_defs.version"))) {
                    writer.write(String.valueOf(remoteVersion));
                }
            } catch (Exception ex) {
                System.out.println("Item Stats Error: " + ex);
            }
        }
    }

    private static File downloadItemDefinitions() {
        File directory = new File(settingsDir);
        File file = new File(settingsDir + "client_item_defs.json");
        // A directory creation failure is only printed; opening the file below will then throw and
        // be handled there.
        if (!directory.exists()) {
            try {
                Files.createDirectories(Paths.get(settingsDir));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opening the output truncates any existing definitions before the remote stream is even
        // requested.
        try (OutputStream os = new FileOutputStream(file);
                InputStream is = new URL(baseUrl + "client_item_defs.json").openConnection().getInputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            // Removes what was written, so a failed download leaves no definitions file rather
            // than a partial one.
            file.delete();
            e.printStackTrace();
            return null;
        }
        return file;
    }

    private static int readLocalVersion() {
        int version = 0;
        try {
            File file = new File(settingsDir + "client_item_defs.version");
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // A missing, empty or non-numeric file leaves the version at 0.
            version = Integer.parseInt(reader.readLine());
            reader.close();
        } catch (Exception ex) {
        }
        return version;
    }

    private static int readRemoteVersion() {
        int version = 0;
        try {
            URL url = new URL(baseUrl + "client_item_defs.version");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.addRequestProperty("User-Agent", "Mozilla/4.76");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                // A failed request prints its stack trace and returns 0, so only `force` can
                // trigger a download then.
                version = Integer.parseInt(reader.readLine());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
