/*
 * Builds the app-wide object graph for Hilt: analytics, a single Gson-backed JSON parser, three
 * list converters, the Room database, the server and client configuration repositories, and four
 * use-case bundles. Data moves in one direction through these providers. The parser feeds each
 * converter, the converters are registered on the database, and the database's DAOs plus the
 * string-list converter build the repositories. The repositories are then handed to the use cases.
 * Every provider is @Singleton, so the database and both repositories share the same converter
 * instances, and all use-case objects share one instance of each repository. Hilt orders
 * construction from parameter types, so no call order has to be kept by hand.
 */
package ralnera.steffenrvs.ralnera.di

import android.app.Application
import androidx.room.Room
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ralnera.steffenrvs.ralnera.feature_analytics.domain.FirebaseAnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_analytics.domain.service.AnalyticsHelper
import ralnera.steffenrvs.ralnera.feature_note.data.data_source.TcpUdpDatabase
import ralnera.steffenrvs.ralnera.feature_note.data.repository.client.ClientConfigurationRepositoryImpl
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.GsonParser
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.JsonParser
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.ResponseTypeConverter
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.RuleListConverter
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.ShortcutListConverter
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.StringListConverter
import ralnera.steffenrvs.ralnera.feature_note.data.repository.server.ServerConfigurationRepositoryImpl
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ResponseType
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ClientConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.repository.ServerConfigurationRepository
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.AddClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.CheckClientStates
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.ClientUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.DeleteClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.GetClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.GetClientConfigurations
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.SaveClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.StartClient
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.StopClient
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.client.UpdateClientTerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsAddMessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsClear
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsRemoveMessageShortcut
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsResetNewMessages
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.logs.LogsUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules.AddRule
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules.RemoveRule
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.rules.RulesUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.AddServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.CheckServerStates
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.DeleteServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.GetServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.GetServerConfigurations
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.SaveServerConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.ServerUseCases
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.StartServer
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.StopServer
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.UpdateClientUiConfig
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.UpdateServerTerminationFlag
import ralnera.steffenrvs.ralnera.feature_note.domain.use_case.server.UpdateServerUiConfig
import timber.log.Timber

