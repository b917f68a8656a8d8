package t3.utils.connman.store;

import com.thoughtworks.xstream.XStreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionNode;

public class ZipConnectionArchive {
    /**
     * Both entry names must match exactly on read, so changing them makes existing archives
     * unreadable.
     */
    private static final String STORAGE_INFO_ENTRY = "3t.connectionmanager.storageinfo";
    private static final String CONNECTIONS_ENTRY = "3t.connectionmanager.connections";

    /**
     * Reads the connections from a ZIP archive.
     *
     * @param bytes The ZIP file as a byte array.
     * @return A ResourceEntry instance containing the connections from the archive.
     * @throws IOException If an error occurs reading from the archive.
     */
    public ResourceEntry readArchive(byte[] bytes) throws IOException {
        var connections = readEntry(bytes, CONNECTIONS_ENTRY);
        if (connections == null) {
            throw new IOException("Expected ZIP entry with name '" + CONNECTIONS_ENTRY + "'.");
        }

        // Decoded with the platform default charset.
        var content = new String((byte[]) connections.getFirst());
        var result = new ConnectionListSerializer().parse(content);
        // The ZIP entry's timestamp is used for connections that have no last-used time of their
        // own.
        result.getConnections().forEach(c -> ((ConnectionNode) c).setLastUsedIfAbsent((Instant) connections.getSecond()));
        return result;
    }

    /**
     * Puts the metadata and entries into a ZIP archive.
     *
     * @param connections     the connections to store in the archive
     * @param storageMetadata the metadata to include in the archive
     * @return The connections and metadata, serialized and compressed into a ZIP archive.
     * @throws IOException If an error occurs while creating or writing to the archive.
     */
    public byte[] writeArchive(Collection connections, byte[] storageMetadata) throws IOException {
        var baos = new ByteArrayOutputStream(8192);
        try (ZipOutputStream zos = new ZipOutputStream(baos)) {
            zos.putNextEntry(new ZipEntry(STORAGE_INFO_ENTRY));
            zos.write(storageMetadata);
            // Opening the next entry closes the metadata entry; closing the stream in
            // try-with-resources finishes the archive before the bytes are read.
            zos.putNextEntry(new ZipEntry(CONNECTIONS_ENTRY));
            new ConnectionListSerializer().write(connections, zos);
        }
        catch (XStreamException | IOException ex) {
            Logger.warn(ex, "Internal error serializing connections");
            throw ex;
        }
        catch (Exception ex) {
            Logger.error(ex, "Error serializing connections");
            throw ex;
        }
        // Read only after the ZIP stream is closed, because the central directory is written on
        // close.
        return baos.toByteArray();
    }

    /**
     * Extracts metadata.
     *
     * @param bytes a zip archive as a byte array.
     * @return The decompressed metadata from the archive, or {@code null} if not found.
     * @throws IOException If an error occurs while reading from the archive.
     */
    public byte[] readStorageInfo(byte[] bytes) throws IOException {
        var entry = readEntry(bytes, STORAGE_INFO_ENTRY);
        return entry == null ? null : (byte[]) entry.getFirst();
    }

    /**
     * Extracts the specified entry from the byte array representing a ZIP archive.
     *
     * @param bytes     a zip archive.
     * @param fileName  the name of the entry to read from within the archive.
     * @return the contents of the specified entry as a byte array and its timestamp, or null if the entry is not found.
     * @throws IOException if there is an error reading the ZIP archive from the input byte array.
     */
    public Pair readEntry(byte[] bytes, String fileName) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            // Only the first entry with a matching name is returned; later duplicates are ignored.
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals(fileName)) {
                    // The entry time is in epoch milliseconds and is -1 when no time is recorded.
                    return new Pair(IOUtils.toByteArray(zis), Instant.ofEpochMilli(entry.getTime()));
                }
            }
        }
        catch (Exception ex) {
            // Logged and rethrown, so callers still see the exception; a missing entry gives null
            // without any log.
            Logger.warn(ex, "Could not read connection list from disk");
            throw ex;
        }
        return null;
    }
}
