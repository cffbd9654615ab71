/*
 * Keeps a stack of open containers. Each new value goes into the dict on top of the stack under
 * the pending key, and the key is then cleared. The first value seen with an empty stack becomes
 * the document root. Arrays are pushed as plain PlistValue, not PlistDict, so add() has no map to
 * put their children in.
 */
package com.welvaren.base.plugin.base.utils.plist;

import com.welvaren.base.plugin.base.utils.plist.model.PlistDict;
import com.welvaren.base.plugin.base.utils.plist.model.PlistNode;
import com.welvaren.base.plugin.base.utils.plist.model.PlistType;
import com.welvaren.base.plugin.base.utils.plist.model.PlistValue;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds the plist tree from the parser's events. Array items are not kept.
 */
public class PlistBuilder {
    private final Deque<PlistValue> stack = new ArrayDeque<>();
    private PlistNode plist;
    private String key;

    void startContainer(PlistType type) {
        // Arrays become a plain ARRAY value with empty text.
        PlistValue value = type == PlistType.DICT ? new PlistDict() : new PlistValue(type, "");
        // Added before the push, so a container is stored in its parent before its own children
        // arrive.
        add(value);
        stack.push(value);
    }

    void endContainer() {
        // An unmatched end event is ignored instead of throwing on an empty stack.
        if (!stack.isEmpty()) {
            stack.pop();
        }
    }

    void key(String name) {
        key = name;
    }

    void value(PlistType type, String text) {
        add(new PlistValue(type, text));
    }

    private void add(PlistValue value) {
        if (stack.isEmpty()) {
            // Only the first top-level value is kept; later ones are dropped.
            if (plist == null) {
                plist = new PlistNode(value);
            }
        } else if (stack.peek() instanceof PlistDict && key != null) {
            ((PlistDict) stack.peek()).put(key, value);
        }
        // Each key serves one value. In <key>a</key><string>x</string><string>y</string>, a maps
        // to x and y is dropped.
        key = null;
    }

    public PlistNode getPlist() {
        return plist;
    }
}
