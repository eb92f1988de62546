/*
 * Holds a barcode's driver's licence fields as plain public strings; nothing is parsed or checked
 * here, and each field starts null.
 */
package dispatch;

/** Raw driver's licence fields of a barcode. */
public final class LicenseData {
    public String documentType;
    public String firstName;
    public String middleName;
    public String lastName;
    public String gender;
    public String addressStreet;
    public String addressCity;
    public String addressState;
    public String addressZip;
    public String licenseNumber;
    public String issueDate;
    public String expiryDate;
    public String birthDate;
    public String issuingCountry;
}
