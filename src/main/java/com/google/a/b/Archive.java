package com.google.a.b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Helpers of the client's loop and start-up: the sleep the throttles and the engine call, the
 * unzip that unpacks the downloaded cache, and, as an instance, an archive of the cache.
 * <p>
 * An archive is a folder of named files under the cache root, as cache.zip unpacks it: open it
 * with {@code new Archive(CacheDirectory.getPath() + "config")}; {@code read("seq.dat")} then reads
 * {@code <cache root>/config/seq.dat}.
 */
public final class Archive {

    private final File folder;

    /**
     * Opens the archive held in the given folder.
     */
    public Archive(String folder) {
        this.folder = new File(folder);
    }

    /**
     * The bytes of the named file of this archive, or null when it holds none by that name.
     */
    public byte[] read(String name) {
        try {
            return Files.readAllBytes(new File(folder, name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sleeps for the given milliseconds; an interrupt ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Unpacks the zip file into the folder dir, replacing files already there and creating the
     * folders its entries name; with deleteZip the zip file is removed afterwards. A file that is
     * not a whole zip (no directory at its end) raises before anything is written.
     */
    public static void unzip(String zip, String dir, boolean deleteZip) throws IOException {
        try (ZipFile archive = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = archive.getInputStream(entry)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (deleteZip) {
            new File(zip).delete();
        }
    }
}
