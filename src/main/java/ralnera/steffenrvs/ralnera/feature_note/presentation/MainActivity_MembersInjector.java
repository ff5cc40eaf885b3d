/*
 * Gives a MainActivity its analytics helper, taken from a provider stored at construction.
 * injectMembers pulls one value per call and passes it to the static setter.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AnalyticsHelper> analyticsHelperProvider;

  public MainActivity_MembersInjector(Provider<AnalyticsHelper> analyticsHelperProvider) {
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AnalyticsHelper> analyticsHelperProvider) {
    return new MainActivity_MembersInjector(analyticsHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectAnalyticsHelper(instance, analyticsHelperProvider.get());
  }

  public static void injectAnalyticsHelper(MainActivity instance,
      AnalyticsHelper analyticsHelper) {
    // A direct field write, so the field must not be private, and a null helper is stored
    // unchecked.
    instance.analyticsHelper = analyticsHelper;
  }
}
