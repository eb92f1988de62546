package dispatch;

/** Raw SMS fields of a barcode. */
public final class SmsData {
    public String message;
    public String phoneNumber;
}
