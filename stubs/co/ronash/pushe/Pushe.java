package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the Pushe push-notification service, which cannot be had here. initialize does
 * nothing, so G can start; no notification is ever received.
 */
public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}
