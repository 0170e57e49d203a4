// The watch platform stand-in's commands for voice, text, emoticon and photo messages.
package stubs.servers;

import java.util.Map;

/** Handlers for voice, text, emoticon and photo messages; registered by WatchPlatform. */
final class WatchChat {

    private WatchChat() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
    }
}
