package marker;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/** Receives a marker's settings one by one (the map plugin's marker options sink). */
public interface MarkerSink {
    void setAlpha(float alpha);

    void setAnchor(float anchorU, float anchorV);

    void setDraggable(boolean draggable);

    void setFlat(boolean flat);

    void setIcon(BitmapDescriptor bitmapDescriptor);

    void setInfoWindowEnabled(boolean enabled);

    void setPosition(LatLng latLng);

    void setRotation(float rotation);

    void setSnippet(String snippet);

    void setTitle(String title);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
