/*
 * Empty class with no fields, so an instance conveys only its type.
 */
package com.galrafen.you.libs.custom.event;

public class VisitNewEvent {
}
