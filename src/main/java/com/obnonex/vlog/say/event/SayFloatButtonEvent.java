/*
 * Declares an empty class with no fields or methods, so an instance carries only its type.
 */
package com.obnonex.vlog.say.event;

public class SayFloatButtonEvent {
}
