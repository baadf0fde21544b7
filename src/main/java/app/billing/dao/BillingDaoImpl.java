/*
 * Implements BillingDao on a RoomDatabase over the billing_sku_details and
 * billing_purchase_details tables. The constructor builds two insert adapters and one reusable
 * delete statement, and the DAO methods use them. Reads take a pooled query, read it through a
 * cursor and release both in finally. Writes run inside a database transaction, so a failure part
 * way rolls the whole call back.
 */
package app.billing.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.billing.model.PurchaseRecord;
import app.billing.model.SkuDetailsRecord;

import java.util.List;

public final class BillingDaoImpl implements BillingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SkuDetailsRecord> __insertionAdapterOfSkuDetails;

  private final EntityInsertionAdapter<PurchaseRecord> __insertionAdapterOfPurchaseRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPurchases;

  public BillingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkuDetails = new EntityInsertionAdapter<SkuDetailsRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key conflicts with an existing row replace it instead of
        // aborting, so inserting a refreshed SKU list overwrites the old entries.
        return "INSERT OR REPLACE INTO `billing_sku_details` (`sku_id`,`sku_type`,`sku_price`,`original_json`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetailsRecord value) {
        // Placeholders are 1-based and follow the column order in createQuery; bindString does not
        // accept null, so null fields are bound as SQL NULL.
        if (value.skuId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.skuId);
        }
        if (value.skuType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.skuType);
        }
        if (value.skuPrice == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuPrice);
        }
        if (value.originalJson == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.originalJson);
        }
      }
    };
    this.__insertionAdapterOfPurchaseRecord = new EntityInsertionAdapter<PurchaseRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `billing_purchase_details` (`purchase_token`,`order_id`,`sku_id`,`purchase_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchaseRecord value) {
        if (value.purchaseToken == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.purchaseToken);
        }
        if (value.orderId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.orderId);
        }
        if (value.skuId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.skuId);
        }
        // purchaseTime is a primitive long, so it is always bound and never NULL; a record whose
        // time was never set writes 0.
        stmt.bindLong(4, value.purchaseTime);
      }
    };
    // One compiled statement is reused across calls, so each acquire in deleteAllPurchases must be
    // paired with a release.
    this.__preparedStmtOfDeleteAllPurchases = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM billing_purchase_details";
        return _query;
      }
    };
  }

  @Override
  public SkuDetailsRecord getSkuDetails(String skuId) {
    final String _sql = "select * from billing_sku_details where sku_id = ?";
    // Taken from Room's query pool with one argument slot; the finally block returns it to the
    // pool only after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (skuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups throw if the result lacks a column, so a schema mismatch fails here rather
      // than filling the wrong fields.
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
      final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
      final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
      final SkuDetailsRecord _result;
      // Only the first row is read; when no row matches, the method returns null, not an empty
      // record.
      if(_cursor.moveToFirst()) {
        _result = new SkuDetailsRecord();
        _result.skuId = _cursor.getString(_cursorIndexOfSkuId);
        _result.skuType = _cursor.getString(_cursorIndexOfSkuType);
        _result.skuPrice = _cursor.getString(_cursorIndexOfSkuPrice);
        _result.originalJson = _cursor.getString(_cursorIndexOfOriginalJson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Boolean hasPurchase(String skuId) {
    // exists() yields a single row holding 0 or 1, so the usual result is false or true.
    final String _sql = "select exists(select * from billing_purchase_details where sku_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (skuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Boolean _result;
      // The null branches apply only if no row or a NULL value comes back; 1 maps to true and 0
      // maps to false.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        if (_tmp == null) {
          _result = null;
        } else {
          _result = _tmp != 0;
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertSkuDetails(List<SkuDetailsRecord> skuDetails) {
    __db.assertNotSuspendingTransaction();
    // All inserts share one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row from this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSkuDetails.insert(skuDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllPurchases() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released after endTransaction, so it goes
    // back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPurchases.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPurchases.release(_stmt);
    }
  }

  @Override
  public void insertPurchases(List<PurchaseRecord> purchases) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This is the same all-or-nothing transaction as insertSkuDetails; an empty list commits
      // without writing any rows.
      __insertionAdapterOfPurchaseRecord.insert(purchases);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
