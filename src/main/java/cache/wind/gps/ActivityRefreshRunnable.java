/*
 * Runnable that calls refresh() on the MainActivity it was given.
 */
package cache.wind.gps;

class ActivityRefreshRunnable implements Runnable {
    final MainActivity activity;

    ActivityRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
