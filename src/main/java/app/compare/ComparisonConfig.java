package app.compare;

import com.google.common.collect.Sets;
import com.thoughtworks.xstream.XStream;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.utils.text.HtmlEscaper;
import t3.utils.maps.KeyChecker;

/**
 * Settings for one comparison run. The XStream aliases in registerConverters look fields up by
 * name, so renaming a field needs a matching change there.
 */
public class ComparisonConfig
{
    // field names are looked up by name in registerConverters
    private static final int jr = 2;
    /**
     * Shared default match list holding only "_id"; getEffectiveMatchFields returns this very
     * instance when matching on id, so callers must not change it.
     */
    public static final ConflictList js = new ConflictList();

    public static final int jt = 1000;
    public static final double ju = 1e-6;

    static
    {
        js.add(new FieldSpec("_id", OccurrenceMode.N_A));
    }

    private final CollectionConfig jv;
    private final CollectionConfig jw;
    private boolean jx;
    private final ConflictList jy;
    private CompareMode jz;
    private final ConflictList jA;
    private final ConflictList jB;
    private int jC;
    private boolean jD;
    private boolean jE;
    private double jF;
    private boolean jG;

    /**
     * Null lists become empty ones so the getters never return null. This form sets batch size to
     * jt, numbersEqual to false and treatNullAsMissing to true, while float tolerance stays 0.0
     * and tolerance comparison is off.
     */
    public ComparisonConfig(CollectionConfig sourceConfig,
            CollectionConfig targetConfig,
            boolean matchOnId,
            ConflictList matchFields,
            CompareMode compareMode,
            ConflictList comparisonFields,
            ConflictList ignoredFields)
    {
        this.jv = sourceConfig;
        this.jw = targetConfig;
        this.jx = matchOnId;

        this.jy = matchFields != null ? matchFields : new ConflictList();
        this.jz = compareMode;
        this.jA = comparisonFields != null ? comparisonFields : new ConflictList();
        this.jB = ignoredFields != null ? ignoredFields : new ConflictList();
        jC = jt;
        jD = false;
        jG = true;
    }

    public ComparisonConfig(CollectionConfig sourceConfig,
            CollectionConfig targetConfig,
            boolean matchOnId,
            ConflictList matchFields,
            CompareMode compareMode,
            ConflictList comparisonFields,
            ConflictList ignoredFields,
            int batchSize,
            boolean numbersEqual,
            boolean compareFloatsWithTolerance,
            double tolerance)
    {
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
        this.jC = batchSize;
        this.jD = numbersEqual;
        this.jE = compareFloatsWithTolerance;
        this.jF = tolerance;
    }

