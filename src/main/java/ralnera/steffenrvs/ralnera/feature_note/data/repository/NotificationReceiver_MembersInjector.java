/*
 * Fills a NotificationReceiver's server and client configuration repository fields from two
 * providers captured when the injector is built. Either create or the constructor stores the
 * providers. injectMembers then asks each provider for a value at call time and hands it to the
 * matching static setter, which assigns the receiver's field directly. The static setters can also
 * be called on their own to set a single field without going through the providers.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository;

import dagger.MembersInjector;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository;
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository;

public final class NotificationReceiver_MembersInjector implements MembersInjector<NotificationReceiver> {
  private final Provider<ServerConfigurationRepository> serverConfigurationRepositoryProvider;

  private final Provider<ClientConfigurationRepository> clientConfigurationRepositoryProvider;

  public NotificationReceiver_MembersInjector(
      Provider<ServerConfigurationRepository> serverConfigurationRepositoryProvider,
      Provider<ClientConfigurationRepository> clientConfigurationRepositoryProvider) {
    this.serverConfigurationRepositoryProvider = serverConfigurationRepositoryProvider;
    this.clientConfigurationRepositoryProvider = clientConfigurationRepositoryProvider;
  }

  public static MembersInjector<NotificationReceiver> create(
      Provider<ServerConfigurationRepository> serverConfigurationRepositoryProvider,
      Provider<ClientConfigurationRepository> clientConfigurationRepositoryProvider) {
    return new NotificationReceiver_MembersInjector(serverConfigurationRepositoryProvider, clientConfigurationRepositoryProvider);
  }

  @Override
  public void injectMembers(NotificationReceiver instance) {
    // Each call fetches from the providers afresh, so whether a receiver shares a repository with
    // others depends on what the providers return. The server field is set before the client
    // field.
    injectServerConfigurationRepository(instance, serverConfigurationRepositoryProvider.get());
    injectClientConfigurationRepository(instance, clientConfigurationRepositoryProvider.get());
  }

  public static void injectServerConfigurationRepository(NotificationReceiver instance,
      ServerConfigurationRepository serverConfigurationRepository) {
    // The field is written directly, so it must be visible from this package. A null argument is
    // stored as is, and a null instance throws NullPointerException.
    instance.serverConfigurationRepository = serverConfigurationRepository;
  }

  public static void injectClientConfigurationRepository(NotificationReceiver instance,
      ClientConfigurationRepository clientConfigurationRepository) {
    instance.clientConfigurationRepository = clientConfigurationRepository;
  }
}
