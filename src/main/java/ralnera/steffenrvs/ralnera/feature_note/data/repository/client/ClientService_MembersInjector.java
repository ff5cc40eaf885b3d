/*
 * Sets a ClientService's client configuration repository from a provider captured at construction.
 * injectMembers fetches a value from that provider each time it runs and passes it to the static
 * setter, which writes the field directly, so the field must be reachable from this package.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.client;

import dagger.MembersInjector;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository;

public final class ClientService_MembersInjector implements MembersInjector<ClientService> {
  private final Provider<ClientConfigurationRepository> clientConfigurationRepositoryProvider;

  public ClientService_MembersInjector(
      Provider<ClientConfigurationRepository> clientConfigurationRepositoryProvider) {
    this.clientConfigurationRepositoryProvider = clientConfigurationRepositoryProvider;
  }

  public static MembersInjector<ClientService> create(
      Provider<ClientConfigurationRepository> clientConfigurationRepositoryProvider) {
    return new ClientService_MembersInjector(clientConfigurationRepositoryProvider);
  }

  @Override
  public void injectMembers(ClientService instance) {
    // Each injection calls get again, so repeated injection can assign a different instance unless
    // the provider returns the same one.
    injectClientConfigurationRepository(instance, clientConfigurationRepositoryProvider.get());
  }

  public static void injectClientConfigurationRepository(ClientService instance,
      ClientConfigurationRepository clientConfigurationRepository) {
    instance.clientConfigurationRepository = clientConfigurationRepository;
  }
}
