package t3.utils.connman.ai;

import t3.utils.security.password.SecurePassword;

/**
 * The stored access to one AI service: its API key, and for Azure the endpoint and the deployment
 * name. The texts are never null.
 */
public class AiCredentials {

	private SecurePassword password;
	private String endpoint;
	private String deploymentName;

	public AiCredentials(SecurePassword password, String endpoint, String deploymentName) {
		this.password = password;
		this.endpoint = endpoint;
		this.deploymentName = deploymentName;
	}

	public SecurePassword getPassword() {
		// A missing key reads as the empty password, so callers need no null check.
		return password == null ? SecurePassword.empty() : password;
	}

	public String getEndpoint() {
		// Endpoint and deployment name read as "" when unset, keeping the class's non-null rule.
		return endpoint == null ? "" : endpoint;
	}

	public String getDeploymentName() {
		return deploymentName == null ? "" : deploymentName;
	}
}
