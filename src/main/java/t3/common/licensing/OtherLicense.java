/*
 * Stands for a licence kind without its own class here: it keeps only its name, which serves as
 * name, display name and info text, and it grants the Free edition.
 */
package t3.common.licensing;

import java.util.EnumSet;

import t3.utils.Edition;

/**
 * A licence of a kind this version does not know. It grants nothing beyond Free.
 */
public class OtherLicense implements License {

    private final String name;

    public OtherLicense(String name) {
        this.name = name;
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(Edition.FREE);
    }

    @Override
    public LicenseStatus getStatus() {
        // DEPRECATED is not VALID, so isActive is false, and LicenseStatus.isProblem makes it
        // something the user must act on.
        return LicenseStatus.of(LicenseStatus.State.DEPRECATED, "This license is not supported by this version.");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getDisplayInfoString() {
        return name;
    }

    @Override
    public String toCrashReportEditionFieldText() {
        return "other";
    }
}
