// The watch platform stand-in's commands for positions: latest, real time, all watches, history, Wi-Fi correction.
package stubs.servers;

import java.util.Map;

/** Handlers for positions: latest, real time, all watches, history, Wi-Fi correction; registered by WatchPlatform. */
final class WatchLocation {

    private WatchLocation() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
