/*
 * Part of the stand-in backend server (see StubServer): the paths of the legacy static api layer.
 */
package com.dalrario.lanfutun.stub;

class LegacyRoutes {

    static void register(StubServer server) {
    }
}
