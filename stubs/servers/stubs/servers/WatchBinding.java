// The watch platform stand-in's commands for binding watches: add, update, delete, avatars, bound users, admin, unbind.
package stubs.servers;

import java.util.Map;

/** Handlers for binding watches: add, update, delete, avatars, bound users, admin, unbind; registered by WatchPlatform. */
final class WatchBinding {

    private WatchBinding() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
