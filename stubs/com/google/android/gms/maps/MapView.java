// Stand-in for the maps service: the map renderer is not rebuilt (see README). A plain view that
// draws no map and hands a GoogleMap to its callback on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleMap()));
    }
}
