/*
 * Has a single call, get, which returns the value as a string.
 */
package com.meizu.nebula.event;

/** Supplies a device value (id or serial number) in place of the PhoneUtils default. */
public interface IHook
{
    String get();
}
