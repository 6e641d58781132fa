/*
 * Part of the stand-in backend server (see StubServer): basic info, avatar, nickname, title, introduction, real-name, skill tags.
 */
package com.dalrario.lanfutun.stub;

class ProfileRoutes {

    static void register(StubServer server) {
    }
}
