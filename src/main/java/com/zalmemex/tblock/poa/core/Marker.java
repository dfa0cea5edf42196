/*
 * Empty class with no fields or methods.
 */
package com.zalmemex.tblock.poa.core;

public class Marker {
}
