/*
 * Supplies the Room plumbing for RKeyDatabase: it opens SQLite through a helper built from the
 * configuration, tracks changes to six tables, declares no type converters or auto-migrations, and
 * lazily creates one instance for each of six accessors. Each accessor keeps its instance in its
 * own volatile field and uses the same double-checked pattern. All of them lock on the database
 * object, so they share one lock, but none takes it once its field is set.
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

import persistence.DeleteQueryFactory;
import persistence.UpdateQueryFactory;
import persistence.CreateQueryFactory;
import persistence.OpenCallback;

import dao.SyncDao;
import dao.FrameworkOpenHelper;
import dao.EntryDao;
import dao.RecordDao;
import dao.TagDao;
import dao.VaultDao;

public final class RKeyDatabase_Impl extends RKeyDatabase {
  public volatile EntryDao approvalDao;

  public volatile FrameworkOpenHelper historyItemDao;

  public volatile RecordDao historyFieldDao;

  public volatile TagDao keyDao;

  public volatile VaultDao apiDataDao;

  public volatile SyncDao serviceDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Order matters here: the OpenCallback wrapper must exist before FrameworkOpenHelper is built
    // around it, and the factory in config then turns that into the helper Room uses. The two
    // fixed strings pass to RoomOpenHelper unchanged.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new OpenCallback(this), "16c843bebf75656cafa9f344c2180d29", "e61b44fc0d5f2ab2d1dae46313893fa6");
    final FrameworkOpenHelper _sqliteConfig = new FrameworkOpenHelper(config.context, config.name, _openCallback);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to the tables named here are what notify observers; both maps are empty because there
    // are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables , "RKeyApiDataEntity","HistoryItemRoom","HistoryFieldRoom","RKeyEntity","RKeyServiceEntity","RKeyApprovalEntity");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each of the six classes maps to an empty list, so none of them needs a type converter
    // supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VaultDao.class, Collections.emptyList());
    _typeConvertersMap.put(FrameworkOpenHelper.class, Collections.emptyList());
    _typeConvertersMap.put(RecordDao.class, Collections.emptyList());
    _typeConvertersMap.put(TagDao.class, Collections.emptyList());
    _typeConvertersMap.put(SyncDao.class, Collections.emptyList());
    _typeConvertersMap.put(EntryDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List getAutoMigrations(final LinkedHashMap autoMigrationSpecs) {
    // The argument is ignored, and the empty list means there are no automatic migration steps.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public final FrameworkOpenHelper keyDao() {
    if (historyItemDao != null) {
      return historyItemDao;
    } else {
      synchronized(this) {
        if(historyItemDao == null) {
          historyItemDao = new FrameworkOpenHelper(this);
        }
        return historyItemDao;
      }
    }
  }

  @Override
  public final EntryDao entryDao() {
    if (approvalDao != null) {
      return approvalDao;
    } else {
      synchronized(this) {
        if(approvalDao == null) {
          approvalDao = new EntryDao(this);
        }
        return approvalDao;
      }
    }
  }

  @Override
  public final RecordDao recordDao() {
    if (historyFieldDao != null) {
      return historyFieldDao;
    } else {
      synchronized(this) {
        // Unlike the other accessors, RecordDao is built in steps. Its database reference and
        // three query factories are set on a local variable first, and only then is it written to
        // the volatile field. This way a thread on the unlocked fast path cannot see a RecordDao
        // whose fields are still null.
        if(historyFieldDao == null) {
          final RecordDao _recordDao = new RecordDao();
          _recordDao.database = this;
          _recordDao.deleteQueryFactory = new DeleteQueryFactory(this, 5);
          _recordDao.updateQueryFactory = new UpdateQueryFactory(this, 4);
          _recordDao.createQueryFactory = new CreateQueryFactory(this, 21);
          historyFieldDao = _recordDao;
        }
        return historyFieldDao;
      }
    }
  }

  @Override
  public final TagDao tagDao() {
    if (keyDao != null) {
      return keyDao;
    } else {
      synchronized(this) {
        if(keyDao == null) {
          keyDao = new TagDao(this);
        }
        return keyDao;
      }
    }
  }

  @Override
  public final VaultDao vaultDao() {
    if (apiDataDao != null) {
      return apiDataDao;
    } else {
      synchronized(this) {
        if(apiDataDao == null) {
          apiDataDao = new VaultDao(this);
        }
        return apiDataDao;
      }
    }
  }

  @Override
  public final SyncDao syncDao() {
    if (serviceDao != null) {
      return serviceDao;
    } else {
      synchronized(this) {
        if(serviceDao == null) {
          serviceDao = new SyncDao(this);
        }
        return serviceDao;
      }
    }
  }
}