/**
 * Installed in SingletonComponent, so each binding here lives as long as the application process,
 * and the Application parameter used below is supplied by Hilt itself.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Firebase.analytics returns the instance for the default Firebase app. Caching it as a
     * singleton gives every consumer the same object.
     */
    @Provides
    @Singleton
    fun provideFirebaseAnalytics(): FirebaseAnalytics = Firebase.analytics

    /**
     * Consumers depend only on the AnalyticsHelper interface. Replacing FirebaseAnalyticsHelper
     * with another implementation therefore only touches this method.
     */
    @Provides
    @Singleton
    fun provideAnalyticsHelper(firebaseAnalytics: FirebaseAnalytics): AnalyticsHelper {
        // Because of @Singleton, this debug line is emitted at most once per process. It only
        // appears if a Timber tree has been planted.
        Timber.d("USE FIREBASE ANALYTICS")
        return FirebaseAnalyticsHelper(firebaseAnalytics)
    }


    /**
     * The single parser behind all three list converters, so every JSON column in the database is
     * written and read with the same Gson configuration.
     */
    @Provides
    @Singleton
    fun provideJsonParser() : JsonParser {
        // The registered adapter handles ResponseType values wherever they appear inside
        // serialized objects. Dropping it would make Gson fall back to its default handling for
        // that type and could break reading rows written with the adapter.
        val gson = GsonBuilder()
            .registerTypeAdapter(ResponseType::class.java, ResponseTypeConverter())
            .create()
        return GsonParser(gson)
    }

    @Provides
    @Singleton
    fun provideStringListConverter(jsonParser: JsonParser) : StringListConverter {
        return StringListConverter(jsonParser)
    }

    @Provides
    @Singleton
    fun provideShortcutListConverter(jsonParser: JsonParser) : ShortcutListConverter {
        return ShortcutListConverter(jsonParser)
    }

    @Provides
    @Singleton
    fun provideRuleListConverter(jsonParser:JsonParser) : RuleListConverter {
        return RuleListConverter(jsonParser)
    }





    /**
     * Takes the converters as parameters, so Hilt builds the parser and all three converters
     * before the database.
     */
    @Provides
    @Singleton
    fun provideTcpUdpDatabase(
        app: Application,
        stringListConverter: StringListConverter,
        shortcutListConverter: ShortcutListConverter,
        ruleListConverter: RuleListConverter
    ): TcpUdpDatabase {
        // addTypeConverter hands Room these ready-made instances instead of having Room create the
        // converter classes itself, which is what lets them carry the parser. Renaming "tcpudp_db"
        // would open a different, empty database file and leave existing data behind.
        return Room.databaseBuilder(app, TcpUdpDatabase::class.java, "tcpudp_db")
            .addTypeConverter(stringListConverter)
            .addTypeConverter(shortcutListConverter)
            .addTypeConverter(ruleListConverter)
            .build()
    }

    @Provides
    @Singleton
    fun provideServerConfigurationRepository (
        db: TcpUdpDatabase,
        stringListConverter: StringListConverter
    ): ServerConfigurationRepository {
        // The repository receives the DAO from the singleton database plus the same string-list
        // converter the database uses. This keeps conversions done in the repository consistent
        // with those done by Room.
        return ServerConfigurationRepositoryImpl(db.getServerConfigurationDao(), stringListConverter)
    }

    @Provides
    @Singleton
    fun provideClientConfigurationRepository (
        db: TcpUdpDatabase,
        stringListConverter: StringListConverter
    ): ClientConfigurationRepository {
        // Mirrors the server repository, using the client DAO and the same shared converter.
        return ClientConfigurationRepositoryImpl( db.getClientConfigurationDao(), stringListConverter)
    }







    /**
     * Groups the server-side operations into one injectable object so callers take a single
     * dependency.
     */
    @Provides
    @Singleton
    fun provideServerUseCases( serverConfigurationRepository: ServerConfigurationRepository ): ServerUseCases {
        // All ten use cases wrap the same repository instance. State kept in that repository is
        // therefore seen by every one of them, for example start, stop and check states.
        return ServerUseCases(
            addServerConfiguration = AddServerConfiguration( serverConfigurationRepository ),
            saveServerConfiguration = SaveServerConfiguration( serverConfigurationRepository ),
            deleteServerConfiguration = DeleteServerConfiguration( serverConfigurationRepository ),
            getServerConfigurations = GetServerConfigurations( serverConfigurationRepository ),
            getServerConfiguration = GetServerConfiguration( serverConfigurationRepository ),
            startServer = StartServer( serverConfigurationRepository ),
            stopServer = StopServer( serverConfigurationRepository ),
            checkServerStates = CheckServerStates( serverConfigurationRepository ),
            updateServerTerminationFlag = UpdateServerTerminationFlag( serverConfigurationRepository ),
            updateServerUiConfig = UpdateServerUiConfig( serverConfigurationRepository )
        )
    }

    @Provides
    @Singleton
    fun provideClientUseCases( clientConfigurationRepository: ClientConfigurationRepository ): ClientUseCases {
        return ClientUseCases(
            addClientConfiguration = AddClientConfiguration( clientConfigurationRepository ),
            saveClientConfiguration = SaveClientConfiguration( clientConfigurationRepository ),
            deleteClientConfiguration = DeleteClientConfiguration( clientConfigurationRepository ),
            getClientConfigurations = GetClientConfigurations( clientConfigurationRepository ),
            getClientConfiguration = GetClientConfiguration( clientConfigurationRepository ),
            startClient = StartClient( clientConfigurationRepository ),
            stopClient = StopClient( clientConfigurationRepository ),
            checkClientStates = CheckClientStates( clientConfigurationRepository ),
            updateClientTerminationFlag = UpdateClientTerminationFlag( clientConfigurationRepository ),
            updateClientUiConfig = UpdateClientUiConfig( clientConfigurationRepository )
        )
    }

    /**
     * The log operations act on both servers and clients, so each one receives both repositories.
     */
    @Provides
    @Singleton
    fun provideLogsUseCases(
        clientConfigurationRepository: ClientConfigurationRepository,
        serverConfigurationRepository: ServerConfigurationRepository
    ): LogsUseCases {
        // The constructors take the server repository first and the client repository second, the
        // reverse of this method's parameter order. Since the two are different interface types, a
        // swapped argument fails to compile rather than misbehaving at runtime.
        return LogsUseCases(
            addMessageShortcut = LogsAddMessageShortcut( serverConfigurationRepository, clientConfigurationRepository),
            removeMessageShortcut = LogsRemoveMessageShortcut( serverConfigurationRepository, clientConfigurationRepository),
            clearLogs = LogsClear( serverConfigurationRepository, clientConfigurationRepository),
            resetNewMessages = LogsResetNewMessages( serverConfigurationRepository, clientConfigurationRepository)
        )
    }

    /**
     * Rules can belong to either side, so both repositories are injected here, just as for the log
     * use cases.
     */
    @Provides
    @Singleton
    fun provideRulesUseCases(
        clientConfigurationRepository: ClientConfigurationRepository,
        serverConfigurationRepository: ServerConfigurationRepository
    ): RulesUseCases {
        // Adding or removing a rule goes through the same shared repository singletons that the
        // server and client use cases use.
        return RulesUseCases(
            addRule = AddRule( serverConfigurationRepository, clientConfigurationRepository ),
            removeRule = RemoveRule( serverConfigurationRepository, clientConfigurationRepository )
        )
    }
}
