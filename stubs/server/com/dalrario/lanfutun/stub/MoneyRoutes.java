/*
 * Part of the stand-in backend server (see StubServer): tunb, tunb orders and payment, wallet, promotion income.
 */
package com.dalrario.lanfutun.stub;

class MoneyRoutes {

    static void register(StubServer server) {
    }
}
