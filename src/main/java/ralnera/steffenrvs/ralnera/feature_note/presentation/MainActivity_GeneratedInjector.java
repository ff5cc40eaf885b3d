/*
 * Declares a hook that receives a MainActivity and injects its members.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
