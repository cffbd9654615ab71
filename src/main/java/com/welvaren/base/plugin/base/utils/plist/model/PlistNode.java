package com.welvaren.base.plugin.base.utils.plist.model;

/**
 * The plist document: its one root value.
 */
public class PlistNode {
    private final PlistValue root;

    public PlistNode(PlistValue root) {
        this.root = root;
    }

    public PlistValue getRoot() {
        return root;
    }
}
