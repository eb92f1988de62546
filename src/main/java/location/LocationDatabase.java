/*
 * Wraps one SQLiteDatabase for location data and turns most SQLite failures into log entries and
 * sentinel results (-1 or null) rather than exceptions. open() fills the database field through
 * the open helper. Every other operation first checks isDatabaseReady, except insertAll, which
 * uses the handle directly inside its own transaction. Single inserts and updates take RowValues
 * maps converted by toContentValues. Batch inserts take Column-annotated objects: getColumnMap and
 * buildInsertSql build one statement, and bindAndInsert fills it for each row. handleError decides
 * which failures escape: only a missing table becomes a DbException, and a full disk is logged
 * once per instance.
 */
package location;

import textutil.Strings;

import dispatch.Logger;

import dbannotation.Column;
import db.DbConfig;
import db.DbException;
import db.RowValues;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;

import com.google.common.primitives.Bytes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

public final class LocationDatabase {
   /**
    * Null until open succeeds, and stays null if opening fails, which turns every ready-checked
    * operation into a no-op.
    */
   public SQLiteDatabase database;
   /**
    * Set when the first SQLiteFullException is logged, so later full-disk errors on this instance
    * stay silent; volatile so other threads see the flag.
    */
   public volatile boolean diskFullLogged;
   /**
    * Assigned by the registry when this instance is created; open relies on it being set.
    */
   public LocationDbHelper openHelper;

   public static ContentValues toContentValues(RowValues rowValues) {
      try {
         // ContentValues has a hidden constructor that wraps an existing HashMap
         Class[] parameterTypes = new Class[]{HashMap.class};
         Constructor<ContentValues> constructor = ContentValues.class.getDeclaredConstructor(parameterTypes);
         constructor.setAccessible(true);
         return constructor.newInstance(rowValues.map);
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
         ContentValues values = null;

         // Fall back to copying the entries one by one
         try {
            // Fallback path: null values and values of types not listed below are skipped, so
            // those columns are left out of the insert or update. If this copy fails too, whatever
            // was filled so far is returned, or null if the constructor itself failed.
            values = new ContentValues();

            for (Object key : rowValues.map.keySet()) {
               String name = (String) key;
               if (rowValues.map.get(name) == null) {
                  continue;
               }

               // Matches on the runtime simple class name; a byte array reports byte[], so it
               // reaches the blob overload.
               switch (rowValues.map.get(name).getClass().getSimpleName()) {
                  case "byte[]":
                     values.put(name, (byte[]) rowValues.map.get(name));
                     break;
                  case "Boolean":
                     values.put(name, (Boolean) rowValues.map.get(name));
                     break;
                  case "Byte":
                     values.put(name, (Byte) rowValues.map.get(name));
                     break;
                  case "Double":
                     values.put(name, (Double) rowValues.map.get(name));
                     break;
                  case "Float":
                     values.put(name, (Float) rowValues.map.get(name));
                     break;
                  case "Integer":
                     values.put(name, (Integer) rowValues.map.get(name));
                     break;
                  case "Long":
                     values.put(name, (Long) rowValues.map.get(name));
                     break;
                  case "Short":
                     values.put(name, (Short) rowValues.map.get(name));
                     break;
                  case "String":
                     values.put(name, (String) rowValues.map.get(name));
                     break;
                  default:
                     break;
               }
            }
         } catch (Exception fallbackError) {
            Logger.logInfo("LocationDbHelper", Logger.stackTraceString(fallbackError));
         }

         return values;
      }
   }

   /**
    * Builds a parameterised insert with the column names in ascending index order. For example,
    * table t with {1=a, 2=b} gives "insert into t(a,b) values (?,?)". bindAndInsert binds by each
    * field's Column index, so the indices must run 1..n for each value to land on its own
    * placeholder.
    */
   public static String buildInsertSql(String table, TreeMap columns) {
      StringBuffer sql = new StringBuffer();

      try {
         StringBuffer placeholders = new StringBuffer();
         sql.append("insert into ").append(table).append("(");

         for (Object column : columns.values()) {
            sql.append((String) column).append(",");
            placeholders.append("?,");
         }

         // Drops the trailing commas the loop leaves behind.
         sql.deleteCharAt(sql.length() - 1);
         placeholders.deleteCharAt(placeholders.length() - 1);
         sql.append(") values (").append(placeholders).append(")");
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
      }

      return sql.toString();
   }

