/*
 * Opens Flutter routes from native taps and from a local web page, and checks each on the shared
 * engine. routeOpenedBy consumes the intent a tap started and builds LFTFlutterActivity from it.
 * It then asserts that the screen's FlutterView is attached to the very engine LFTFlutterUtil
 * holds, and reads the last route pushed on that engine's navigation channel. The route parameters
 * are read from the last method call on the engine's binary messenger. Each tap needs exactly one
 * routeOpenedBy call, because the call consumes its intent.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.common.LFTBaseWebViewEx;
import com.dalrario.lanfutun.activity.common.LFTFlutterActivity;
import com.dalrario.lanfutun.flutter.LFTFlutterUtil;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Flutter routes open on the engine MyApp caches and starts; the stand-in engine ends the run there. */
public class FlutterTest extends WebTestCase {

    /** Opens the Flutter screen the tap started, checks it shows the cached engine, and gives the route it reached. */
    private static String routeOpenedBy(Activity from) {
        // Throws a NullPointerException if the tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LFTFlutterActivity.class.getName(), intent.getComponent().getClassName());
        LFTFlutterActivity screen = Robolectric.buildActivity(LFTFlutterActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // assertSame demands the identical engine instance, not just an equal one, so every screen
        // must reuse the cached engine.
        assertSame(engine(), ((FlutterView) content.getChildAt(0)).getAttachedFlutterEngine());
        // Only the most recent route is kept, so it must be read right after the screen opens.
        return engine().getNavigationChannel().lastRoute;
    }

    /** The engine LFTFlutterUtil holds: the first one MyApp cached in this process. */
    private static FlutterEngine engine() {
        return LFTFlutterUtil.getInstance().getFlutterEngine();
    }

    @Test
    public void tapsOpenTheirRoutesWithTheirParameters() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_need).performClick();
        assertEquals("/need/post", routeOpenedBy(main));
        // A set entrypoint shows the engine has started running Dart code.
        assertNotNull(engine().getDartExecutor().entrypoint);
        // The parameters reach Dart as a route_params method call, sent in addition to the route
        // push.
        assertEquals("route_params", engine().getDartExecutor().getBinaryMessenger().lastMethodCall.method);
        main.findViewById(R.id.tab_bigou).performClick();
        assertEquals("bigou", routeOpenedBy(main));

        main.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);
        // These three entries sit on the fourth tab, so that tab is opened first.
        main.findViewById(R.id.layout_user_taskcoll).performClick();
        assertEquals("mycollections", routeOpenedBy(main));
        main.findViewById(R.id.my_need_lay).performClick();
        assertEquals("/myneed", routeOpenedBy(main));
        main.findViewById(R.id.lay_myteam).performClick();
        assertEquals("/myteam", routeOpenedBy(main));

        // A local page opens a provider's services with the provider's uid.
        LFTBaseWebViewEx page = Robolectric.buildActivity(LFTBaseWebViewEx.class,
                LFTBaseWebViewEx.createIntent(RuntimeEnvironment.getApplication(), new HashMap<>(), "beginneed.html")).setup().get();
        // The frame command nests a second params object holding the route and the uid that end up
        // in the Flutter call.
        pageCalls(page.findViewById(R.id.webView), "{'name':'frame_cmd','params':{'cmd_name':'navigation_to','view_name':'flutter','params':{'route':'user/services','uid':2}}}");
        assertEquals("user/services", routeOpenedBy(page));
        // The uid arrives in the call's argument map as the Integer 2, the same value the page's
        // JSON gave.
        assertEquals(2, ((Map<?, ?>) engine().getDartExecutor().getBinaryMessenger().lastMethodCall.arguments).get("uid"));
    }
}
