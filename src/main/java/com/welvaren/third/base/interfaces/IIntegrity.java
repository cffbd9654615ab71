/*
 * Adds nothing to PurchaseProvider. Integrity work runs entirely through init and invoke.
 */
package com.welvaren.third.base.interfaces;

public interface IIntegrity extends PurchaseProvider {
}
