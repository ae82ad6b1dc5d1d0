package cache.wind.gps;

import android.content.DialogInterface;

/**
 * Closes the dialog that tells the map cannot be shown.
 */
class MapDialogClickListener implements DialogInterface.OnClickListener {
    final MapReadyListener mapReadyListener;

    MapDialogClickListener(MapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing is all a click does, whichever button was pressed.
        dialog.dismiss();
    }
}
