/*
 * Holds the settings for comparing a source and a target collection: which fields pair documents
 * up, which fields are compared or ignored, the batch size, and number, float and null handling.
 * toMap writes the settings as a map of strings, booleans and nested maps tagged with
 * FORMAT_VERSION. fromStoredMap reads such a map back and requires nearly every key, while fromMap
 * accepts maps with keys missing and fills in defaults. copy chains toMap and fromStoredMap. The
 * three list fields are final and the setters refill them in place, so a list obtained from a
 * getter stays the one this config uses.
 */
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

public class ComparisonConfig
{
    // field names are looked up by name in registerConverters
    private static final int FORMAT_VERSION = 2;
    /**
     * A shared, mutable list holding only "_id". getEffectiveMatchFields returns this same
     * instance for every config that matches on id, and fromMap builds a missing match list from
     * it.
     */
    public static final ConflictList ID_MATCH_FIELDS = new ConflictList();

    public static final int DEFAULT_BATCH_SIZE = 1000;
    /**
     * Applies only when a map being read has no tolerance or one that does not parse.
     */
    public static final double DEFAULT_FLOAT_TOLERANCE = 1e-6;

    /**
     * Runs once when the class loads, before any config can hand out ID_MATCH_FIELDS.
     */
    static
    {
        ID_MATCH_FIELDS.add(new FieldSpec("_id", OccurrenceMode.N_A));
    }

    private final CollectionConfig sourceConfig;
    private final CollectionConfig targetConfig;
    /**
     * When true, the id list takes the place of matchFields in getEffectiveMatchFields and
     * describeMatchFields; matchFields keeps its contents either way.
     */
    private boolean matchOnId;
    private final ConflictList matchFields;
    /**
     * A constructor may receive null here. describeComparisonFields then takes the ignore-list
     * path, and toMap and hashCode dereference it, so it must be set before either of them runs.
     */
    private CompareMode compareMode;
    private final ConflictList comparisonFields;
    private final ConflictList ignoredFields;
    /**
     * Stored as given; nothing here rejects a zero or negative value.
     */
    private int batchSize;
    private boolean numbersEqual;
    private boolean compareFloatsWithTolerance;
    private double floatTolerance;
    /**
     * True in the two shorter constructors and in fromMap when the key is absent; only the longest
     * constructor and the setter change it.
     */
    private boolean treatNullAsMissing;

    /**
     * Null lists become empty ones so the getters never return null. This form sets batch size to
     * DEFAULT_BATCH_SIZE, numbersEqual to false and treatNullAsMissing to true, while float tolerance stays 0.0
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
        this.sourceConfig = sourceConfig;
        this.targetConfig = targetConfig;
        this.matchOnId = matchOnId;

        this.matchFields = matchFields != null ? matchFields : new ConflictList();
        this.compareMode = compareMode;
        this.comparisonFields = comparisonFields != null ? comparisonFields : new ConflictList();
        this.ignoredFields = ignoredFields != null ? ignoredFields : new ConflictList();
        batchSize = DEFAULT_BATCH_SIZE;
        numbersEqual = false;
        treatNullAsMissing = true;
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
        // Delegates first so that null lists are replaced and the defaults are set, then
        // overwrites the batch size and the number and float settings.
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
        this.batchSize = batchSize;
        this.numbersEqual = numbersEqual;
        this.compareFloatsWithTolerance = compareFloatsWithTolerance;
        this.floatTolerance = tolerance;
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
        // The allowNull argument is stored as treatNullAsMissing, overwriting the true set by the
        // shorter constructors.
        this.treatNullAsMissing = allowNull;
    }

    /**
     * toMap writes every key that fromStoredMap requires, so the round trip does not hit the
     * missing-key exception. The copy gets lists and collection configs built from the map rather
     * than this instance's own objects.
     */
    public ComparisonConfig copy()
    {
        return fromStoredMap(toMap());
    }

