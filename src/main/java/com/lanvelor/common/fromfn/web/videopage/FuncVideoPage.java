package com.lanvelor.common.fromfn.web.videopage;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;

/**
 * The video page's global JS functions; the pages call none yet, so it adds only its name to the
 * global set.
 */
public class FuncVideoPage extends FNJSLib.CustomFuncWrapper {
}
