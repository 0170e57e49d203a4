// The watch platform stand-in's commands for the watch's settings.
package stubs.servers;

import java.util.Map;

/** Handlers for the watch's settings; registered by WatchPlatform. */
final class WatchSettings {

    private WatchSettings() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
