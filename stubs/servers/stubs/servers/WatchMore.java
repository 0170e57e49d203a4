// The watch platform stand-in's commands for steps, games, phone credit, insurance, notices, feedback.
package stubs.servers;

import java.util.Map;

/** Handlers for steps, games, phone credit, insurance, notices, feedback; registered by WatchPlatform. */
final class WatchMore {

    private WatchMore() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
