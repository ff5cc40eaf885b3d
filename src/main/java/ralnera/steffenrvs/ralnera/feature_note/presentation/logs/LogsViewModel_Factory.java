/*
 * Builds LogsViewModel instances from four providers: LogsUseCases, ServerUseCases, ClientUseCases
 * and SavedStateHandle. create() wires the providers into a factory. Each get() reads one value
 * from every provider and passes them to newInstance, which calls the constructor. A caller
 * holding its own four arguments can call newInstance directly.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases;
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsUseCases;
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases;

public final class LogsViewModel_Factory implements Factory<LogsViewModel> {
  private final Provider<LogsUseCases> logsUseCasesProvider;

  private final Provider<ServerUseCases> serverUseCasesProvider;

  private final Provider<ClientUseCases> clientUseCasesProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Only stores the providers, without calling them, so nothing is resolved until get().
   */
  public LogsViewModel_Factory(Provider<LogsUseCases> logsUseCasesProvider,
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.logsUseCasesProvider = logsUseCasesProvider;
    this.serverUseCasesProvider = serverUseCasesProvider;
    this.clientUseCasesProvider = clientUseCasesProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LogsViewModel get() {
    // A new view model results from each call. The argument order must match the constructor:
    // logs, server, client, then saved state.
    return newInstance(logsUseCasesProvider.get(), serverUseCasesProvider.get(), clientUseCasesProvider.get(), savedStateHandleProvider.get());
  }

  public static LogsViewModel_Factory create(Provider<LogsUseCases> logsUseCasesProvider,
      Provider<ServerUseCases> serverUseCasesProvider,
      Provider<ClientUseCases> clientUseCasesProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LogsViewModel_Factory(logsUseCasesProvider, serverUseCasesProvider, clientUseCasesProvider, savedStateHandleProvider);
  }

  public static LogsViewModel newInstance(LogsUseCases logsUseCases, ServerUseCases serverUseCases,
      ClientUseCases clientUseCases, SavedStateHandle savedStateHandle) {
    return new LogsViewModel(logsUseCases, serverUseCases, clientUseCases, savedStateHandle);
  }
}
