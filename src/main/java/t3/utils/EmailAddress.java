/*
 * Holds an address string and renders it as plain text or as a mailto anchor showing the address.
 */
package t3.utils;

public class EmailAddress {
    private final String address;
  
    public EmailAddress(String address) {
        this.address = address;
    }

    public String toHtmlLink() {
        return "<a href=\"mailto:" + address + "\">" + address + "</a>";
    }
  
    @Override
    public String toString() {
        return address;
    }
}
