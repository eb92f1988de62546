package dispatch;

/** Raw e-mail fields of a barcode. */
public final class EmailData {
    public int type;
    public String address;
    public String subject;
    public String body;
}