    /**
     * Reads a map that may lack optional keys. Match, comparison and ignored lists and the numeric
     * and flag strings are read from VERSION 1 on (toMap writes FORMAT_VERSION); an older map keeps the
     * defaults below.
     */
    public static ComparisonConfig fromMap(Map config, UUID sourceId, UUID targetId) throws IllegalStateException
    {
        // Only these three keys are required. Example: {VERSION: 0, sourceCollectionConfig,
        // targetCollectionConfig} yields id matching, ALL_FIELDS, batch size 1000, tolerance 1e-6
        // and treatNullAsMissing true.
        Set<String> missingKeys = KeyChecker.missingKeys(Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig"), config);
        if (!missingKeys.isEmpty()) throw new IllegalStateException("Comparison config has missing fields: " + missingKeys);
        // VERSION must be stored as an Integer; a Long or another number type makes this cast
        // throw ClassCastException.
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
            // These values are cast to String, so a map that stores batchSize or a flag as a
            // number or Boolean throws ClassCastException here; toMap writes them as text.
            batchSizeString = (String) config.get("batchSize");
            numbersEqualString = (String) config.get("numbersEqual");
            floatsWithTolString = (String) config.get("compareFloatsWithTolerance");
            tolString = (String) config.get("floatComparisonTolerance");
        }

        // tolerate missing fields
        if (matchFields == null) matchFields = new ConflictList(ID_MATCH_FIELDS);
        if (comparisonFields == null) comparisonFields = new ConflictList();
        if (ignoredFields == null) ignoredFields = new ConflictList();

        int batchSize;
        if (batchSizeString == null) batchSize = DEFAULT_BATCH_SIZE;
        else
        {
            try
            {
                // An unparseable batch size such as "10x" falls back to DEFAULT_BATCH_SIZE (1000), not an error.
                batchSize = Integer.parseInt(batchSizeString);
            }
            catch (NumberFormatException e)
            {
                batchSize = DEFAULT_BATCH_SIZE;
            }
        }

        boolean numbersEqual;
        if (numbersEqualString == null) numbersEqual = false;
        else
        {
            // Only the exact text "true" turns this on; "TRUE" or "yes" gives false.
            numbersEqual = numbersEqualString.equals("true");
        }

        boolean compareFloatsWithTolerance;
        if (floatsWithTolString == null) compareFloatsWithTolerance = false;
        else
        {
            compareFloatsWithTolerance = floatsWithTolString.equals("true");
        }

        double floatTolerance;
        // Unlike the constructors, which leave the tolerance at 0.0, a map without a tolerance
        // yields DEFAULT_FLOAT_TOLERANCE.
        if (tolString == null) floatTolerance = DEFAULT_FLOAT_TOLERANCE;
        else
        {
            try
            {
                floatTolerance = Double.parseDouble(tolString);
            }
            catch (NumberFormatException nfe)
            {
                floatTolerance = DEFAULT_FLOAT_TOLERANCE;
            }
        }

        // This key is read whatever the VERSION is, and it is stored as a Boolean, not as text; a
        // present value of another type throws ClassCastException.
        if (config.get("treatNullAsMissing") != null)
        {
            allowNull = (boolean) config.get("treatNullAsMissing");
        }

        // matchOnId defaults to true when its key is absent, and a missing or unknown compareMode
        // becomes ALL_FIELDS through CompareMode.fromString. The two ids go to
        // CollectionConfig.fromMap for the collection settings.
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
     * Reads a map in the form toMap writes. Every listed key must be present, only
     * floatComparisonTolerance may be missing, and each value must have the type toMap gives it.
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
        // Object.equals is called against the String "true", so a Boolean true stored under this
        // key reads as false.
        boolean numbersEqual = config.get("numbersEqual").equals("true");
        boolean floatsWithTol = config.get("compareFloatsWithTolerance").equals("true");
        String tolString = (String) config.get("floatComparisonTolerance");
        // Must be a Boolean; a null value throws NullPointerException when it is unboxed.
        boolean allowNull = (boolean) config.get("treatNullAsMissing");

        int batchSize;
        try
        {
            // Integer.parseInt also throws NumberFormatException for null, so a null batch size
            // and a malformed one both become 1000.
            batchSize = Integer.parseInt(batchSizeString);
        }
        catch (NumberFormatException e)
        {
            batchSize = DEFAULT_BATCH_SIZE;
        }

        // Double.parseDouble(null) throws NullPointerException rather than NumberFormatException,
        // which is why null is checked before parsing.
        double floatTolerance;
        try
        {
            // A missing tolerance is optional and gives the default.
            floatTolerance = tolString == null ? DEFAULT_FLOAT_TOLERANCE : Double.parseDouble(tolString);
        }
        catch (NumberFormatException nfe)
        {
            floatTolerance = DEFAULT_FLOAT_TOLERANCE;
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

    public Map toMap()
    {
        // A LinkedHashMap keeps the keys in the order they are written below.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("VERSION", FORMAT_VERSION);
        map.put("sourceCollectionConfig", sourceConfig.toMap());
        map.put("targetCollectionConfig", targetConfig.toMap());
        map.put("matchOnId", matchOnId);
        // The three lists are written with toNameList and read back with ConflictList.fromList.
        map.put("matchFields", matchFields.toNameList());
        map.put("compareMode", compareMode.toString());
        map.put("comparisonFields", comparisonFields.toNameList());
        map.put("ignoredFields", ignoredFields.toNameList());
        // Numbers are written as text: batch size 500 becomes "500" and tolerance 1e-6 becomes
        // "1.0E-6", and both readers parse these back. matchOnId and treatNullAsMissing stay
        // Booleans.
        map.put("batchSize", "" + batchSize);
        map.put("numbersEqual", numbersEqual ? "true" : "false");
        map.put("compareFloatsWithTolerance", compareFloatsWithTolerance ? "true" : "false");
        map.put("floatComparisonTolerance", "" + floatTolerance);
        map.put("treatNullAsMissing", treatNullAsMissing);
        return map;
    }

    public CollectionConfig getSourceConfig()
    {
        return sourceConfig;
    }

    public CollectionConfig getTargetConfig()
    {
        return targetConfig;
    }

    public boolean isMatchOnId()
    {
        return matchOnId;
    }

    public void setMatchOnId(boolean matchOnId)
    {
        this.matchOnId = matchOnId;
    }

    /**
     * Matching on id ignores matchFields and uses the shared "_id" list.
     */
    public ConflictList getEffectiveMatchFields()
    {
        // This returns the shared static list itself, so changing the result changes it for every
        // config that matches on id.
        if (matchOnId) return ID_MATCH_FIELDS;
        else return matchFields;
    }

    public ConflictList getMatchFields()
    {
        return matchFields;
    }

    /**
     * Joins the HTML-escaped names of the effective match fields with ", "; when matchOnId is true
     * the result is just "_id".
     */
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
     * Refills the existing final list instead of replacing it. Passing the list this config
     * already holds, such as getMatchFields(), leaves it empty because clear runs before the copy;
     * a null argument throws after the list has been cleared.
     */
    public void setMatchFields(ConflictList matchFields)
    {
        this.matchFields.clear();
        for (final FieldSpec fieldSpec : matchFields)
        {
            this.matchFields.add(fieldSpec);
        }
    }

    public CompareMode getCompareMode()
    {
        return compareMode;
    }

    public void setCompareMode(CompareMode compareMode)
    {
        this.compareMode = compareMode;
    }

    public ConflictList getComparisonFields()
    {
        return comparisonFields;
    }

    /**
     * ALL_FIELDS gives a fixed label. SPECIFIC_FIELDS lists comparisonFields, and any other mode,
     * null included, lists ignoredFields after a prefix. Example: IGNORE_FIELDS with a (marked
     * ANY_OCCURRENCE) and b gives "All fields, except: a (any), b".
     */
    public String describeComparisonFields()
    {
        if (getCompareMode() == CompareMode.ALL_FIELDS) return "All Fields";
        else
        {
            StringBuilder sb = new StringBuilder();
            final ConflictList fields;

            if (compareMode == CompareMode.SPECIFIC_FIELDS) fields = comparisonFields;
            else
            {
                sb.append("All fields, except: ");
                fields = ignoredFields;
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

    /**
     * Follows the same refill-in-place rule as setMatchFields, including what happens when the
     * held list or null is passed.
     */
    public void setComparisonFields(ConflictList comparisonFields)
    {
        this.comparisonFields.clear();
        for (final FieldSpec fieldSpec : comparisonFields)
        {
            this.comparisonFields.add(fieldSpec);
        }
    }

    public ConflictList getIgnoredFields()
    {
        return ignoredFields;
    }

    /**
     * Follows the same refill-in-place rule as setMatchFields, including what happens when the
     * held list or null is passed.
     */
    public void setIgnoredFields(ConflictList ignoredFields)
    {
        this.ignoredFields.clear();
        for (final FieldSpec fieldSpec : ignoredFields)
        {
            this.ignoredFields.add(fieldSpec);
        }
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    public boolean isNumbersEqual()
    {
        return numbersEqual;
    }

    public void setNumbersEqual(boolean numbersEqual)
    {
        this.numbersEqual = numbersEqual;
    }

    public boolean isCompareFloatsWithTolerance()
    {
        return compareFloatsWithTolerance;
    }

    public void setCompareFloatsWithTolerance(boolean floatsEqual)
    {
        this.compareFloatsWithTolerance = floatsEqual;
    }

    public double getFloatTolerance()
    {
        return floatTolerance;
    }

    public void setFloatTolerance(double floatTolerance)
    {
        this.floatTolerance = floatTolerance;
    }

    public void setTreatNullAsMissing(boolean allowNull)
    {
        this.treatNullAsMissing = allowNull;
    }

    public boolean isTreatNullAsMissing()
    {
        return treatNullAsMissing;
    }

    public boolean isValid()
    {
        return true;
    }

    /**
     * Compares the collection configs, compareMode, the three lists element by element, batchSize
     * and numbersEqual. matchOnId, the float settings and treatNullAsMissing take no part, so two
     * configs that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonConfig that = (ComparisonConfig) o;

        if (!Objects.equals(sourceConfig, that.sourceConfig)) return false;
        if (!Objects.equals(targetConfig, that.targetConfig)) return false;
        if (compareMode != that.compareMode) return false;
        if (matchFields == null)
        {
            return that.matchFields == null;
        }
        else
        {
            if (that.matchFields == null) return false;
            // Lists of different lengths are unequal, and lists of equal length need
            // FieldSpec.equals at every index, so the same fields in another order make the
            // configs unequal.
            if (matchFields.size() != that.matchFields.size()) return false;
            for (int i = 0; i < matchFields.size(); i++)
            {
                if (!matchFields.get(i).equals(that.matchFields.get(i))) return false;
            }
        }
        if (comparisonFields == null)
        {
            return that.comparisonFields == null;
        }
        else
        {
            if (that.comparisonFields == null) return false;
            if (comparisonFields.size() != that.comparisonFields.size()) return false;
            for (int i = 0; i < comparisonFields.size(); i++)
            {
                if (!comparisonFields.get(i).equals(that.comparisonFields.get(i))) return false;
            }
        }
        if (ignoredFields == null)
        {
            return that.ignoredFields == null;
        }
        else
        {
            if (that.ignoredFields == null) return false;
            if (ignoredFields.size() != that.ignoredFields.size()) return false;

            for (int i = 0; i < ignoredFields.size(); i++)
            {
                if (!ignoredFields.get(i).equals(that.ignoredFields.get(i))) return false;
            }
        }

        if (batchSize != that.batchSize) return false;
        return numbersEqual == that.numbersEqual;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, in the same order, so equal configs get the
        // same hash; compareMode must be non-null here.
        int result = sourceConfig != null ? sourceConfig.hashCode() : 0;
        result = 31 * result + (targetConfig != null ? targetConfig.hashCode() : 0);
        result = 31 * result + compareMode.hashCode();
        for (FieldSpec matchField : matchFields)
        {
            result = 31 * result + (matchField != null ? matchField.hashCode() : 0);
        }
        for (FieldSpec comparisonField : comparisonFields)
        {
            result = 31 * result + (comparisonField != null ? comparisonField.hashCode() : 0);
        }
        for (FieldSpec ignoredField : ignoredFields)
        {
            result = 31 * result + (ignoredField != null ? ignoredField.hashCode() : 0);
        }
        result = 31 * result + batchSize;
        result = 31 * result + (numbersEqual ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Shows only the two collection configs.
        return "ComparisonConfigData{" + "sourceCollectionConfig=" + sourceConfig + ", targetCollectionConfig=" + targetConfig + '}';
    }

    /**
     * Gives each declared field, static ones included, a short alias in XStream output.
     * getDeclaredField looks the names up at run time, so a renamed field throws
     * NoSuchFieldException at that call; it is logged, and every alias after it is skipped.
     */
    public static void registerConverters(XStream stream)
    {
        try
        {
            stream.aliasField("dM",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("FORMAT_VERSION").getName());
            stream.aliasField("dN",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("ID_MATCH_FIELDS").getName());
            stream.aliasField("dO",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("DEFAULT_BATCH_SIZE").getName());
            stream.aliasField("dP",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("DEFAULT_FLOAT_TOLERANCE").getName());
            stream.aliasField("dQ",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("sourceConfig").getName());
            stream.aliasField("dR",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("targetConfig").getName());
            stream.aliasField("dS",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("matchOnId").getName());
            stream.aliasField("dT",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("matchFields").getName());
            stream.aliasField("dU",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("compareMode").getName());
            stream.aliasField("dV",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("comparisonFields").getName());
            stream.aliasField("dW",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("ignoredFields").getName());
            stream.aliasField("dX",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("batchSize").getName());
            stream.aliasField("dY",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("numbersEqual").getName());
            stream.aliasField("dZ",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("compareFloatsWithTolerance").getName());
            stream.aliasField("ea",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("floatTolerance").getName());
            stream.aliasField("eb",
                    ComparisonConfig.class,
                    ComparisonConfig.class.getDeclaredField("treatNullAsMissing").getName());
        }
        catch (NoSuchFieldException e)
        {
            Logger.error(e, "Field not found");
        }
    }
}
