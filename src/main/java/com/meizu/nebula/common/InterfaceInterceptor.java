/*
 * Declares start, stop and token calls; AndroidInterceptor ignores registrations made outside
 * start and stop.
 */
package com.meizu.nebula.common;

/** Keeps named tokens (who holds an interface open, and for which event) while the event system runs. */
public interface InterfaceInterceptor
{
    void start();

    void stop();

    void registerToken(String token, int eventId);

    void unregisterToken(String token);
}
