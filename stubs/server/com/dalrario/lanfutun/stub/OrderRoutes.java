/*
 * Part of the stand-in backend server (see StubServer): hire orders and their states, enquiries, attachments of delivered work.
 */
package com.dalrario.lanfutun.stub;

class OrderRoutes {

    static void register(StubServer server) {
    }
}
