/*
 * Checks whether a newer client build is published and, if the user agrees, downloads it as a
 * versioned jar. It then ends the process so the new jar can be started instead. `run` compares
 * client.version on the host with `ClientConfig.clientVersion`. If the remote number is higher,
 * the user is asked; both yes and no end the process, except when the download fails. Progress
 * goes to the `Client` given to the constructor, and exceptions are shown in an error dialog with
 * their stack trace.
 */
package app.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public final class ClientUpdater implements Runnable {

    /**
     * The jar and version URLs follow the same local-mode and `primaryServer` choice, so both
     * always point at the same host.
     */
    private static String jarUrl = app.ClientConfig.localMode ? app.ClientConfig.localDownloadUrl() + "client.jar" : app.ClientConfig.primaryServer ? "https://northgate.example/download/Northgate.jar" : "http://southvale.example/download/Southvale.jar";
    private static String versionUrl = app.ClientConfig.localMode ? app.ClientConfig.localDownloadUrl() + "client.version" : app.ClientConfig.primaryServer ? "https://northgate.example/download/client.version" : "http://southvale.example/download/client.version";
    private app.Client listener;

    public ClientUpdater(app.Client client) {
        this.listener = client;
    }

    private void reportProgress(int progress, String message) {
        listener.updateProgress(progress, message);
    }

    private static int fetchLatestVersion() {
        // -1 is the result on any failure, so a non-negative current version makes `run` return
        // without prompting.
        int version = -1;
        try {
            URL url = new URL(versionUrl);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                version = Integer.parseInt(reader.readLine());
            }
        } catch (Exception ex) {
        }
        return version;
    }

    private void reportError(Exception ex) {
        StringBuilder message = new StringBuilder();
        // Builds a report of exception class, message and every stack frame, with CRLF line breaks
        // for the dialog.
        message.append("Please Screenshot this message, and send it to an admin!\r\n\r\n");
        message.append(ex.getClass().getName()).append(" \"").append(ex.getMessage()).append("\"\r\n");
        for (StackTraceElement stackItem : ex.getStackTrace()) {
            message.append(stackItem.toString()).append("\r\n");
        }
        showMessage("Exception [" + ex.getClass().getSimpleName() + "]", message.toString(), true);
    }

    private static void showMessage(String heading, String message, boolean isErrorMessage) {
        JOptionPane.showMessageDialog(null, message, heading, isErrorMessage ? JOptionPane.ERROR_MESSAGE : JOptionPane.PLAIN_MESSAGE);
    }

    @Override
    public final void run() {
        reportProgress(0, "Checking versions");
        try {
            int newestVersion = fetchLatestVersion();
            System.out.println("[CLIENT] Current version: " + app.ClientConfig.clientVersion + ", latest: " + newestVersion);

            // Equal or older versions return here and the client keeps running.
            if (newestVersion <= app.ClientConfig.clientVersion) {
                return;
            }
            int response = JOptionPane.showConfirmDialog(null, "There is a Client update to version " + newestVersion + "\nWould you like to update?" + "\n\nIf you download our launcher instead," + "\nyou will never get this prompt again.", "Current version: " + app.ClientConfig.clientVersion, JOptionPane.YES_NO_OPTION);

            if (response == JOptionPane.YES_OPTION) {
                // Null means the download failed and `downloadJar` has already shown the error, so
                // the process is left running.
                if (this.downloadJar(String.valueOf(newestVersion)) == null) {
                    return;
                }
                reportProgress(0, "Client has been updated, please restart!");
                showMessage("Message", "Client has been updated, please use the new one!", false);
                // Exits so the user starts the newly saved jar.
                System.exit(0);

            } else {
                showMessage("Message", " Your client may not load correct, current version is:  " + app.ClientConfig.clientVersion, false);
                // Declining the update also ends the process after the warning.
                System.exit(0);
            }
        } catch (Exception e) {
            reportError(e);
        }
    }

    private File downloadJar(String version) {
        // A relative path, so the jar lands in the working directory, e.g. version "42" gives
        // prefix + "-v42.jar".
        File jar = new File((app.ClientConfig.primaryServer ? "Northgate" : "Southvale") + "-v" + version + ".jar");
        try (OutputStream os = new FileOutputStream(jar)) {
            URLConnection urlConnection = new URL(jarUrl).openConnection();
            InputStream is = urlConnection.getInputStream();
            long totalBytes = urlConnection.getContentLength();
            long downloadedBytes = 0;
            byte[] buffer = new byte[1024];
            int read;
            // `read` returns -1 at end of stream, which ends the loop.
            while ((read = is.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, read);
                downloadedBytes += read;
                // `downloadedBytes` is a long, so the product cannot overflow int. Example:
                // 512,000 × 100 / 2,048,000 = 25 percent.
                int percent = ((int) ((downloadedBytes * 100) / totalBytes));
                reportProgress(percent, "Downloading Client - " + percent + "%");
            }

            os.flush();
            is.close();

            return jar;

        } catch (Exception e) {
            reportError(e);
        }
        // Reached only after an exception. The output stream is already closed by then, and the
        // partial jar is removed.
        jar.delete();
        return null;
    }
}
