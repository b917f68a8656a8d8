/*
 * Holds a job, made of an id and an ordered list of ScriptUnits, and converts it to and from a
 * plain map that carries a format version. toMap writes version 2 with the id as a string and each
 * unit as its own map. The map constructor reads either that form or version 1 maps, whose values
 * are already UUID and object instances. copy() round-trips through toMap, so copies keep the same
 * ids; copyWithNewIds then replaces the job id and every unit id. registerConverters sets the
 * XStream names used for the model fields and types.
 */
package t3.eldanex.gui.model;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.export.ExportOptions;
import t3.utils.export.ScriptTargetContainer;

public class ScriptJob {

    /**
     * Written into every job map by toMap; the map constructor treats any version above 1 as the
     * string-id form.
     */
    private static final int FORMAT_VERSION = 2;
    UUID jobId;
    private List<ScriptUnit> units = new ArrayList<>();

    public ScriptJob(final UUID jobId) {
        this.jobId = jobId;
    }
    
    /**
     * The version decides how jobId is read: above 1 parses a string, exactly 1 takes a stored
     * UUID, and a map without jobId gets a random id. When jobId is present, version must be
     * present too, since it is cast to int. The map must hold a list under
     * "intelliShellScriptJobUnits", and each entry becomes a ScriptUnit through ScriptUnit.fromMap
     * in list order.
     */
    @SuppressWarnings("unchecked")
    public ScriptJob(final Map<String, Object> map) {
        units = new ArrayList<>();

        if(map.containsKey("jobId") && ((int)map.get("version") > 1)){
            this.jobId = UUID.fromString((String) map.get("jobId"));
        } else if(map.containsKey("jobId") && ((int)map.get("version") == 1)){
            this.jobId = (UUID) map.get("jobId");
        } else {
            this.jobId = UUID.randomUUID();
        }

        final List<Map<String,Object>> unitMaps = (List<Map<String,Object>>) map.get("intelliShellScriptJobUnits");

        for(final Map<String,Object> unitMap : unitMaps){
            units.add(ScriptUnit.fromMap(unitMap));
        }
        
    }

    public UUID getJobId() {
        return jobId;
    }

    public void setUnits(final List<ScriptUnit> units) {
        this.units = units;
    }

    public List<ScriptUnit> getUnits() {
        return units;
    }   
    
    public Map<String,Object> toMap() {
        final Map<String,Object> map = new HashMap<>();

        map.put("version", FORMAT_VERSION);
        map.put("jobId", jobId.toString());
        map.put("intelliShellScriptJobUnits", units.stream().map(ScriptUnit::toMap).collect(Collectors.toList()));

        return map;
    }
    
    /**
     * Builds a new job from this job's map, so every unit is rebuilt from its map with the same
     * job and unit ids. Unit listeners are not written by toMap and so are not carried over.
     */
    public ScriptJob copy() {
        return new ScriptJob(toMap());
    }
    
    public ScriptJob copyWithNewIds() {

        final ScriptJob c = copy();
        c.regenerateIds();

        return c;
    }

    /**
     * Changes the ids in place on this job and each of its units; connection ids and unit numbers
     * stay as they are.
     */
    public void regenerateIds() {
        jobId = UUID.randomUUID();
        for(final ScriptUnit unit : units){
            unit.regenerateId();
        }
    }

    /**
     * Registers the XStream field and type aliases of the job model classes.
     */
    public static void registerConverters(XStream xstream) {
        // All registrations share one try block, so a missing field logs an error and skips every
        // alias after it. Field names are looked up by reflection, so renaming a model field
        // without updating its entry fails here rather than at compile time.
        try {

            xstream.aliasField("IZ", ScriptJob.class, ScriptJob.class.getDeclaredField("jobId").getName());
            xstream.aliasField("Ja", ScriptJob.class, ScriptJob.class.getDeclaredField("units").getName());

            xstream.aliasField("Jb", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitId").getName());
            xstream.aliasField("fJ", ScriptUnit.class, ScriptUnit.class.getDeclaredField("connectionId").getName());
            xstream.aliasField("Jc", ScriptUnit.class, ScriptUnit.class.getDeclaredField("script").getName());
            xstream.aliasField("Jd", ScriptUnit.class, ScriptUnit.class.getDeclaredField("targetFilePath").getName());
            xstream.aliasField("Je", ScriptUnit.class, ScriptUnit.class.getDeclaredField("sourceDescriptor").getName());
            xstream.aliasField("IA", ScriptUnit.class, ScriptUnit.class.getDeclaredField("source").getName());
            xstream.aliasField("Jf", ScriptUnit.class, ScriptUnit.class.getDeclaredField("target").getName());
            xstream.aliasField("Jg", ScriptUnit.class, ScriptUnit.class.getDeclaredField("listeners").getName());
            xstream.aliasField("Jh", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitNumber").getName());

            xstream.aliasField("IA", SourceDescriptor.class, SourceDescriptor.class.getDeclaredField("source").getName());

            xstream.aliasField("Ji", UnitRow.class, UnitRow.class.getDeclaredField("unitNumber").getName());
            xstream.aliasField("Gb", UnitRow.class, UnitRow.class.getDeclaredField("unit").getName());
            xstream.aliasField("Jj", UnitRow.class, UnitRow.class.getDeclaredField("tabItem").getName());

            xstream.aliasField("Jk", ScriptTarget.class, ScriptTarget.class.getDeclaredField("pathState").getName());
            xstream.aliasField("Jl", ScriptTarget.class, ScriptTarget.class.getDeclaredField("container").getName());

            xstream.aliasField("Jm", TargetPathState.class, TargetPathState.class.getDeclaredField("invalidPath").getName());
            xstream.aliasField("Jn", TargetPathState.class, TargetPathState.class.getDeclaredField("valid").getName());

            xstream.aliasField("bsa", ExportOptions.class, ExportOptions.class.getDeclaredField("avn").getName());
            xstream.aliasField("boa", ExportOptions.class, ExportOptions.class.getDeclaredField("bOO").getName());

            // These strings set the class names XStream writes and expects for these types;
            // changing one changes which stored documents map onto the class.
            xstream.aliasType("t3.eldanex.gui.h.a.b.a", ScriptJob.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.b", ScriptUnit.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.d", UnitRow.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.e", ScriptTarget.class);
            xstream.aliasType("t3.eldanex.gui.h.a.b.f", TargetPathState.class);
            xstream.aliasType("t3.utils.export.u", ScriptTargetContainer.class);
            xstream.aliasType("t3.utils.export.w", ExportOptions.class);

        }catch (NoSuchFieldException e){
            Logger.error(e, "Field not found");
        }

    };

}
