// The watch platform stand-in's commands for Bluetooth friends and firmware.
package stubs.servers;

import java.util.Map;

/** Handlers for Bluetooth friends and firmware; registered by WatchPlatform. */
final class WatchBle {

    private WatchBle() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
