package dispatch;

/** Raw phone fields of a barcode. */
public final class PhoneData {
    public int type;
    public String number;
}
