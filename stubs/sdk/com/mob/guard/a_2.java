// Stand-in for MobTech's guard server calls (which other apps' guards to wake, and the outcome):
// no server here, so there is nothing to wake and nothing to report.
package com.mob.guard;

import java.util.HashMap;
import java.util.List;

public class a_2 {

    public static HashMap<String, Object> a(List<String> pkgList) {
        return new HashMap<>();
    }

    public static void a(List<String> bindList, List<String> failList) {
    }
}
