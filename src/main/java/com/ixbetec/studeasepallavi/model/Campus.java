/*
 * Declares an empty model type with no fields or methods of its own.
 */
package com.ixbetec.studeasepallavi.model;

public class Campus {
}
