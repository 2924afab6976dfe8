// Stand-in for the AMap 3D map SDK's map: markers, camera, location layer and listeners kept in memory.
package com.amap.api.maps;

import android.graphics.Color;
import android.location.Location;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    private float zoom = 10;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapTouchListener touchListener;
    private View infoWindow;
    private Marker infoWindowMarker;
    private int markerCount;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Stored but never used here, whereas AMap draws the location dot in this style.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Only the zoom is kept and nothing is redrawn here, while AMap moves the visible map.
     */
    public void moveCamera(CameraUpdate update) {
        zoom = update.zoom;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning the location layer on activates the location source, turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled || locationSource == null) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Called once the view is on screen. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** Each marker is a clickable label in the map view, with the marker as its tag. */
    public Marker addMarker(MarkerOptions options) {
        final TextView label = new TextView(view.getContext());
        final Marker marker = new Marker("Marker" + (++markerCount), options) {
            @Override
            public void showInfoWindow() {
                AMap.this.showInfoWindow(this);
            }

            @Override
            public void destroy() {
                view.markerLayer.removeView(label);
                if (infoWindowMarker == this) {
                    view.removeView(infoWindow);
                    infoWindowMarker = null;
                }
            }
        };
        label.setText(marker.getTitle());
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFFD84315);
        label.setPadding(12, 6, 12, 6);
        label.setMinWidth(24);
        label.setTag(marker);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener does not take the click, the map opens the marker's info window.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        // Labels stack in a vertical list and ignore the marker's position, unlike AMap, which
        // draws each marker at its coordinate on the map.
        view.markerLayer.addView(label);
        return marker;
    }

    /** The adapter's window, or its contents, goes in the middle of the map; one window at a time. */
    private void showInfoWindow(final Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // With no adapter, or with both adapter calls giving null, nothing shows here, while AMap
        // then shows its default window with title and snippet.
        if (window == null) {
            return;
        }
        view.removeView(infoWindow);
        infoWindow = window;
        infoWindowMarker = marker;
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // The window sits in the middle of the map, not above its marker as in AMap.
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
