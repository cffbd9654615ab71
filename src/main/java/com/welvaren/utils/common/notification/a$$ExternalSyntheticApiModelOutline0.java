/*
 * Holds one static method m() whose body does nothing.
 */
package com.welvaren.utils.common.notification;

public abstract class a$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m() {
    }
}
