/*
 * Tests how URL filters read from DTXUrlFilter.N properties rename a web request. Each filter
 * pairs a pattern on the request name with a type, and the first filter that matches decides the
 * name. The helper fills the map index by index, in the form the manager reads.
 */
package com.dynatrace.android.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebReqUrlFilterManagerTest {

    private final Map<String, String> props = new HashMap<>();

    private void filter(int index, String urlName, String type) {
        props.put("DTXUrlFilter." + index + ".UrlName", urlName);
        props.put("DTXUrlFilter." + index + ".Filter", type);
    }

    @Test
    public void theFirstMatchingFilterShapesTheRequestName() throws Exception {
        filter(0, "login", "none");
        filter(1, "^users", "Server");
        filter(2, "^photos", "file");
        filter(3, "^cart", "server+file");
        filter(4, "^orders", "all");
        WebReqUrlFilterManager manager = new WebReqUrlFilterManager(props);
        URL url = new URL("https://api.example.com/v1/users/list");

        // login occurs in users login, so filter 0 matches before ^users is tried, and type none
        // gives null.
        assertNull(manager.getFilteredReqDesc("users login", url));
        // Type Server, written with a capital, gives the host; file gives the last path segment,
        // server+file joins both, and all leaves orders as it was.
        assertEquals("api.example.com", manager.getFilteredReqDesc("users", url));
        assertEquals("list", manager.getFilteredReqDesc("photos", url));
        assertEquals("api.example.com/list", manager.getFilteredReqDesc("cart", url));
        assertEquals("orders", manager.getFilteredReqDesc("orders", url));
        // With a null URL the name is kept even though ^users matches.
        assertEquals("users", manager.getFilteredReqDesc("users", null));
        assertEquals("profile", manager.getFilteredReqDesc("profile", url));
    }

    @Test
    public void badEntriesAreSkippedAndAGapEndsTheList() {
        filter(0, "(", "server");
        filter(1, "users", "somewhere");
        filter(3, "orders", "all");

        // Index 0 has an unparsable pattern and index 1 an unknown type, so both are skipped;
        // index 2 is absent, so index 3 is never read and no filter remains.
        assertFalse(new WebReqUrlFilterManager(props).isFilteringUrls());
    }
}
