/*
 * Holds one process-wide, mutable list of JS function wrappers, seeded with a FuncPolicy and a
 * FuncVideoPage. addGlobalWrapper appends to it, and getGlobalWrapper returns the live list itself
 * rather than a copy, so later additions are visible to everyone holding it.
 */
package com.lanvelor.common.fromfn.web;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.policy.FuncPolicy;
import com.lanvelor.common.fromfn.web.videopage.FuncVideoPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FuncConfig {

    private static List<FNJSLib.FuncWrapper> globalWrappers = new ArrayList<FNJSLib.FuncWrapper>(
            Arrays.<FNJSLib.FuncWrapper>asList(new FuncPolicy(), new FuncVideoPage()));

    public static void addGlobalWrapper(FNJSLib.FuncWrapper wrapper) {
        globalWrappers.add(wrapper);
    }

    public static List<FNJSLib.FuncWrapper> getGlobalWrapper() {
        return globalWrappers;
    }
}
