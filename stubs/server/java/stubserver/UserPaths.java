package stubserver;

import java.util.Map;

/** Paths of the stub server added for the screens of one part of the app (see StubServer's list). */
final class UserPaths {
    private UserPaths() {
    }

    static void register(Map<String, StubServer.Api> routes) {
    }
}
