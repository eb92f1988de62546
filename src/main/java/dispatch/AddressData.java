package dispatch;

/** Raw postal address of a barcode's contact. */
public final class AddressData {
    public int type;
    public String[] lines;
}
