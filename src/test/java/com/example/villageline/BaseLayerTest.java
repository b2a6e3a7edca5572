/*
 * Exercises the app's static helpers under Robolectric with a plain Application. The signing test
 * checks which keys are kept, and that the signature depends on both the values and the timestamp.
 * The Postman test registers observers on a shared singleton. The click guard test moves the main
 * looper's clock forward to control how much time has passed.
 */
package com.example.villageline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.villageline.Module.Observer.Observable;
import com.example.villageline.Module.Observer.Observer;
import com.example.villageline.Module.Observer.Postman;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The base layer as the app calls it: request signing, the Postman, JSON maps, the click guard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLayerTest {

    @Test
    public void signedBodyKeepsEntriesSkipsNullsAndSignsTheValues() throws Exception {
        // As the like request builds it: requestToken is still null before it was fetched.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("dynamicId", "d1");
        map.put("userId", "u1");
        map.put("requestToken", null);
        String time = System.currentTimeMillis() + "";
        TreeMap<String, Object> body = SignUtil.getSign(map, time);

        assertEquals("d1", body.get("dynamicId"));
        assertEquals("u1", body.get("userId"));
        assertFalse(body.containsKey("requestToken"));
        assertEquals(time, body.get(SignUtil.TIMESTAMP_KEY));
        String sign = (String) body.get(SignUtil.SIGN_KEY);
        assertNotNull(sign);
        // Four entries: the two values, the timestamp and the sign; the null requestToken is left
        // out.
        assertEquals(4, body.size());
        // Serialising with Gson shows that the dropped key does not come back as a null field.
        String json = new cn.jmessage.support.google.gson.Gson().toJson(body);
        assertTrue(json, json.contains("\"dynamicId\":\"d1\"") && !json.contains("requestToken"));

        // The same map and time give the same sign; a different value or a different timestamp
        // gives another.
        assertEquals(sign, SignUtil.getSign(map, time).get(SignUtil.SIGN_KEY));
        map.put("dynamicId", "d2");
        assertNotEquals(sign, SignUtil.getSign(map, time).get(SignUtil.SIGN_KEY));
        // Here the signed body itself is signed again, with the timestamp plus a trailing 1.
        assertNotEquals(sign, SignUtil.getSign(new TreeMap<>(body), time + "1").get(SignUtil.SIGN_KEY));

        // The web page's datawep call: same signed shape, as JSON text, with the page's timestamp.
        String mui = SignUtil.getSign_mui(PublicMethods.jsonToMap(
                "{\"dynamicId\":\"d2\",\"userId\":\"u1\",\"timestamp\":\"" + time + "\"}"));
        // getSign_mui reads the timestamp from the page's own map, so with d2 and the same time
        // its sign must match getSign on the updated map.
        Map<?, ?> page = new com.google.gson.Gson().fromJson(mui, Map.class);
        assertEquals("d2", page.get("dynamicId"));
        assertEquals(SignUtil.getSign(map, time).get(SignUtil.SIGN_KEY), page.get(SignUtil.SIGN_KEY));
    }

    @Test
    public void postmanForwardsEveryEventToEveryObserver() {
        Observable postman = Postman.getInstance();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        Observer a = recorder(first, false);
        Observer stale = recorder(new ArrayList<>(), true);
        Observer b = recorder(second, false);
        postman.add(a);
        // The throwing observer sits between the two recorders, so the asserts below require
        // delivery to carry on past a throw to the observers after it.
        postman.add(stale);
        postman.add(b);
        try {
            postman.focus("u1");
            postman.cancel_focus("u2");
            postman.delete("u3");
            postman.refresh();
            List<String> expected = Arrays.asList("focus u1", "cancel_focus u2", "delete u3", "refresh");
            assertEquals(expected, first);
            assertEquals(expected, second);

            // Once a is removed, only b hears the refresh: first stays at 4 events and second
            // reaches 5.
            postman.remove(a);
            postman.refresh();
            assertEquals(4, first.size());
            assertEquals(5, second.size());
        } finally {
            // Postman is a process-wide singleton, so all three observers are removed even when an
            // assert fails, and a is removed a second time here.
            postman.remove(a);
            postman.remove(stale);
            postman.remove(b);
        }
    }

    /** Records each event; a stale one throws as a fragment with unbound views would. */
    private static Observer recorder(List<String> events, boolean stale) {
        return new Observer() {
            private void on(String event) {
                if (stale) {
                    throw new NullPointerException("view unbound");
                }
                events.add(event);
            }

            @Override
            public void focus(String userId) {
                on("focus " + userId);
            }

            @Override
            public void cancel_focus(String userId) {
                on("cancel_focus " + userId);
            }

            @Override
            public void delete(String id) {
                on("delete " + id);
            }

            @Override
            public void refresh() {
                on("refresh");
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonToMapTurnsNestedObjectsIntoTreeMaps() throws Exception {
        // The shape of user/getUserListData's data: user name -> member object.
        TreeMap<String, Object> members = PublicMethods.jsonToMap(
                "{\"u1\":{\"realName\":\"张三\",\"headImg\":null,\"tags\":[1,{\"k\":\"v\"}]},\"count\":1}");
        // Nested objects come back as TreeMap, and arrays as List.
        TreeMap<String, Object> u1 = (TreeMap<String, Object>) members.get("u1");
        assertEquals("张三", u1.get("realName"));
        assertTrue(u1.containsKey("headImg"));
        // A JSON null keeps its key with a null value.
        assertNull(u1.get("headImg"));
        List<Object> tags = (List<Object>) u1.get("tags");
        // The expected value boxes to Integer, so the number must come back as an Integer, not a
        // Double.
        assertEquals(1, tags.get(0));
        assertEquals("v", ((TreeMap<String, Object>) tags.get(1)).get("k"));
        assertEquals(1, members.get("count"));
    }

    @Test
    public void isFastDoubleClickDropsOnlyTheQuickRepeat() {
        // Moving the simulated clock on by a second clears any click time left from earlier calls,
        // so the first click counts as a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PublicMethods.isFastDoubleClick());
        // An immediate repeat, with no time passed, is reported as a double click.
        assertTrue(PublicMethods.isFastDoubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms a click passes again, so the guard's window is no longer than that.
        assertFalse(PublicMethods.isFastDoubleClick());
    }
}
