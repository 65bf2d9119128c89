/*
 * An empty type with no fields or methods of its own, only the implicit constructor.
 */
package com.ixbetec.studeasepallavi.model;

public class UserType {
}
