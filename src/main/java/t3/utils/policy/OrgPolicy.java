package t3.utils.policy;

/**
 * Restrictions an organisation sets for its installations, read from system properties
 * (for example in the launcher's options): {@code eldanex.policy.disableAiHelper} and
 * {@code eldanex.policy.disablePasswordReveal}. Both are off unless set.
 */
public final class OrgPolicy {

	private OrgPolicy() {
	}

	public static boolean isAiHelperDisabled() {
		// Boolean.getBoolean is true only when the property is "true", in any case. Missing or
		// other text gives false.
		return Boolean.getBoolean("eldanex.policy.disableAiHelper");
	}

	public static boolean isPasswordRevealDisabled() {
		return Boolean.getBoolean("eldanex.policy.disablePasswordReveal");
	}
}
