/*
 * Builds OverviewViewModel objects for Dagger from two stored providers. Each get() call reads the
 * server use cases first, then the client use cases, and passes both to newInstance(). create()
 * wraps the providers in a new factory. newInstance() builds the view model directly when the
 * caller already holds both dependencies.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.overview;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases;
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases;

public final class OverviewViewModel_Factory implements Factory<OverviewViewModel> {
  /**
   * Providers are stored unresolved, so no use case is looked up until get() runs.
   */
  private final Provider<ServerUseCases> serverUseCasesProvider;

  private final Provider<ClientUseCases> clientUseCasesProvider;

  public OverviewViewModel_Factory(Provider<ServerUseCases> serverUseCasesProvider,
      Provider<ClientUseCases> clientUseCasesProvider) {
    this.serverUseCasesProvider = serverUseCasesProvider;
    this.clientUseCasesProvider = clientUseCasesProvider;
  }

  @Override
  public OverviewViewModel get() {
    return newInstance(serverUseCasesProvider.get(), clientUseCasesProvider.get());
  }

  public static OverviewViewModel_Factory create(
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<ClientUseCases> clientUseCasesProvider) {
    return new OverviewViewModel_Factory(serverUseCasesProvider, clientUseCasesProvider);
  }

  public static OverviewViewModel newInstance(ServerUseCases serverUseCases,
      ClientUseCases clientUseCases) {
    return new OverviewViewModel(serverUseCases, clientUseCases);
  }
}
