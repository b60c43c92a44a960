// Stand-in for the Voxel native stream player, the library behind PlayerEngine's native methods
// (none ships with the SDK and nothing loads one): a Robolectric shadow of those natives, registered
// in src/test/resources/robolectric.properties. Connecting reports the stream's size and a rendered
// frame; events and messages are taken while connected; disconnecting ends the stream. A video
// starts at once but none is drawn, and the natives not named here do nothing.
package stubs.voxel;

import com.belriza.api.model.CVMEvent;
import com.belriza.sdk.PlayerEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(PlayerEngine.class)
public class ShadowPlayerEngine {

    @RealObject
    private PlayerEngine engine;

    /** True from connect to disconnect. */
    public volatile boolean connected;

    /** Events and JSON messages taken while connected, in order. */
    public final List<Object> received = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void native_player_connect(long nativePointer, String host, int port, String sessionToken) {
        connected = true;
        engine.onStreamInfoReceived("{\"width\":540,\"height\":960}");
        engine.onRenderReady();
    }

    @Implementation
    protected void native_player_disconnect(long nativePointer) {
        connected = false;
    }

    @Implementation
    protected static boolean native_video_player_start(long nativeVideoPointer, String videoPath) {
        return true;
    }

    @Implementation
    protected void native_send_event(long nativePointer, CVMEvent event, boolean reliable) {
        if (connected) received.add(event);
    }

    @Implementation
    protected void native_send_json(long nativePointer, String jsonData) {
        if (connected) received.add(jsonData);
    }
}
