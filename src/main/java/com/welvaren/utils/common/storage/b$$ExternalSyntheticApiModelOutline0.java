/*
 * Declares an abstract class with no members and no behavior.
 */
package com.welvaren.utils.common.storage;

public abstract class b$$ExternalSyntheticApiModelOutline0 {
}
