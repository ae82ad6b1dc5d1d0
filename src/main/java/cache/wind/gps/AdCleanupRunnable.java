/*
 * Dismisses MainActivity's ad popup if it is showing, then clears the reference; a popup that
 * exists but is not showing is kept.
 */
package cache.wind.gps;

class AdCleanupRunnable implements Runnable {
    final MainActivity activity;

    AdCleanupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if ((activity.adPopup != null) && (activity.adPopup.isShowing())) {
                activity.adPopup.dismiss();
                activity.adPopup = null;
            }
        } catch (Exception e) {
            // A dismiss that throws still drops the reference.
            activity.adPopup = null;
        }
    }
}
