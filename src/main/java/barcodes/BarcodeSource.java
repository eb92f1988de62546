package barcodes;

import android.graphics.Point;
import android.graphics.Rect;

import barcodevalue.DriverLicense;
import barcodevalue.Email;
import barcodevalue.GeoPoint;
import barcodevalue.Phone;

import com.amap.api.col._3sl.U5_2;

import links.UrlBookmark;

import model.ValueHolder;

import wifi.WifiNetwork;

/**
 * ML Kit's barcode source: one detected barcode's fields, each typed value built from the raw
 * detection data on request (null when the barcode carries no such value).
 */
public interface BarcodeSource {
    Rect getBoundingBox();

    Point[] getCornerPoints();

    String getRawValue();

    byte[] getRawBytes();

    String getDisplayValue();

    int getFormat();

    int getValueType();

    Email getEmail();

    Phone getPhone();

    U5_2 getSms();

    WifiNetwork getWifi();

    UrlBookmark getUrl();

    GeoPoint getGeoPoint();

    /** summary, description, location, organizer, status, start, end. */
    ValueHolder getCalendarEvent();

    /** name, organization, title, phones, emails, urls, addresses. */
    ValueHolder getContactInfo();

    DriverLicense getDriverLicense();
}
