/*
 * Writes one export unit's documents to a file as CSV rows, JSON text or raw BSON. begin() opens
 * the file and a UTF-8 text writer (for CSV and JSON only), and for CSV sets up a
 * CsvDocumentWriter over it. writeAll() masks each document and hands it to write(), which picks
 * the format by which of those objects exist and by the unit's type. The written count drives the
 * separators between JSON documents, and close() writes any closing text before closing the
 * stream.
 */
package t3.utils.tasks.output.writers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bson.BsonBinaryWriter;
import org.bson.Document;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.EncoderContext;
import org.bson.io.BasicOutputBuffer;

import app.utils.uuid.DocumentTextWriter;
import t3.utils.export.units.BsonExportUnit;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.export.units.ExportUnit;
import t3.utils.export.units.JsonExportUnit;
import t3.utils.text.csv.io.writer.CsvDocumentWriter;

/**
 * Writes the documents of an export unit to its target file, in the unit's format (CSV, JSON or
 * BSON), with the unit's masking rules applied: begin(), writeAll() as often as needed, close().
 */
public class ExportWriter {
    /**
     * The unit chooses the target path, the format, its options and the masking model.
     */
    private final ExportUnit unit;
    /**
     * Raw file stream opened by begin(); BSON bytes go straight to it, while CSV and JSON go
     * through the text writer on top of it.
     */
    private OutputStream out;
    private Writer text;
    private CsvDocumentWriter csv;
    /**
     * Documents written so far; zero means the next JSON document needs no separator before it.
     */
    private long written;

    public ExportWriter(ExportUnit unit) {
        this.unit = unit;
    }

    /**
     * The file written: the target path, or for a BSON unit in folder layout
     * "target/database/collection.bson".
     */
    public File getTargetFile() {
        File target = new File(unit.getTargetPath());
        // An archive BSON unit writes to the target path itself, like the CSV and JSON units.
        if (unit instanceof BsonExportUnit && !((BsonExportUnit) unit).isArchive()) {
            return new File(new File(target, unit.getSource().getDatabaseName()), unit.getSource().getCollectionName() + ".bson");
        }
        return target;
    }

    public void begin() {
        try {
            File file = getTargetFile();
            // A bare file name has no parent, so there is no folder to create.
            if (file.getParentFile() != null) {
                Files.createDirectories(file.getParentFile().toPath());
            }
            out = new BufferedOutputStream(Files.newOutputStream(file.toPath()));
            // BSON output is binary, so only CSV and JSON get the UTF-8 writer; close() then
            // decides which one to close by whether this writer exists.
            if (!(unit instanceof BsonExportUnit)) {
                text = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            }
            if (unit instanceof CsvExportUnit) {
                csv = new CsvDocumentWriter(((CsvExportUnit) unit).getCsvOptions());
                csv.setOutput(text);
            } else if (unit instanceof JsonExportUnit && ((JsonExportUnit) unit).isDocumentArray()) {
                text.write("[\n");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeAll(List items) {
        try {
            for (Object item : items) {
                // Each item must be a Document, or the cast fails; masking runs before the format
                // is chosen, so every format gets the same masked values.
                write(unit.getMaskingModel().apply((Document) item));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write(Document document) throws IOException {
        if (csv != null) {
            csv.writeDocument(document);
        } else if (unit instanceof JsonExportUnit) {
            JsonExportUnit json = (JsonExportUnit) unit;
            // Separators go between documents only: with two documents an array export reads "[\n"
            // + first + ",\n" + second + "\n]\n", and a plain export puts a single newline between
            // them.
            if (written > 0) {
                text.write(json.isDocumentArray() || json.isCommaSeparated() ? ",\n" : "\n");
            }
            text.write(new DocumentTextWriter().setFormat(json.getFormat()).write(document).text);
        } else {
            // Each document is encoded into its own buffer and copied onto the stream, so a BSON
            // file is the documents back to back.
            BasicOutputBuffer buffer = new BasicOutputBuffer();
            new DocumentCodec().encode(new BsonBinaryWriter(buffer), document, EncoderContext.builder().build());
            buffer.pipe(out);
        }
        written++;
    }

    /**
     * The number of documents written so far.
     */
    public long getWrittenCount() {
        return written;
    }

    public void close() {
        try {
            if (text != null) {
                if (csv != null) {
                    csv.flush();
                } else if (unit instanceof JsonExportUnit) {
                    text.write(((JsonExportUnit) unit).isDocumentArray() ? "\n]\n" : "\n");
                }
                // Closing the text writer also closes the stream under it, so the stream is closed
                // directly only for BSON.
                text.close();
            } else if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
