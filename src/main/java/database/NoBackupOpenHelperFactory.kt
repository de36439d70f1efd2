package database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper

/**
 * A [SupportSQLiteOpenHelper.Factory] whose helpers keep the database in the no backup directory.
 */
class NoBackupOpenHelperFactory(val context: Context) : SupportSQLiteOpenHelper.Factory {

	override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
		val name = configuration.name
		val callback = configuration.callback

		// A null or empty name has no file to place in the no-backup directory, so such a
		// configuration fails here with IllegalArgumentException.
		require(!name.isNullOrEmpty()) {
			"Must set a non-null database name to a configuration that uses the no backup directory."
		}
		return FrameworkSQLiteOpenHelper(context, name, callback, true, true)
	}
}