   /**
    * Collects the Column-annotated fields of the row class into a map keyed by index, so iteration
    * follows index order rather than declaration order; a repeated index keeps only the last name
    * seen.
    */
   public static TreeMap getColumnMap(Class rowClass) {
      TreeMap columns = new TreeMap();

      try {
         Field[] fields = rowClass.getDeclaredFields();
         int length = fields.length;
         boolean found = false;

         for (int i = 0; i < length; ++i) {
            Column column = fields[i].getAnnotation(Column.class);
            if (column != null) {
               columns.put(column.index(), column.name());
               found = true;
            }
         }

         // With no annotated fields, the map is returned empty and only a notice is logged.
         if (!found) {
            Logger.logInfo("LocationDbHelper", "批量插入数据需要使用Column注解");
         }

         return columns;
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
         return columns;
      }
   }

   /**
    * Binds every declared field of row to the statement at its Column index, then executes one
    * insert. Each field must carry Column, since its index is read without a null check. Any
    * failure is logged and swallowed, so that row is skipped while the caller's batch continues.
    */
   public static void bindAndInsert(SQLiteStatement statement, Object row) {
      if (row == null) {
         return;
      }

      try {
         for (Field field : row.getClass().getDeclaredFields()) {
            // Starts at 1 so that a case which sets no code still binds as a blob.
            int typeCode = 1;
            field.setAccessible(true);
            int index = field.getAnnotation(Column.class).index();
            Object value = field.get(row);
            String typeName = field.getType().getSimpleName();

            // Type codes: 0-1 blob, 2-3 boolean, 4-11 integer, 12-15 floating point, 16 text
            switch (typeName) {
               case "String":
                  typeCode = 16;
                  break;
               case "byte[]":
                  typeCode = 0;
                  break;
               case "double":
                  typeCode = 13;
                  break;
               case "Integer":
                  typeCode = 6;
                  break;
               case "int":
                  typeCode = 7;
                  break;
               case "Byte":
                  typeCode = 4;
                  break;
               case "Long":
                  typeCode = 8;
                  break;
               case "byte":
                  typeCode = 5;
                  break;
               case "long":
                  typeCode = 9;
                  break;
               case "boolean":
                  typeCode = 3;
                  break;
               case "Float":
                  typeCode = 14;
                  break;
               case "Short":
                  typeCode = 10;
                  break;
               case "float":
                  typeCode = 15;
                  break;
               case "short":
                  typeCode = 11;
                  break;
               case "Boolean":
                  typeCode = 2;
                  break;
               // Byte[] keeps code 1: the boxed array is unboxed to byte[] and then bound as a
               // blob.
               case "Byte[]":
                  value = Bytes.toArray(Arrays.asList((Byte[]) value));
                  break;
               case "Double":
                  typeCode = 12;
                  break;
               default:
                  // Any other field type gets -1 and is left unbound.
                  typeCode = -1;
                  break;
            }

            switch (typeCode) {
               case 0:
               case 1:
                  statement.bindBlob(index, (byte[]) value);
                  break;
               case 2:
               case 3:
                  statement.bindLong(index, ((Boolean) value).booleanValue() ? 1L : 0L);
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
               case 10:
               case 11:
                  // Integral values go through their string form, so boxed and primitive types of
                  // every width share one path; for example, a Short 7 becomes "7" and then 7L. A
                  // null boxed value throws here, which skips the row.
                  statement.bindLong(index, Long.parseLong(value.toString()));
                  break;
               case 12:
               case 13:
               case 14:
               case 15:
                  statement.bindDouble(index, Double.parseDouble(value.toString()));
                  break;
               case 16:
                  statement.bindString(index, (String) value);
                  break;
               default:
                  break;
            }
         }

         statement.executeInsert();
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
      }
   }

