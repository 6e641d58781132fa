/*
 * Part of the stand-in backend server (see StubServer): home services and search, providers, follows, location, map places, cities.
 */
package com.dalrario.lanfutun.stub;

class DiscoverRoutes {

    static void register(StubServer server) {
    }
}
