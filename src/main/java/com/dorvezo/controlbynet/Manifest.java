/*
 * Declares an empty nested permission holder; neither class has any members.
 */
package com.dorvezo.controlbynet;

public final class Manifest {

    public static final class permission {
    }
}
