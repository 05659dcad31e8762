/*
 * Wraps ORMLite DAOs over two SQLite helpers, the current database and an older one that is only
 * read, behind generic calls to save, delete, query by column equality, query in order and update
 * columns. Every call fetches its DAO through a static helper cache tied to the context from
 * ActivityUtils, so all DbHelper instances share the same connections and hold no state of their
 * own. SQLException never leaves these methods.
 */
package com.belvefen.bjce.phone.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.belvefen.bjce.phone.util.ActivityUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

/**
 * 数据库操作: the app's tables in CELA_PHONE.db through SQLiteHelperOrm, and reads of the old
 * gjw.db through OldSQLiteHeloerOrm. A failed statement is printed; queries then give null or an
 * empty list, so a table missing from the old database reads as no rows.
 */
public class DbHelper<T> {

	private static Context helperContext;
	private static SQLiteHelperOrm helper;
	private static OldSQLiteHeloerOrm oldHelper;

	/** One helper per database for the running Application. */
	private static synchronized OrmLiteSqliteOpenHelper getHelper(boolean old) {
		// When ActivityUtils reports a different context, both open helpers are closed and cleared
		// before use, so no helper outlives the context it was made for; on the first call the
		// helpers are still null, so nothing is closed.
		if (helperContext != ActivityUtils.getContext()) {
			helperContext = ActivityUtils.getContext();
			if (helper != null) {
				helper.close();
			}
			if (oldHelper != null) {
				oldHelper.close();
			}
			helper = null;
			oldHelper = null;
		}
		// Each helper is created on first request, so the old database is opened only when one of
		// the FromOldDB reads runs.
		if (old) {
			if (oldHelper == null) {
				oldHelper = new OldSQLiteHeloerOrm();
			}
			return oldHelper;
		}
		if (helper == null) {
			helper = new SQLiteHelperOrm();
		}
		return helper;
	}

	@SuppressWarnings("unchecked")
	private <D> Dao<D, Object> dao(Class<D> clazz, boolean old) throws SQLException {
		// The id type is cast to Object so one generic class serves tables whose ids are String or
		// Integer, as the po classes use both.
		return (Dao<D, Object>) getHelper(old).getDao(clazz);
	}

	@SuppressWarnings("unchecked")
	public void createOrUpdate(T t) {
		try {
			// The DAO is looked up from the object's runtime class, so a subclass such as
			// Result_Two is written to its own table, not to Result's.
			dao((Class<T>) t.getClass(), false).createOrUpdate(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void remove(T t) {
		try {
			dao((Class<T>) t.getClass(), false).delete(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 第一条 column = value 的记录, 没有时为 null */
	public T query(Class<T> clazz, String column, Object value) {
		return query(clazz, column, value, false);
	}

	public List<T> queryForAll(Class<T> clazz) {
		try {
			return dao(clazz, false).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	public List<T> queryForAll(Class<T> clazz, String column, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(column, value);
		return queryForAll(clazz, map);
	}

	/** 所有列都相等的记录 */
	public List<T> queryForAll(Class<T> clazz, Map<String, ?> equalities) {
		try {
			// The map is copied into a HashMap<String, Object> because that is the exact type the
			// DAO method takes.
			return dao(clazz, false).queryForFieldValuesArgs(new HashMap<String, Object>(equalities));
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	public List<T> queryForAllOrderby(Class<T> clazz, String orderColumn, boolean ascending) {
		return queryForAllOrderby(clazz, null, null, orderColumn, ascending);
	}

	public List<T> queryForAllOrderby(Class<T> clazz, String column, Object value,
			String orderColumn, boolean ascending) {
		try {
			QueryBuilder<T, Object> builder = dao(clazz, false).queryBuilder();
			// A null column skips the where clause, which is how the shorter overload orders the
			// whole table.
			if (column != null) {
				// SelectArg binds the value as a statement parameter rather than writing it into
				// the SQL text.
				builder.where().eq(column, new SelectArg(value));
			}
			return builder.orderBy(orderColumn, ascending).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/** 把 whereColumn = whereValue 的记录的各列改为 values 中的值 */
	public void update(Class<T> clazz, HashMap<String, String> values, String whereColumn,
			Object whereValue) {
		try {
			UpdateBuilder<T, Object> builder = dao(clazz, false).updateBuilder();
			for (Map.Entry<String, String> entry : values.entrySet()) {
				// Each entry becomes one column = ? assignment, bound as a string whatever the
				// column's type.
				builder.updateColumnValue(entry.getKey(), new SelectArg(entry.getValue()));
			}
			// Every row whose where column matches is changed, not just the first.
			builder.where().eq(whereColumn, new SelectArg(whereValue));
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 旧数据库 gjw.db 的全部记录; 没有这张表时为空 */
	public List<T> queryForAllFromOldDB(Class<T> clazz) {
		try {
			return dao(clazz, true).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	/** 旧数据库 gjw.db 中第一条 column = value 的记录; 没有这张表时为 null */
	public T queryFromOldDB(Class<T> clazz, String column, Object value) {
		return query(clazz, column, value, true);
	}

	private T query(Class<T> clazz, String column, Object value, boolean old) {
		try {
			// queryForFirst gives null when no row matches, so a caller cannot tell no match from
			// a failed query.
			return dao(clazz, old).queryBuilder().where().eq(column, new SelectArg(value))
					.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
