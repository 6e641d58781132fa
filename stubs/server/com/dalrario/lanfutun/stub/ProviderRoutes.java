/*
 * Part of the stand-in backend server (see StubServer): my services and their prices, listing locations, the tunke card and keywords.
 */
package com.dalrario.lanfutun.stub;

class ProviderRoutes {

    static void register(StubServer server) {
    }
}
