/*
 * Declares a hook that receives a ClientService and injects its members.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.client;

public interface ClientService_GeneratedInjector {
  void injectClientService(ClientService clientService);
}