   /**
    * Sorts a database failure into three cases. A full disk is logged only the first time. A "no
    * such table" SQLiteException is logged and rethrown as a DbException naming the table.
    * Anything else is only logged. The full-disk check must come first because SQLiteFullException
    * is itself a SQLiteException.
    */
   public final void handleError(Exception e, String table) throws DbException {
      if (e instanceof SQLiteFullException) {
         // Log a full disk only once
         if (!this.diskFullLogged) {
            this.diskFullLogged = true;
            Logger.logException(e, "LocationDbHelper");
         }
      } else if (e instanceof SQLiteException && e.getMessage().contains("no such table")) {
         Logger.logException(e, "LocationDbHelper");
         throw new DbException(Strings.concat("table ", table, " not exist!"));
      } else {
         Logger.logException(e, "LocationDbHelper");
      }
   }

   /**
    * True only when database is non-null and open. In the other cases a stack trace of a fresh
    * exception is logged, so the log shows which caller hit the unready database.
    */
   public final boolean isDatabaseReady() {
      boolean ready = false;

      try {
         if (this.database == null) {
            Logger.logInfo("LocationDbHelper", Logger.stackTraceString(new Exception("database is null")));
            return false;
         }

         if (!this.database.isOpen()) {
            Logger.logInfo("LocationDbHelper", Logger.stackTraceString(new Exception("database not open")));
            return false;
         }

         ready = true;
      } catch (Exception e) {
      }

      return ready;
   }

   /**
    * Does nothing when the database is not ready, and errors are logged rather than thrown, so the
    * caller cannot tell whether a transaction started.
    */
   public final void beginTransaction() {
      try {
         if (this.isDatabaseReady()) {
            this.database.beginTransaction();
            return;
         }
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
      }

   }

   /**
    * Passes no table name to handleError, and any DbException it raises is swallowed here along
    * with every other error.
    */
   public final void execSql(String sql) {
      try {
         if (this.isDatabaseReady()) {
            this.database.execSQL(sql);
         }
      } catch (Exception e) {
         try {
            this.handleError(e, null);
         } catch (Exception ignored) {
         }
      }

   }

   /**
    * Returns the number of deleted rows, or -1 when not ready or on any error; a missing table is
    * swallowed rather than thrown.
    */
   public final int delete(String table, String whereClause, String[] whereArgs) {
      try {
         if (this.isDatabaseReady()) {
            return this.database.delete(table, whereClause, whereArgs);
         }
      } catch (Exception e) {
         try {
            this.handleError(e, table);
         } catch (Exception ignored) {
         }
      }

      return -1;
   }

   public final void dropTable(String table) {
      try {
         if (this.isDatabaseReady()) {
            // IF EXISTS makes dropping an absent table a no-op; the table name is appended
            // unquoted.
            this.database.execSQL("DROP TABLE IF EXISTS ".concat(table));
         }
      } catch (Exception e) {
         try {
            this.handleError(e, table);
         } catch (Exception ignored) {
         }
      }

   }

   /**
    * Skipped when the database is not ready; errors are logged, never thrown.
    */
   public final void endTransaction() {
      try {
         if (this.isDatabaseReady()) {
            this.database.endTransaction();
            return;
         }
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
      }

   }

   public final void execSqlQuietly(String sql) {
      try {
         if (this.isDatabaseReady()) {
            this.database.execSQL(sql);
         }
      } catch (Exception e) {
         try {
            // handleError only throws DbException, so this catch covers everything it can raise.
            this.handleError(e, null);
         } catch (DbException ignored) {
         }
      }

   }

