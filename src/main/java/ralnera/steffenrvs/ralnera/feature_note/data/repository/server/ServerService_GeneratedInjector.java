/*
 * Declares a hook that receives a ServerService and injects its members.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.server;

public interface ServerService_GeneratedInjector {
  void injectServerService(ServerService serverService);
}
