/*
 * Empty event class; its type alone is what subscribers receive and match on.
 */
package com.obnonex.vlog.me.event;

public class RealAuthEvent {
}
