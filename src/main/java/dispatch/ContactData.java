package dispatch;

/** Raw contact card of a barcode; entries of the arrays may be null. */
public final class ContactData {
    public NameData name;
    public String organization;
    public String title;
    public PhoneData[] phones;
    public EmailData[] emails;
    public String[] urls;
    public AddressData[] addresses;
}
