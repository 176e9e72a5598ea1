/*
 * Empty class with no fields, methods or behaviour.
 */
package com.welsatix.ardilansongs.models;

public class Quote {
}