   /**
    * Returns the row count, or -1 when not ready or after a logged error; only a missing table
    * throws. The cursor is closed in finally on every path.
    */
   public final long count(String table) throws DbException {
      Cursor cursor = null;

      try {
         if (!this.isDatabaseReady()) {
            return -1L;
         }

         cursor = this.database.rawQuery("select count(*) from " + table, null);
         cursor.moveToFirst();
         return cursor.getLong(0);
      } catch (Exception e) {
         this.handleError(e, table);
         return -1L;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * The config is stored on the helper before the database is requested. If opening throws, the
    * error is logged and database keeps its previous value, which is null on the first open.
    */
   public final void open(DbConfig config) {
      try {
         LocationDbHelper helper = this.openHelper;
         helper.listener = config;
         this.database = helper.getWritableDatabase();
      } catch (Exception e) {
         Logger.logError("LocationDbHelper", "数据库打开失败", e);
      }

   }

   /**
    * Returns the new row id from SQLiteDatabase.insert, which gives -1 on its own failure; this
    * method also returns -1 when not ready or after a logged error.
    */
   public final long insert(String table, RowValues rowValues) throws DbException {
      try {
         if (this.isDatabaseReady()) {
            return this.database.insert(table, null, toContentValues(rowValues));
         }
      } catch (Exception e) {
         this.handleError(e, table);
      }

      return -1L;
   }

   /**
    * Inserts all rows in one transaction with a single compiled statement. The column layout comes
    * from the first row's class, so every row is expected to share it. A null or empty list does
    * nothing.
    */
   public final void insertAll(String table, ArrayList rows) throws DbException {
      if (rows != null && rows.size() != 0) {
         try {
            String sql = buildInsertSql(table, getColumnMap(rows.get(0).getClass()));
            // No readiness check here: a null database throws, the exception goes to handleError,
            // and the finally block skips endTransaction.
            this.database.beginTransaction();
            SQLiteStatement statement = this.database.compileStatement(sql);
            int size = rows.size();

            for (int i = 0; i < size; ++i) {
               // bindAndInsert swallows its own errors, so a failing row is skipped and the
               // transaction is still marked successful.
               bindAndInsert(statement, rows.get(i));
            }
            statement.close();

            this.database.setTransactionSuccessful();
         } catch (Exception e) {
            this.handleError(e, table);
         } finally {
            // Ends the transaction on both paths, including when handleError throws. Unless
            // setTransactionSuccessful was reached, the inserts are rolled back.
            if (this.database != null) {
               try {
                  this.database.endTransaction();
               } catch (Exception e) {
                  Logger.logException(e, "LocationDbHelper");
               }
            }
         }
      }
   }

   public final void insertWithConflict(String table, RowValues rowValues, int conflictAlgorithm) throws DbException {
      try {
         if (this.isDatabaseReady()) {
            // conflictAlgorithm is passed straight through to insertWithOnConflict; the resulting
            // row id is discarded.
            this.database.insertWithOnConflict(table, null, toContentValues(rowValues), conflictAlgorithm);
            return;
         }
      } catch (Exception e) {
         this.handleError(e, table);
      }

   }

   /**
    * Wraps the cursor in a CursorProxy. Returns null when not ready or after an error that
    * handleError only logs. No grouping or having clause is applied.
    */
   public final CursorProxy query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) throws DbException {
      try {
         if (this.isDatabaseReady()) {
            Cursor cursor = this.database.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
            return new CursorProxy(cursor);
         }
      } catch (Exception e) {
         this.handleError(e, table);
      }

      return null;
   }

   /**
    * table is used only for error reporting; the SQL runs without bind arguments.
    */
   public final CursorProxy rawQuery(String table, String sql) throws DbException {
      try {
         if (this.isDatabaseReady()) {
            Cursor cursor = this.database.rawQuery(sql, null);
            return new CursorProxy(cursor);
         }
      } catch (Exception e) {
         this.handleError(e, table);
      }

      return null;
   }

   /**
    * Must be called between beginTransaction and endTransaction for the work to commit; skipped
    * silently when not ready.
    */
   public final void setTransactionSuccessful() {
      try {
         if (this.isDatabaseReady()) {
            this.database.setTransactionSuccessful();
            return;
         }
      } catch (Exception e) {
         Logger.logException(e, "LocationDbHelper");
      }

   }

   /**
    * Returns the number of affected rows, or -1 when not ready or after a logged error.
    */
   public final int update(String table, RowValues rowValues, String whereClause, String[] whereArgs) throws DbException {
      try {
         if (this.isDatabaseReady()) {
            return this.database.update(table, toContentValues(rowValues), whereClause, whereArgs);
         }
      } catch (Exception e) {
         this.handleError(e, table);
      }

      return -1;
   }
}
