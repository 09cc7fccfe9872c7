/*
 * Static hook entry points for DeviceCard; every body is empty, so each call has no effect, and
 * the private constructor blocks instances.
 */
package com.meizu.widget.card;

import android.content.Intent;

/** The default reactions of a DeviceCard, for Java cards that override a hook and still run its default. */
final class CardDispatcher {
    private CardDispatcher() {
    }

    static void onActivityResult(DeviceCard<?> card, int requestCode, int resultCode, Intent data) {
    }

    static void onDestroy(DeviceCard<?> card) {
    }

    static void onVisibilityChanged(DeviceCard<?> card, int cmd) {
    }

    static void onNewIntent(DeviceCard<?> card, Intent intent) {
    }

    static void onStateChanged(DeviceCard<?> card, int cmd) {
    }
}
