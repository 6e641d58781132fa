/*
 * Part of the stand-in backend server (see StubServer): the web host's pages and the local pages' data (teams, members, needs, users, services), help and feedback, agreements.
 */
package com.dalrario.lanfutun.stub;

class WebRoutes {

    static void register(StubServer server) {
    }
}
