/*
 * Stand-in for ksoap2's SoapObject (the library is served by no registry here).
 * MainActivity only declares a field of this type, so the class is empty.
 */
package org.ksoap2.serialization;

public class SoapObject {
}
