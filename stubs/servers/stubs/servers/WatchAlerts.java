// The watch platform stand-in's commands for geofences, home/school alerts, commute alerts, arrival marks.
package stubs.servers;

import java.util.Map;

/** Handlers for geofences, home/school alerts, commute alerts, arrival marks; registered by WatchPlatform. */
final class WatchAlerts {

    private WatchAlerts() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
