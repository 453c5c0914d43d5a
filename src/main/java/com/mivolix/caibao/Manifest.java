/*
 * Holds the permission name string used for JPush push messages.
 */
package com.mivolix.caibao;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.mivolix.caibao.permission.JPUSH_MESSAGE";

  }
}
