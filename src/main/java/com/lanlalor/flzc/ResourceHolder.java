/*
 * Empty final class with no members or behaviour.
 */
package com.lanlalor.flzc;

public final class ResourceHolder {
}
