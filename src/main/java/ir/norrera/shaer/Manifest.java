/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant, built on the same
 * application id as BuildConfig.
 */
package ir.norrera.shaer;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE="ir.norrera.roodaki.demo.permission.C2D_MESSAGE";
  }
}