    public ComparisonConfig(CollectionConfig sourceConfig,
            CollectionConfig targetConfig,
            boolean matchOnId,
            ConflictList matchFields,
            CompareMode compareMode,
            ConflictList comparisonFields,
            ConflictList ignoredFields,
            int batchSize,
            boolean numbersEqual,
            boolean compareFloatsWithTolerance,
            double tolerance,
            boolean allowNull)
    {
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields, batchSize,
                numbersEqual, compareFloatsWithTolerance, tolerance);
        this.jG = allowNull;
    }

    /**
     * Copies through the map form, so only what toMap writes and fromStoredMap reads survives the
     * copy.
     */
    public ComparisonConfig copy()
    {
        return fromStoredMap(toMap());
    }

    /**
     * Reads a map that may lack optional keys. Match, comparison and ignored lists and the numeric
     * and flag strings are read from VERSION 1 on (toMap writes jr); an older map keeps the
     * defaults below.
     */
    public static ComparisonConfig fromMap(Map config, UUID sourceId, UUID targetId) throws IllegalStateException
    {
        Set<String> missingKeys = KeyChecker.missingKeys(Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig"), config);
        if (!missingKeys.isEmpty()) throw new IllegalStateException("Comparison config has missing fields: " + missingKeys);
        // VERSION must hold an Integer; any other type makes the cast throw ClassCastException.
        int version = (int) config.get("VERSION");
        ConflictList matchFields = null;
        ConflictList comparisonFields = null;
        ConflictList ignoredFields = null;
        String batchSizeString = null;
        String numbersEqualString = null;
        String floatsWithTolString = null;
        String tolString = null;
        boolean allowNull = true;
        if (version >= 1)
        {
            matchFields = ConflictList.fromList((List) config.get("matchFields"));
            comparisonFields = ConflictList.fromList((List) config.get("comparisonFields"));
            ignoredFields = ConflictList.fromList((List) config.get("ignoredFields"));
            batchSizeString = (String) config.get("batchSize");
            numbersEqualString = (String) config.get("numbersEqual");
            floatsWithTolString = (String) config.get("compareFloatsWithTolerance");
            tolString = (String) config.get("floatComparisonTolerance");
        }

        // tolerate missing fields
        if (matchFields == null) matchFields = new ConflictList(js);
        if (comparisonFields == null) comparisonFields = new ConflictList();
        if (ignoredFields == null) ignoredFields = new ConflictList();

        int batchSize;
        if (batchSizeString == null) batchSize = jt;
        else
        {
            try
            {
                // An unparseable batch size such as "10x" falls back to jt (1000), not an error.
                batchSize = Integer.parseInt(batchSizeString);
            }
            catch (NumberFormatException e)
            {
                batchSize = jt;
            }
        }

        boolean numbersEqual;
        if (numbersEqualString == null) numbersEqual = false;
        else
        {
            // Only the exact string "true" counts; "TRUE" or "yes" give false.
            numbersEqual = numbersEqualString.equals("true");
        }

        boolean compareFloatsWithTolerance;
        if (floatsWithTolString == null) compareFloatsWithTolerance = false;
        else
        {
            compareFloatsWithTolerance = floatsWithTolString.equals("true");
        }

        double floatTolerance;
        if (tolString == null) floatTolerance = ju;
        else
        {
            try
            {
                floatTolerance = Double.parseDouble(tolString);
            }
            catch (NumberFormatException nfe)
            {
                floatTolerance = ju;
            }
        }

        // The key holds a Boolean, unlike the string flags above.
        if (config.get("treatNullAsMissing") != null)
        {
            allowNull = (boolean) config.get("treatNullAsMissing");
        }

        // matchOnId defaults to true when absent; an unknown or missing compareMode becomes
        // ALL_FIELDS.
        return new ComparisonConfig(CollectionConfig.fromMap((Map) config.get("sourceCollectionConfig"), sourceId),
                CollectionConfig.fromMap((Map) config.get("targetCollectionConfig"), targetId),
                config.containsKey("matchOnId") ? (boolean) config.get("matchOnId") : true,
                matchFields,
                CompareMode.fromString((String) config.get("compareMode")),
                comparisonFields,
                ignoredFields,
                batchSize,
                numbersEqual,
                compareFloatsWithTolerance,
                floatTolerance,
                allowNull);
    }

    /**
     * Reads the form written by toMap; every key in the set is required except
     * floatComparisonTolerance.
     */
    public static ComparisonConfig fromStoredMap(Map config) throws IllegalStateException
    {
        Set<String> missingKeys = KeyChecker.missingKeys(Sets.newHashSet("VERSION",
                "sourceCollectionConfig",
                "targetCollectionConfig",
                "matchOnId",
                "matchFields",
                "compareMode",
                "comparisonFields",
                "ignoredFields",
                "batchSize",
                "numbersEqual",
                "compareFloatsWithTolerance",
                "treatNullAsMissing"), config);
        if (!missingKeys.isEmpty()) throw new IllegalStateException("Comparison config has missing fields: " + missingKeys);
        ConflictList matchFields = ConflictList.fromList((List) config.get("matchFields"));
        ConflictList comparisonFields = ConflictList.fromList((List) config.get("comparisonFields"));
        ConflictList ignoredFields = ConflictList.fromList((List) config.get("ignoredFields"));
        String batchSizeString = (String) config.get("batchSize");
        // These two are compared with equals, so a stored Boolean rather than the string "true"
        // reads as false.
        boolean numbersEqual = config.get("numbersEqual").equals("true");
        boolean floatsWithTol = config.get("compareFloatsWithTolerance").equals("true");
        String tolString = (String) config.get("floatComparisonTolerance");
        boolean allowNull = (boolean) config.get("treatNullAsMissing");

        int batchSize;
        try
        {
            batchSize = Integer.parseInt(batchSizeString);
        }
        catch (NumberFormatException e)
        {
            batchSize = jt;
        }

        double floatTolerance;
        try
        {
            // A missing tolerance is optional and gives the default.
            floatTolerance = tolString == null ? ju : Double.parseDouble(tolString);
        }
        catch (NumberFormatException nfe)
        {
            floatTolerance = ju;
        }

        return new ComparisonConfig(CollectionConfig.fromStoredMap((Map) config.get("sourceCollectionConfig")),
                CollectionConfig.fromStoredMap((Map) config.get("targetCollectionConfig")),
                (boolean) config.get("matchOnId"),
                matchFields,
                CompareMode.fromString((String) config.get("compareMode")),
                comparisonFields,
                ignoredFields,
                batchSize,
                numbersEqual,
                floatsWithTol,
                floatTolerance,
                allowNull);
    }

    /**
     * Numbers and the two comparison flags are written as strings, matchOnId and
     * treatNullAsMissing as Booleans; fromStoredMap expects these same types.
     */
    public Map toMap()
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("VERSION", jr);
        map.put("sourceCollectionConfig", jv.toMap());
        map.put("targetCollectionConfig", jw.toMap());
        map.put("matchOnId", jx);
        map.put("matchFields", jy.toNameList());
        map.put("compareMode", jz.toString());
        map.put("comparisonFields", jA.toNameList());
        map.put("ignoredFields", jB.toNameList());
        map.put("batchSize", "" + jC);
        map.put("numbersEqual", jD ? "true" : "false");
        map.put("compareFloatsWithTolerance", jE ? "true" : "false");
        map.put("floatComparisonTolerance", "" + jF);
        map.put("treatNullAsMissing", jG);
        return map;
    }

    public CollectionConfig getSourceConfig()
    {
        return jv;
    }

    public CollectionConfig getTargetConfig()
    {
        return jw;
    }

    public boolean isMatchOnId()
    {
        return jx;
    }

    public void setMatchOnId(boolean matchOnId)
    {
        this.jx = matchOnId;
    }

    /**
     * Matching on id ignores jy and uses the shared "_id" list.
     */
    public ConflictList getEffectiveMatchFields()
    {
        if (jx) return js;
        else return jy;
    }

    public ConflictList getMatchFields()
    {
        return jy;
    }

    public String describeMatchFields()
    {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;

        for (final FieldSpec field : getEffectiveMatchFields())
        {
            if (!isFirst) sb.append(", ");
            sb.append(HtmlEscaper.ESCAPER.escape(field.fieldName));
            isFirst = false;
        }
        return sb.toString();
    }

    /**
     * Copies entries into the existing list, so a caller may pass the list returned by
     * getMatchFields only if it does not mind it being cleared first.
     */
    public void setMatchFields(ConflictList matchFields)
    {
        this.jy.clear();
        for (final FieldSpec fieldSpec : matchFields)
        {
            this.jy.add(fieldSpec);
        }
    }

    public CompareMode getCompareMode()
    {
        return jz;
    }

    public void setCompareMode(CompareMode compareMode)
    {
        this.jz = compareMode;
    }

    public ConflictList getComparisonFields()
    {
        return jA;
    }

    /**
     * Field names are HTML-escaped; fields matched on any occurrence get " (any)". Any mode
     * besides the two named lists the ignored fields.
     */
    public String describeComparisonFields()
    {
        if (getCompareMode() == CompareMode.ALL_FIELDS) return "All Fields";
        else
        {
            StringBuilder sb = new StringBuilder();
            final ConflictList fields;

            if (jz == CompareMode.SPECIFIC_FIELDS) fields = jA;
            else
            {
                sb.append("All fields, except: ");
                fields = jB;
            }
            boolean isFirst = true;

            for (final FieldSpec field : fields)
            {
                if (!isFirst) sb.append(", ");
                sb.append(HtmlEscaper.ESCAPER.escape(field.fieldName));
                if (field.occurrence == OccurrenceMode.ANY_OCCURRENCE) sb.append(" (any)");
                isFirst = false;
            }

            return sb.toString();
        }
    }

    public void setComparisonFields(ConflictList comparisonFields)
    {
        this.jA.clear();
        for (final FieldSpec fieldSpec : comparisonFields)
        {
            this.jA.add(fieldSpec);
        }
    }

    public ConflictList getIgnoredFields()
    {
        return jB;
    }

    public void setIgnoredFields(ConflictList ignoredFields)
    {
        this.jB.clear();
        for (final FieldSpec fieldSpec : ignoredFields)
        {
            this.jB.add(fieldSpec);
        }
    }

    public int getBatchSize()
    {
        return jC;
    }

    public void setBatchSize(int batchSize)
    {
        this.jC = batchSize;
    }

    public boolean isNumbersEqual()
    {
        return jD;
    }

    public void setNumbersEqual(boolean numbersEqual)
    {
        this.jD = numbersEqual;
    }

    public boolean isCompareFloatsWithTolerance()
    {
        return jE;
    }

    public void setCompareFloatsWithTolerance(boolean floatsEqual)
    {
        this.jE = floatsEqual;
    }

    public double getFloatTolerance()
    {
        return jF;
    }

    public void setFloatTolerance(double floatTolerance)
    {
        this.jF = floatTolerance;
    }

    public void setTreatNullAsMissing(boolean allowNull)
    {
        this.jG = allowNull;
    }

    public boolean isTreatNullAsMissing()
    {
        return jG;
    }

    public boolean isValid()
    {
        return true;
    }

    /**
     * Compares locators, compare mode, the three lists in order, batch size and numbersEqual;
     * matchOnId, the float settings and treatNullAsMissing are not compared.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonConfig that = (ComparisonConfig) o;

        if (!Objects.equals(jv, that.jv)) return false;
        if (!Objects.equals(jw, that.jw)) return false;
        if (jz != that.jz) return false;
        // The constructors never leave these lists null.
        if (jy == null)
        {
            return that.jy == null;
        }
        else
        {
            if (that.jy == null) return false;
            if (jy.size() != that.jy.size()) return false;
            for (int i = 0; i < jy.size(); i++)
            {
                if (!jy.get(i).equals(that.jy.get(i))) return false;
            }
        }
        if (jA == null)
        {
            return that.jA == null;
        }
        else
        {
            if (that.jA == null) return false;
            if (jA.size() != that.jA.size()) return false;
            for (int i = 0; i < jA.size(); i++)
            {
                if (!jA.get(i).equals(that.jA.get(i))) return false;
            }
        }
        if (jB == null)
        {
            return that.jB == null;
        }
        else
        {
            if (that.jB == null) return false;
            if (jB.size() != that.jB.size()) return false;

            for (int i = 0; i < jB.size(); i++)
            {
                if (!jB.get(i).equals(that.jB.get(i))) return false;
            }
        }

        if (jC != that.jC) return false;
        return jD == that.jD;
    }

    /**
     * Folds in the same fields as equals, in order, so list order changes the hash.
     */
    @Override
    public int hashCode()
    {
        int result = jv != null ? jv.hashCode() : 0;
        result = 31 * result + (jw != null ? jw.hashCode() : 0);
        result = 31 * result + jz.hashCode();
        for (FieldSpec matchField : jy)
        {
            result = 31 * result + (matchField != null ? matchField.hashCode() : 0);
        }
        for (FieldSpec comparisonField : jA)
        {
            result = 31 * result + (comparisonField != null ? comparisonField.hashCode() : 0);
        }
        for (FieldSpec ignoredField : jB)
        {
            result = 31 * result + (ignoredField != null ? ignoredField.hashCode() : 0);
        }
        result = 31 * result + jC;
        result = 31 * result + (jD ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ComparisonConfigData{" + "sourceCollectionConfig=" + jv + ", targetCollectionConfig=" + jw + '}';
    }

    /**
     * Missing fields are logged, and aliases registered before the failing one stay in place.
     */
    public static void registerConverters(XStream stream)
    {
        try
        {
            stream.aliasField("dM",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jr").getName());
            stream.aliasField("dN",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("js").getName());
            stream.aliasField("dO",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jt").getName());
            stream.aliasField("dP",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("ju").getName());
            stream.aliasField("dQ",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jv").getName());
            stream.aliasField("dR",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jw").getName());
            stream.aliasField("dS",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jx").getName());
            stream.aliasField("dT",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jy").getName());
            stream.aliasField("dU",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jz").getName());
            stream.aliasField("dV",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jA").getName());
            stream.aliasField("dW",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jB").getName());
            stream.aliasField("dX",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jC").getName());
            stream.aliasField("dY",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jD").getName());
            stream.aliasField("dZ",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jE").getName());
            stream.aliasField("ea",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jF").getName());
            stream.aliasField("eb",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("jG").getName());
        }
        catch (NoSuchFieldException e)
        {
            Logger.error(e, "Field not found");
        }
    }
}
