package t3.common.account;

import t3.utils.online.ServiceEndpoints;

/** Pages of the account service the program opens in the browser. */
public enum AccountUrls {
    INSTANCE;

    public String getMyProfile() {
        // The path is appended directly, so accountServer() must end with "/".
        return ServiceEndpoints.accountServer() + "profile";
    }

    public String getManageLicense() {
        return ServiceEndpoints.accountServer() + "licenses";
    }
}
