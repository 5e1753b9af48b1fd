/*
 * Supplies the Room plumbing for RCloudDatabase: it builds the SQLite open helper from the given
 * configuration, tracks changes to its two tables, declares no type converters or auto-migrations,
 * and hands out one lazily created CloudDao. Every call to cloudDao, from any thread, returns that
 * same instance.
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

import persistence.OpenCallback;

import dao.CloudDao;
import dao.FrameworkOpenHelper;

public final class RCloudDatabase_Impl extends RCloudDatabase {
  public volatile CloudDao rCloudDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The OpenCallback wrapper is built first because the FrameworkOpenHelper on the next line
    // takes it, and the factory in config then turns that into the helper Room uses; the two fixed
    // strings pass to RoomOpenHelper unchanged.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new OpenCallback(this), "174df31c41d23919cb511b035a1e0f57", "ff3fb494ea73d6b55cb220382c002c0b");
    final FrameworkOpenHelper _sqliteConfig = new FrameworkOpenHelper(config.context, config.name, _openCallback);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both entities' tables are tracked. There are no shadow tables or views, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables , "RCloudEntity","record");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CloudDao.class, Collections.emptyList());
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
  public final CloudDao cloudDao() {
    if (rCloudDao != null) {
      return rCloudDao;
    } else {
      synchronized(this) {
        if(rCloudDao == null) {
          rCloudDao = new CloudDao(this);
        }
        return rCloudDao;
      }
    }
  }
}
