/*
 * The Room database that holds the client and server configuration tables at schema version 4 and
 * hands out one DAO per table. An older database is upgraded through the chain of auto migrations
 * 1 to 2, 2 to 3 and 3 to 4. Each step has a nested spec class that tells Room which columns were
 * dropped or renamed, because a rename cannot be told apart from a drop plus an add by comparing
 * schemas.
 */
package ralnera.steffenrvs.ralnera.feature_note.data.data_source

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.RenameColumn
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.RuleListConverter
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.ShortcutListConverter
import ralnera.steffenrvs.ralnera.feature_note.data.repository.converters.StringListConverter
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ClientConfiguration
import ralnera.steffenrvs.ralnera.feature_note.domain.model.ServerConfiguration

/**
 * Auto migrations compare exported schema files, so exportSchema must stay true. Raising version
 * needs a new migration entry for the added step.
 */
@Database(
    entities = [ClientConfiguration::class, ServerConfiguration::class],
    version = 4,

    autoMigrations = [
        AutoMigration( from = 1, to = 2, spec = TcpUdpDatabase.Migration1To2::class),
        AutoMigration( from = 2, to = 3, spec = TcpUdpDatabase.Migration2To3::class),
        AutoMigration( from = 3, to = 4, spec = TcpUdpDatabase.Migration3To4::class)
    ],
    exportSchema = true
)
/**
 * Converters turn the non-primitive columns, such as the rule and shortcut lists, into storable
 * values. They are the three list converters that AppModule registers with addTypeConverter.
 */
@TypeConverters(StringListConverter::class, ShortcutListConverter::class, RuleListConverter::class)
abstract class TcpUdpDatabase: RoomDatabase() {

    abstract fun getClientConfigurationDao(): ClientConfigurationDao
    abstract fun getServerConfigurationDao(): ServerConfigurationDao

    companion object{
        const val DATABASE_NAME = "tcpudp_db"
    }

    /**
     * Room compares table names exactly, so this must be ServerConfiguration as the entity names it.
     */
    @DeleteColumn(tableName = "ServerConfiguration", columnName = "autoRestart")
    @DeleteColumn(tableName = "ServerConfiguration", columnName = "initRestart")
    class Migration1To2 : AutoMigrationSpec

    /**
     * Without these renames Room would drop the old columns and add empty new ones, losing the
     * stored colour, size and prefix values; with them the data moves to the new names.
     */
    @RenameColumn(
        tableName = "ServerConfiguration",
        fromColumnName = "textColor",
        toColumnName = "serverTextColor"
    )
    @RenameColumn(
        tableName = "ServerConfiguration",
        fromColumnName = "fontSize",
        toColumnName = "serverTextSize"
    )
    @RenameColumn(
        tableName = "ServerConfiguration",
        fromColumnName = "showMessagePrefix",
        toColumnName = "serverShowMessagePrefix"
    )
    class Migration2To3(): AutoMigrationSpec

    /**
     * These are the same three renames for the client table. They give client and server columns
     * distinct names.
     */
    @RenameColumn(
        tableName = "ClientConfiguration",
        fromColumnName = "textColor",
        toColumnName = "clientTextColor"
    )
    @RenameColumn(
        tableName = "ClientConfiguration",
        fromColumnName = "fontSize",
        toColumnName = "clientTextSize"
    )
    @RenameColumn(
        tableName = "ClientConfiguration",
        fromColumnName = "showMessagePrefix",
        toColumnName = "clientShowMessagePrefix"
    )
    class Migration3To4(): AutoMigrationSpec


}
