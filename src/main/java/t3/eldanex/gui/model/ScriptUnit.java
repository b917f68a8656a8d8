/*
 * Models one unit of a job: a script, a source connection, a target and a target file path, plus
 * listeners told where output was written. Units are made either by create, which sets only the id
 * and source, or by fromMap, which restores every field from a version 1 or version 2 map; toMap
 * always writes version 2. setSource and setTarget keep the derived connection id, source
 * descriptor and target file path in step with what they set. resolveAndNotify resolves the output
 * path and passes it to each listener.
 */
package t3.eldanex.gui.model;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import t3.utils.uuid.paths.TargetPathResolver;
import t3.utils.export.source.ConnectionSource;
import t3.utils.export.source.ConnectionSourceFactory;
import t3.utils.export.source.SourceType;

/**
 * The smallest work unit in an IntelliShell job:
 * a script run against a source connection, with a target file path.
 * <p>
 *     A set of ScriptUnits make up a {@link ScriptJob}.
 * </p>
 */
public class ScriptUnit {

    /**
     * unitId holds the unit id and connectionId the id of the source connection; the constructors and setSource
     * keep connectionId equal to the source's id.
     */
    UUID unitId;
    UUID connectionId;

    String script;
    String targetFilePath;
    SourceDescriptor sourceDescriptor;
    ConnectionSource source;
    ScriptTarget target;

    /**
     * Raw Consumers that each receive the resolved target file path as a String. toMap does not
     * write them, so they are lost when a job is copied through its map.
     */
    private List<Consumer> listeners = new ArrayList<>();
    /**
     * May be null: create leaves it unset, and fromMap takes whatever Integer the map holds.
     */
    private Integer unitNumber;

    private ScriptUnit(UUID unitId, String script, String targetFilePath, ConnectionSource sourceConnection, Integer unitNumber, ScriptTarget target) {

        this.unitId = unitId;
        this.connectionId = sourceConnection.getId();
        this.script = script;
        this.targetFilePath = targetFilePath;
        this.source = sourceConnection;
        this.unitNumber = unitNumber;
        this.target = target;
        this.setSourceDescriptor(new SourceDescriptor(sourceConnection));

    }

    /**
     * Leaves script, target file path, target and unit number null. toMap and describe dereference
     * target, so a unit made through create needs setTarget before either is called.
     */
    private ScriptUnit(UUID unitId, ConnectionSource sourceConnection) {
        this.unitId = unitId;
        this.connectionId = sourceConnection.getId();
        this.source = sourceConnection;
        this.setSourceDescriptor(new SourceDescriptor(sourceConnection));
    }

    // Generates a new unit id when none is given
    public static ScriptUnit create(UUID unitId, ConnectionSource sourceConnection) {
        return new ScriptUnit(null != unitId ? unitId : UUID.randomUUID(), sourceConnection);
    }
    
    public UUID getUnitId() {
        return unitId;
    }

    public void setSourceDescriptor(SourceDescriptor sourceDescriptor){
        this.sourceDescriptor = sourceDescriptor;
    }

    public Integer getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(Integer unitNumber) {
        this.unitNumber = unitNumber;
    }

    public SourceDescriptor getSourceDescriptor() {
        return sourceDescriptor;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(final UUID connectionId) {
        this.connectionId = connectionId;
    }

    public String getScript() {
        return script;
    }

    public void setScript(final String script) {
        this.script = script;
    }

    public ConnectionSource getSource() {
        return source;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(final String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    public void setSource(final ConnectionSource source) {

        this.source = source;
        this.connectionId = source.getId();
        this.setSourceDescriptor(new SourceDescriptor(source));
    }

    public boolean hasValidSource(){
        return null != source && source.isValid();
    }

    public ScriptTarget getTarget() {
        return target;
    }

    /**
     * Overwrites targetFilePath with the target's description, so the two agree after this call;
     * target must not be null.
     */
    public void setTarget(ScriptTarget target) {
        this.target = target;
        this.targetFilePath = target.describe();
    }

    public String describe() {


        // Looks the connection up by connectionId and casts it to MongoConnection. A missing
        // connection prints a placeholder instead of failing, but the target must already be set.
        MongoConnection connection = (MongoConnection) ConnectionManager.getInstance().get(getConnectionId());
        StringBuilder builder = new StringBuilder();
        builder.append("Source connection (MongoDB):\n\t")
                .append(connection != null ? connection.getName() : "<Connection not found>");

        builder.append("\nTarget File path:\n\t ").append(getTarget().describe());

        return builder.toString();

    }

    public String getFileExtension() {
        return ".txt";
    }
    
    public void regenerateId() {
        this.unitId = UUID.randomUUID();
    }

    public void addListener(Consumer cb){
        listeners.add(cb);
    }

    /**
     * Resolution happens before notification, so listeners receive the final path, and they are
     * called in the order they were added.
     */
    public Path resolveAndNotify(final Path target) {
        final Path targetFile = TargetPathResolver.resolve(target);
        notifyListeners(targetFile);
        return targetFile;
    }

    public void notifyListeners(final Path targetFile){
        listeners.forEach((cb)-> cb.accept(targetFile.toString()));
    }

    public Map<String,Object>toMap() {
        final Map<String,Object> map = new HashMap<>();

        map.put("version", FORMAT_VERSION);
        map.put("unitId", unitId.toString());
        map.put("script", script);
        map.put("targetFilePath", targetFilePath);
        map.put("source", this.source.toMap());
        map.put("unitNumber", unitNumber);
        map.put("intelliShellScriptTarget", this.target.toMap());

        return map;
    }

    /**
     * Written into each unit map; fromMap reads any value above 1 as the string-and-map form.
     */
    private static final int FORMAT_VERSION = 2;

    /**
     * A "version" above 1 means the unit id is a string and the source is a map whose "type" names
     * a SourceType passed to ConnectionSourceFactory. A missing version or version 1 means both
     * are stored as objects. The target entry is read as a map in both formats.
     */
    @SuppressWarnings("unchecked")
    public static ScriptUnit fromMap(final Map<String,Object> map) {

        final UUID uuid;
        if(null != map.get("version") && (int)map.get("version") > 1) {
            uuid = UUID.fromString((String) map.get("unitId"));
        } else {
            uuid = (UUID) map.get("unitId");
        }

        final String p = (String) map.get("script");
        final String f = (String) map.get("targetFilePath");
        final ConnectionSource source;
        if(null != map.get("version") && (int)map.get("version") > 1){

            final Map<String,Object> connectionMap = (Map<String,Object>) map.get("source");
            source = ConnectionSourceFactory.create(SourceType.valueOf((String) connectionMap.get("type")), connectionMap);
        } else {
            source = (ConnectionSource) map.get("source");
        }
        final Integer unitNumber =  (Integer) map.get("unitNumber");
        final ScriptTarget target = ScriptTarget.fromMap((Map<String,Object>) map.get("intelliShellScriptTarget"));

        return new ScriptUnit(uuid, p, f, source, unitNumber, target);
    }
}
