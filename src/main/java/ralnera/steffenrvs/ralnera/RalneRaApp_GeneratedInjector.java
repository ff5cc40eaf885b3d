/*
 * Declares one method through which a component injects a RalneRaApp.
 */
package ralnera.steffenrvs.ralnera;

public interface RalneRaApp_GeneratedInjector {
  void injectRalneRaApp(RalneRaApp ralneRaApp);
}
