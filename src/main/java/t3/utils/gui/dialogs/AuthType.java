/*
 * Authentication kinds; CredentialsDialog uses them to choose which fields and labels to show.
 */
package t3.utils.gui.dialogs;

/**
 * Types of authentication.
 */
public enum AuthType {
    USER_AND_PASSWORD, CLIENT_CERTIFICATE, SSH_USER_AND_PASSWORD, SSH_PRIVATE_KEY, KERBEROS, MONGODB_AWS
}
