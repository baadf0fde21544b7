/*
 * Supplies the concrete Room database behind BillingRoomDatabase: it creates, drops, validates and
 * opens the two billing tables, tracks changes to them, clears them and hands out a lazily built
 * BillingDao. createOpenHelper installs a RoomOpenHelper delegate as the callback of the SQLite
 * helper from the configured factory, so the delegate's create, validate and open steps run as the
 * file is opened. onOpen stores the database and starts the invalidation tracker before user
 * callbacks run.
 */
package com.norrinia.conversation.billing.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.billing.dao.BillingDao;
import app.billing.dao.BillingDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BillingRoomDatabase_Impl extends BillingRoomDatabase {
  /**
   * Volatile so the unlocked read in billingDao sees a fully built DAO published by another
   * thread.
   */
  private volatile BillingDao _billingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; the identity hash passed at the end is compared with the one stored in
    // room_master_table when an existing file is opened.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sku_id is the primary key, so a second row with the same sku_id conflicts on insert;
        // every column is NOT NULL, so a null field fails the insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_sku_details` (`sku_id` TEXT NOT NULL, `sku_type` TEXT NOT NULL, `sku_price` TEXT NOT NULL, `original_json` TEXT NOT NULL, PRIMARY KEY(`sku_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_sku_details_sku_id` ON `billing_sku_details` (`sku_id`)");
        // Purchases are keyed by purchase_token, and purchase_time is an INTEGER; sku_id is
        // indexed but is not a foreign key, so a purchase may name a SKU absent from
        // billing_sku_details.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_purchase_details` (`purchase_token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `sku_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, PRIMARY KEY(`purchase_token`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_purchase_details_sku_id` ON `billing_purchase_details` (`sku_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash; INSERT OR REPLACE overwrites that row rather than
        // adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a0f83309b0fb274e1c7b7d5ecf37668')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two billing tables are dropped; room_master_table stays, and registered
        // callbacks are told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `billing_sku_details`");
        _db.execSQL("DROP TABLE IF EXISTS `billing_purchase_details`");
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker starts and before user callbacks run, so code in those
        // callbacks can use the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file; the first mismatch returns false with both shapes in the message, so the
        // second table is checked only when the first matches. The fourth Column argument is the
        // primary-key position: 1 marks the key column, 0 the rest.
        final HashMap<String, TableInfo.Column> _columnsBillingSkuDetails = new HashMap<String, TableInfo.Column>(4);
        _columnsBillingSkuDetails.put("sku_id", new TableInfo.Column("sku_id", "TEXT", true, 1, null, 1));
        _columnsBillingSkuDetails.put("sku_type", new TableInfo.Column("sku_type", "TEXT", true, 0, null, 1));
        _columnsBillingSkuDetails.put("sku_price", new TableInfo.Column("sku_price", "TEXT", true, 0, null, 1));
        _columnsBillingSkuDetails.put("original_json", new TableInfo.Column("original_json", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBillingSkuDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBillingSkuDetails = new HashSet<TableInfo.Index>(1);
        _indicesBillingSkuDetails.add(new TableInfo.Index("index_billing_sku_details_sku_id", false, Arrays.asList("sku_id")));
        final TableInfo _infoBillingSkuDetails = new TableInfo("billing_sku_details", _columnsBillingSkuDetails, _foreignKeysBillingSkuDetails, _indicesBillingSkuDetails);
        final TableInfo _existingBillingSkuDetails = TableInfo.read(_db, "billing_sku_details");
        if (! _infoBillingSkuDetails.equals(_existingBillingSkuDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "billing_sku_details(com.norrinia.conversation.billing.room.entity.BillingSkuDetails).\n"
                  + " Expected:\n" + _infoBillingSkuDetails + "\n"
                  + " Found:\n" + _existingBillingSkuDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsBillingPurchaseDetails = new HashMap<String, TableInfo.Column>(4);
        _columnsBillingPurchaseDetails.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", true, 1, null, 1));
        _columnsBillingPurchaseDetails.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 0, null, 1));
        _columnsBillingPurchaseDetails.put("sku_id", new TableInfo.Column("sku_id", "TEXT", true, 0, null, 1));
        _columnsBillingPurchaseDetails.put("purchase_time", new TableInfo.Column("purchase_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBillingPurchaseDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBillingPurchaseDetails = new HashSet<TableInfo.Index>(1);
        _indicesBillingPurchaseDetails.add(new TableInfo.Index("index_billing_purchase_details_sku_id", false, Arrays.asList("sku_id")));
        final TableInfo _infoBillingPurchaseDetails = new TableInfo("billing_purchase_details", _columnsBillingPurchaseDetails, _foreignKeysBillingPurchaseDetails, _indicesBillingPurchaseDetails);
        final TableInfo _existingBillingPurchaseDetails = TableInfo.read(_db, "billing_purchase_details");
        if (! _infoBillingPurchaseDetails.equals(_existingBillingPurchaseDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "billing_purchase_details(com.norrinia.conversation.billing.room.entity.BillingPurchaseDetails).\n"
                  + " Expected:\n" + _infoBillingPurchaseDetails + "\n"
                  + " Found:\n" + _existingBillingPurchaseDetails);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3a0f83309b0fb274e1c7b7d5ecf37668", "ee1c4e4ab54278acaa253e020b71d037");
    // The helper gets the configured file name and the RoomOpenHelper as its callback, which is
    // how the delegate above gets called.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are observed; the empty maps mean no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "billing_sku_details","billing_purchase_details");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `billing_sku_details`");
      _db.execSQL("DELETE FROM `billing_purchase_details`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if a delete failed; the checkpoint folds the write-ahead log into the
      // file, and VACUUM runs only outside a transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BillingDao billingDao() {
    // Checked without the lock first and again under it, so concurrent first calls share one
    // BillingDaoImpl.
    if (_billingDao != null) {
      return _billingDao;
    } else {
      synchronized(this) {
        if(_billingDao == null) {
          _billingDao = new BillingDaoImpl(this);
        }
        return _billingDao;
      }
    }
  }
}
