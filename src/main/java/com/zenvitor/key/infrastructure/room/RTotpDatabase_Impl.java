/*
 * Supplies the Room plumbing for RTotpDatabase: it builds the SQLite open helper from the
 * configuration, tracks the single totp table, declares no type converters or auto-migrations, and
 * lazily creates one shared TotpDao.
 */
package com.zenvitor.key.infrastructure.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import persistence.TotpDao;

import dao.FrameworkOpenHelper;

public final class RTotpDatabase_Impl extends RTotpDatabase {
  public volatile TotpDao totpDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // OpenCallback is named by its full package here. RoomOpenHelper wraps it with two fixed
    // strings passed unchanged, FrameworkOpenHelper wraps that in turn, and then the configured
    // factory creates the helper.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new persistence.OpenCallback(this), "5111dc45a7bc5294a23bff67bba51aa3", "0a4615128033a54d8279ff0adc53036d");
    final FrameworkOpenHelper _sqliteConfig = new FrameworkOpenHelper(config.context, config.name, _openCallback);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the "totp" table is tracked. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables , "totp");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // TotpDao maps to an empty list, so no type converter has to be provided for it.
    _typeConvertersMap.put(TotpDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List getAutoMigrations(final LinkedHashMap autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public final TotpDao totpDao() {
    if (totpDao != null) {
      return totpDao;
    } else {
      synchronized(this) {
        if(totpDao == null) {
          totpDao = new TotpDao(this);
        }
        return totpDao;
      }
    }
  }
}
