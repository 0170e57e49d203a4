// The watch platform stand-in's commands for family numbers and contacts.
package stubs.servers;

import java.util.Map;

/** Handlers for family numbers and contacts; registered by WatchPlatform. */
final class WatchFamily {

    private WatchFamily() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
