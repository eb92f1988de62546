package barcodevalue;

/** A barcode's phone number and its type (0 unknown, 1 work, 2 home, 3 fax, 4 mobile). */
public final class Phone {
    public final String number;
    public final int type;

    public Phone(String number, int type) {
        this.number = number;
        this.type = type;
    }
}
