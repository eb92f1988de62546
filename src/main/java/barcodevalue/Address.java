package barcodevalue;

/** A barcode's postal address: type (0 unknown, 1 work, 2 home) and its lines. */
public final class Address {
    public final int type;
    public final String[] addressLines;

    public Address(int type, String[] addressLines) {
        this.type = type;
        this.addressLines = addressLines;
    }
}
