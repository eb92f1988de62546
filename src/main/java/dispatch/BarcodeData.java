package dispatch;

import android.graphics.Point;

/**
 * The raw detection of one barcode as the ML Kit detector fills it; a typed value is non-null
 * only for the barcode's value type.
 */
public final class BarcodeData {
    public int format;
    public String rawValue;
    public byte[] rawBytes;
    public String displayValue;
    public Point[] cornerPoints;
    public int valueType;
    public EmailData email;
    public PhoneData phone;
    public SmsData sms;
    public WifiData wifi;
    public UrlData url;
    public GeoData geoPoint;
    public CalendarData calendarEvent;
    public ContactData contactInfo;
    public LicenseData driverLicense;
}
