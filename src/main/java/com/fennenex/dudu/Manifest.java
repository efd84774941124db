/*
 * Defines the app's custom permission name for receiving push messages.
 */
package com.fennenex.dudu;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.fennenex.dudu.permission.MIPUSH_RECEIVE";
  }
}
