// Stand-in for KJFrameForAndroid 1.x's KJDB: a small object store on Android SQLite (one table a class, one column a field).
package org.kymjs.aframe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * The table of a class is named by its @Table (else the simple class name) and is created on
 * first use. Every non-static, non-transient field of a supported type is a column named like the
 * field, so callers' where strings name fields. The @Id field (else a field named "id") is the
 * primary key; a numeric key that is 0 on save is assigned by SQLite and written back into the
 * object. Where and order-by strings are used as the caller gives them; the values this class
 * writes itself go through ContentValues and bind arguments.
 */
public class KJDB {

	private static final Map<String, KJDB> DBS = new HashMap<String, KJDB>();

	private final SQLiteDatabase db;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	public static KJDB create(Context context, String dbName) {
		synchronized (DBS) {
			KJDB kjdb = DBS.get(dbName);
			// a new Application (each test under Robolectric) has its own database file
			if (kjdb == null || !kjdb.db.isOpen() || !kjdb.db.getPath().equals(
					context.getApplicationContext().getDatabasePath(dbName).getPath())) {
				kjdb = new KJDB(context.getApplicationContext().openOrCreateDatabase(dbName,
						Context.MODE_PRIVATE, null));
				DBS.put(dbName, kjdb);
			}
			return kjdb;
		}
	}

	// ======================== writing ========================
	public void save(Object entity) {
		TableInfo table = tableOf(entity.getClass());
		ContentValues values = table.values(entity);
		Object id = table.get(table.id, entity);
		boolean assignId = table.isNumericId() && (id == null || ((Number) id).longValue() == 0);
		if (!assignId && id != null) {
			table.put(values, table.id, id);
		}
		long rowId = db.insertOrThrow(table.name, null, values);
		if (assignId) {
			table.setNumber(table.id, entity, rowId);
		}
	}

	public void update(Object entity, String strWhere) {
		TableInfo table = tableOf(entity.getClass());
		db.update(table.name, table.values(entity), strWhere, null);
	}

	public void delete(Object entity) {
		TableInfo table = tableOf(entity.getClass());
		Object id = table.get(table.id, entity);
		if (id == null) {
			return;
		}
		db.delete(table.name, table.id.getName() + "=?", new String[] { String.valueOf(id) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = tableOf(clazz);
		db.delete(table.name, strWhere, null);
	}

	// ======================== reading ========================
	public <T> List<T> findAll(Class<T> clazz) {
		TableInfo table = tableOf(clazz);
		return query(clazz, "SELECT * FROM " + table.name);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		TableInfo table = tableOf(clazz);
		return query(clazz, "SELECT * FROM " + table.name + " ORDER BY " + orderBy);
	}

	/**
	 * @param strWhere the condition after WHERE; it may end with an ORDER BY
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = tableOf(clazz);
		return query(clazz, "SELECT * FROM " + table.name + " WHERE " + strWhere);
	}

	private <T> List<T> query(Class<T> clazz, String sql) {
		TableInfo table = tableOf(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(table.read(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ======================== tables ========================
	private TableInfo tableOf(Class<?> clazz) {
		synchronized (tables) {
			TableInfo table = tables.get(clazz);
			if (table == null) {
				table = new TableInfo(clazz);
				db.execSQL(table.createSql());
				tables.put(clazz, table);
			}
			return table;
		}
	}

	private static class TableInfo {
		final String name;
		final Field id;
		final List<Field> columns = new ArrayList<Field>();

		TableInfo(Class<?> clazz) {
			Table annotation = clazz.getAnnotation(Table.class);
			name = annotation != null ? annotation.name() : clazz.getSimpleName();
			Field idField = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					if (f.isAnnotationPresent(Id.class)) {
						idField = f;
					} else {
						columns.add(f);
					}
				}
			}
			if (idField == null) {
				for (Field f : columns) {
					if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
						idField = f;
					}
				}
				if (idField == null) {
					throw new IllegalArgumentException(clazz.getName() + " has no @Id or id field");
				}
				columns.remove(idField);
			}
			id = idField;
		}

		boolean isNumericId() {
			Class<?> t = id.getType();
			return t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (")
					.append(id.getName());
			sql.append(isNumericId() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Field f : columns) {
				sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			}
			return sql.append(")").toString();
		}

		/** The non-key columns of an entity. */
		ContentValues values(Object entity) {
			ContentValues values = new ContentValues();
			for (Field f : columns) {
				put(values, f, get(f, entity));
			}
			return values;
		}

		Object get(Field f, Object entity) {
			try {
				return f.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void put(ContentValues values, Field f, Object value) {
			String key = f.getName();
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof Boolean) {
				values.put(key, ((Boolean) value).booleanValue() ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(key, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(key, ((Number) value).longValue());
			} else {
				values.put(key, value.toString());
			}
		}

		void setNumber(Field f, Object entity, long value) {
			try {
				Class<?> t = f.getType();
				if (t == int.class || t == Integer.class) {
					f.set(entity, Integer.valueOf((int) value));
				} else {
					f.set(entity, Long.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		<T> T read(Class<T> clazz, Cursor cursor) {
			try {
				Constructor<T> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				T entity = ctor.newInstance();
				readField(id, entity, cursor);
				for (Field f : columns) {
					readField(f, entity, cursor);
				}
				return entity;
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + clazz.getName(), e);
			}
		}

		private void readField(Field f, Object entity, Cursor cursor) throws IllegalAccessException {
			int index = cursor.getColumnIndex(f.getName());
			if (index < 0) {
				return;
			}
			Class<?> t = f.getType();
			if (cursor.isNull(index)) {
				if (!t.isPrimitive()) {
					f.set(entity, null);
				}
				return;
			}
			if (t == String.class) {
				f.set(entity, cursor.getString(index));
			} else if (t == int.class || t == Integer.class) {
				f.set(entity, Integer.valueOf(cursor.getInt(index)));
			} else if (t == long.class || t == Long.class) {
				f.set(entity, Long.valueOf(cursor.getLong(index)));
			} else if (t == short.class || t == Short.class) {
				f.set(entity, Short.valueOf(cursor.getShort(index)));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(entity, Boolean.valueOf(cursor.getInt(index) != 0));
			} else if (t == double.class || t == Double.class) {
				f.set(entity, Double.valueOf(cursor.getDouble(index)));
			} else if (t == float.class || t == Float.class) {
				f.set(entity, Float.valueOf(cursor.getFloat(index)));
			}
		}

		/** The SQLite column type of a field type, or null when the type is not stored. */
		static String sqlType(Class<?> t) {
			if (t == String.class) {
				return "TEXT";
			}
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class
					|| t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
				return "INTEGER";
			}
			if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
				return "REAL";
			}
			return null;
		}
	}
}
