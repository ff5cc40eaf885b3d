/*
 * Declares a hook that receives a NotificationReceiver and injects its members.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.repository;

public interface NotificationReceiver_GeneratedInjector {
  void injectNotificationReceiver(NotificationReceiver broadcastReceiver);
}
