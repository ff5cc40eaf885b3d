/*
 * Sets a ServerService's server configuration repository from a provider captured at construction.
 * injectMembers fetches a value from that provider each time it runs and passes it to the static
 * setter, which writes the field directly, so the field must be reachable from this package.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository.server;

import dagger.MembersInjector;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository;

public final class ServerService_MembersInjector implements MembersInjector<ServerService> {
  private final Provider<ServerConfigurationRepository> serverConfigurationRepositoryProvider;

  public ServerService_MembersInjector(
      Provider<ServerConfigurationRepository> serverConfigurationRepositoryProvider) {
    this.serverConfigurationRepositoryProvider = serverConfigurationRepositoryProvider;
  }

  public static MembersInjector<ServerService> create(
      Provider<ServerConfigurationRepository> serverConfigurationRepositoryProvider) {
    return new ServerService_MembersInjector(serverConfigurationRepositoryProvider);
  }

  @Override
  public void injectMembers(ServerService instance) {
    // Each injection calls get again, so repeated injection can assign a different instance unless
    // the provider returns the same one.
    injectServerConfigurationRepository(instance, serverConfigurationRepositoryProvider.get());
  }

  public static void injectServerConfigurationRepository(ServerService instance,
      ServerConfigurationRepository serverConfigurationRepository) {
    instance.serverConfigurationRepository = serverConfigurationRepository;
  }
}
