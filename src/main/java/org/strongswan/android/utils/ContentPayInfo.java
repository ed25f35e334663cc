/*
 * Declares a public class with no fields, methods or behaviour of its own.
 */
package org.strongswan.android.utils;

public class ContentPayInfo {
}
