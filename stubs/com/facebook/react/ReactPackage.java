/*
 * Plain stand-in for React Native's ReactPackage (com.facebook.react): React Native needs Android
 * native libraries that cannot load on this JVM, so packages contribute nothing here.
 */
package com.facebook.react;

public interface ReactPackage {
}
