/*
 * A map item for one parking-notice area: a fixed name plus an address, id and point, and the
 * marker icon, vertical offset and z-index the map draws it with, all set after construction.
 */
package y6;

import com.meizu.flyme.find.geo.MapItem;

/**
 * A parking-notice area: a named place the user picked, drawn on the map as a marker.
 */
public class CustomArea extends MapItem {
    private final String name;
    private String address = "";
    /**
     * Stays -1 until setId; areas built from a search place keep -1, while stored ones take the
     * ParkingPosition's id.
     */
    private int id = -1;
    private int markerIcon;
    private int markerOffsetY;
    private int zIndex;

    public CustomArea(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setPosition(double latitude, double longitude) {
        // latitude and longitude are fields inherited from MapItem; this class only reads and
        // writes them.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setMarkerIcon(int markerIcon) {
        this.markerIcon = markerIcon;
    }

    public void setMarkerOffsetY(int markerOffsetY) {
        this.markerOffsetY = markerOffsetY;
    }

    public int getMarkerOffsetY() {
        return markerOffsetY;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    @Override
    public int getIconResource() {
        // The marker drawable is whatever setMarkerIcon stored, 0 until then.
        return markerIcon;
    }
}
