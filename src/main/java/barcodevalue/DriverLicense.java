/*
 * Holds the fields decoded from a driver's licence barcode as immutable strings. Each field is set
 * once, through the constructor, and exposed as a public final field. No parsing or validation
 * happens here.
 */
package barcodevalue;

/** The fields of a driver's licence barcode (AAMVA), in the order the constructor takes them. */
public final class DriverLicense {
    public final String documentType;
    public final String firstName;
    public final String middleName;
    public final String lastName;
    public final String gender;
    public final String addressStreet;
    public final String addressCity;
    public final String addressState;
    public final String addressZip;
    public final String licenseNumber;
    /**
     * The issue, expiry and birth dates are kept exactly as the strings passed in; no date format
     * is enforced.
     */
    public final String issueDate;
    public final String expiryDate;
    public final String birthDate;
    public final String issuingCountry;

    /**
     * All fourteen parameters are Strings, so swapping two arguments compiles silently; callers
     * must follow the field order above.
     */
    public DriverLicense(String documentType, String firstName, String middleName, String lastName,
            String gender, String addressStreet, String addressCity, String addressState, String addressZip,
            String licenseNumber, String issueDate, String expiryDate, String birthDate, String issuingCountry) {
        this.documentType = documentType;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.gender = gender;
        this.addressStreet = addressStreet;
        this.addressCity = addressCity;
        this.addressState = addressState;
        this.addressZip = addressZip;
        this.licenseNumber = licenseNumber;
        this.issueDate = issueDate;
        this.expiryDate = expiryDate;
        this.birthDate = birthDate;
        this.issuingCountry = issuingCountry;
    }
}
