package com.welvaren.net;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SsjjHaiWaiParamsTest {

    @Test
    public void typedReadsTakeObjectsAndText() {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        params.addObj("vkJoinGroupID", Integer.valueOf(42));
        params.add("level", " 7 ");
        params.add("bad", "x");
        params.addObj("open", Boolean.TRUE);
        params.add("flag", "1");
        assertEquals(42, params.getIntParam("vkJoinGroupID"));
        assertEquals(7, params.getIntParam("level"));
        assertEquals(0, params.getIntParam("bad"));
        assertEquals(0, params.getIntParam("missing"));
        assertTrue(params.getBooleanParam("open"));
        assertTrue(params.getBooleanParam("flag"));
        assertFalse(params.getBooleanParam("missing"));
        assertEquals("42", params.getStringParam("vkJoinGroupID"));
        assertEquals("", params.getStringParam("missing"));
        params.clear();
        assertEquals(0, params.getIntParam("vkJoinGroupID"));
        assertTrue(params.toStrMap().isEmpty());
    }
}
