package com.welvaren.net;

/** Stands for Helper's hidden class and method names; hands the text back as it is. */
final class StringLookup {
    static String lookup(String text) {
        return text;
    }
}
