package com.mob.guard;

public final class R {

    private R() {
    }

    public final static class string {
        public static final int app_name = 0x7f100178;

        private string() {
        }
    }
}
