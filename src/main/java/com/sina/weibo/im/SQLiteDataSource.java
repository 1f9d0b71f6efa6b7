/*
 * Implements DatabaseOperations over two WCDB SQLiteDatabase handles, sending inserts, updates,
 * deletes, DDL and transactions to writeDb and SELECTs to readDb. Most model-based methods share
 * one pattern: with no explicit condition they derive one from the model, requiring every field to
 * be assigned when modelType is 2 and otherwise an assigned primary key, and return a sentinel
 * such as -1, 0, null or false when that is impossible. SqlBuilder turns columns into SQL
 * conditions, TableHelper.readTables copies a cursor row into a model, and many failures go to
 * IMClient.tosseBackException. buildQuery is the upsert entry point: it counts matching rows with
 * updateModels, then updates or inserts inside a transaction.
 */
package com.sina.weibo.im;

import android.content.ContentValues;
import android.text.TextUtils;

import com.sina.weibo.im.SqlHelper.ColumnHelper;
import com.sina.weibo.im.SqlHelper.SqlBuilder;
import com.sina.weibo.im.SqlHelper.TableHelper;
import com.sina.weibo.im.util.MyLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDataSource implements DatabaseOperations {

	/**
	 * Receives writes, deletes, DDL and transaction calls; readDb serves the queries.
	 */
	public SQLiteDatabase writeDb;
	public SQLiteDatabase readDb;
	
	public SQLiteDataSource(SQLiteDatabase writeDb, SQLiteDatabase readDb) {
		this.writeDb = writeDb;
		this.readDb = readDb;
	}
	
	/**
	 * A null column counts as unassigned, so a model without a primary key takes the same
	 * early-exit path as one whose key is unset.
	 */
	private boolean isAssigned(Column column) {
		return column != null && column.isAssignedValue;
	}
	
	/*
	 * 按条件更新 model；条件为空时由主键或全部字段生成条件
	 * modelType 为 2 时按全部字段匹配，为 1 时按主键匹配
	 */
	@Override
	public int updateWhere(DbModel model, String _equalsClauses) {
        // Returns -1 when no condition is given and none can be derived, or when the update
        // throws; otherwise the number of rows updated.
        String equalClause = _equalsClauses;
        if (TextUtils.isEmpty(equalClause)) {
            if (model.modelType == 2) {
            	Column[] fields = ((ModelBase) model).getFields();
                for (Column field : fields) {
                    if (!isAssigned(field)) {
                        return -1;
                    }
                }

                equalClause = SqlBuilder.equalsConditions(fields);
            } else {
            	Column field = ((BaseTable) model).primaryKey();
                if (!isAssigned(field))
                    return -1;
                equalClause = SqlBuilder.equalsCondition(field);
            }
        }
		
		ContentValues contentValues = model.valuesToUpdate();
		// With no values to write, no SQL runs; the result is then 1 if any field of model.fields
		// is assigned and 0 otherwise.
		if (contentValues.size() > 0) {
            try {
                // Only the content value is logged, not the full set of values.
                MyLog.d("DMDataSource", "tablename = " + model.tablename + ", equalClause = " + equalClause + ", contentValues = " + contentValues.getAsString("content"));
                return writeDb.update(model.tablename, contentValues, equalClause, null);
			} catch (Exception e) {
				e.printStackTrace();
				IMClient.getInstance().tosseBackException(e);
				return -1;
			}
		} else
		{
			for (Column column : model.fields)
			{
				if (column.isAssignedValue)
					return 1;
			}
		}
		
		return 0;
	}

    @Override
    public void beginTransaction() {
		// Non-exclusive mode, unlike the plain beginTransaction that buildQuery uses; pair it with
		// setTransactionSuccessful and endTransaction.
		writeDb.beginTransactionNonExclusive();
    }
	
	@Override
	public int countModels(DbModel model, Column... args) {
        // Stays null when args is empty, which makes updateWhere derive the condition from the
        // model; the result is updateWhere's return value.
        String selectClause = null;
        if (args != null && args.length > 0) {
            selectClause = SqlBuilder.equalsConditions(args);
        }
        MyLog.d("DMDataSource", "whereClause = " + selectClause);

        return updateWhere(model, selectClause);
	}
	
	@Override
	public void close() {
		// If closing writeDb throws, readDb stays open.
		writeDb.close();
		readDb.close();
	}
	
	// 根据传入的model进行查询
	@Override
	public <T extends DbModel> List<T> queryAllWhere(T model, String whereClause) {
		// Returns null, not an empty list, when no condition is given and none can be derived.
		if (TextUtils.isEmpty(whereClause))
        {
            if (model.modelType == 2)
            {
            	Column[] columns = ((ModelBase) model).getFields();
            	
                for (Column column : columns)
                {
                    if (!isAssigned(column))
                    {
                        return null;
                    }
                }
                whereClause = SqlBuilder.whereClause(columns);
            }
            else
            {
            	Column column = ((BaseTable) model).primaryKey();
                if (!isAssigned(column))
                {
                    return null;
                }
                whereClause = SqlBuilder.whereEquals(column);
            }
        }

        final String sql = SqlBuilder.selectQuery(model, whereClause);
        MyLog.d("DataSource", "queryModels, sql = " + sql);
        try {
            Cursor cursor = readDb.rawQuery(sql, null);
            try {
            List<T> result = new ArrayList<T>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A new model from emptyModel is filled for each row, so the passed model serves
                // only as a template and is not changed.
                @SuppressWarnings("unchecked")
				DbModel temp = (DbModel) model.emptyModel();
                TableHelper.readTables(cursor, temp);
                result.add((T) temp);
                cursor.moveToNext();
            }
            return result;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        	// Failures are reported and rethrown to the caller; the inner finally has already
        	// closed the cursor.
        	IMClient.getInstance().tosseBackException(e);
            e.printStackTrace();
            throw e;
        }
	}

	// 删除符合条件的model
	@Override
	public int deleteModel(DbModel model, Column... args) {
		// Explicit args take precedence; otherwise the primary key for modelType 1, or all fields
		// for other types, each of which must be assigned. Returns the rows deleted, or 0 when no
		// condition can be built; database errors propagate.
		String equalClauses = null;
        if (args != null && args.length > 0)
        {
            equalClauses = SqlBuilder.equalsConditions(args);
            return writeDb.delete(model.tablename, equalClauses, null);
        }

        if (model.modelType == 1)
        {
        	Column field = ((BaseTable) model).primaryKey();
            if (isAssigned(field))
            {
                equalClauses = SqlBuilder.equalsCondition(field);
                return writeDb.delete(model.tablename, equalClauses, null);
            }
            return 0;
        }
        
        Column[] fields = ((ModelBase) model).getFields();
        for (Column field : fields)
        {
            if (!isAssigned(field))
            {
                return 0;
            }
        }
        equalClauses = SqlBuilder.equalsConditions(fields);
        return writeDb.delete(model.tablename, equalClauses, null);
	}

    @Override
    public void endTransaction() {
		// Only ends a transaction that is open, so an unmatched call does nothing.
		if (writeDb.inTransaction()) {
			writeDb.endTransaction();
		}
	}
	
	@Override
	public boolean inTransaction() {
		return writeDb.inTransaction();
	}
	
	// 插入model
	@Override
	public long insertModel(DbModel model) {
		// Only modelType 1 models have a primary key to write the new row id back into.
		Column primaryKey = null;
		if (model.modelType == 1) {
            primaryKey = ((BaseTable) model).primaryKey();
        }
		
		long rowId = -1L;
		try {
            // A SQLiteException leaves rowId at -1; other exceptions reach the caller.
            rowId = writeDb.insert(model.tablename, null, model.valuesToInsert());
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		// The generated row id is copied into an int or long primary key; an int key takes the id
		// cast to int, so ids above Integer.MAX_VALUE wrap.
		if (rowId > 0 && primaryKey != null && ColumnHelper.isPrimaryKey(primaryKey)) {
			if (ColumnHelper.isIntField(primaryKey)) {
                ((IntColumn) primaryKey).setValue((int) rowId);
            } else if (ColumnHelper.isLongField(primaryKey)) {
                ((LongColumn) primaryKey).setDirtyValue(rowId);
            }
		}
		
		// Every field is marked not dirty after a successful insert.
		if (rowId > 0) {
			for (Column field : model.fields) {
				field.isDirty = false;
			}
		}
		
		return rowId;
	}
	
	// 根据构造的字段来查找
	@Override
	public boolean queryModel(DbModel model, Column... fields) {
		// Returns whether a matching row exists and, if so, loads the first one into model through
		// hasRecord.
		String whereClause = null;

        if (fields != null && fields.length > 0) {
            whereClause = SqlBuilder.whereClause(fields);
        }
        
        return hasRecord(model, whereClause);
	}

	@Override
	public <T extends DbModel> List<T> queryModels(T model, Column... fields) {
		// Delegates to queryAllWhere, so an empty fields array falls back to the model-derived
		// condition and can return null.
		String whereClause = null;

        if (fields != null && fields.length > 0) {
            whereClause = SqlBuilder.whereClause(fields);
        }
        
        return queryAllWhere(model, whereClause);
	}

	@Override
	public void setTransactionSuccessful() {
		writeDb.setTransactionSuccessful();
	}

	@Override
	public <T1 extends DbModel, T2 extends DbModel> List<JoinRow<T1, T2>> queryJoin2(
			JoinRow.JoinQuery<T1, T2> query) {
		// Unlike queryAllWhere, query errors are not reported to IMClient and propagate directly;
		// query.readRow turns each row into a JoinRow.
		final String sql = query.toSql();
        final Cursor cursor = readDb.rawQuery(sql, null);
        try {
        List<JoinRow<T1, T2>> result = new ArrayList<JoinRow<T1, T2>>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final JoinRow<T1, T2> row = query.readRow(cursor);
            result.add(row);
            cursor.moveToNext();
        }
        return result;
        } finally {
            cursor.close();
        }
	}

    @Override
    public boolean hasRecord(DbModel model, String _whereClause) {
    	// A null model only logs readDb's open state and yields false.
    	if (model == null) {
    		MyLog.e("TAG", "DataSource.queryModel : model " + (model == null ? "== null!!  " : "not null  ") 
    				+ "readable  " 
    				+ (readDb.isOpen() ? "isOpen  " : "isClose  "));
    		return false;
    	}

        String whereClause = _whereClause;
        if (TextUtils.isEmpty(whereClause)) {
            if (model.modelType == 2) {
            	Column[] fields = ((ModelBase) model).getFields();
                
                for (Column field : fields) {
                    if (!isAssigned(field)) {
                        return false;
                    }
                }
                
                whereClause = SqlBuilder.whereClause(fields);
            } else {
            	Column field = ((BaseTable) model).primaryKey();
                if (!isAssigned(field)) {
                    return false;
                }
                whereClause = SqlBuilder.whereEquals(field);
            }
        }

        String sql = SqlBuilder.selectQuery(model, whereClause);
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			IMClient.getInstance().tosseBackException(e);
			return false;
		}
        
        if (cursor == null) {
			return false;
		}
        
        try {
        	// The assignment keeps moveToFirst's result, so only the first matching row is read
        	// into model and the result says whether any row matched.
        	if (hasRecord = cursor.moveToFirst()) {
        		TableHelper.readTables(cursor, model);
        	}
		} catch (Exception e) {
			e.printStackTrace();
			IMClient.getInstance().tosseBackException(e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        
        return hasRecord;
    }

	@Override
	public <T1 extends DbModel, T2 extends DbModel, T3 extends DbModel> List<JoinResult<T1, T2, T3>> queryJoin3(
			JoinResult.JoinSpec<T1, T2, T3> query) {
		
        // Same loop as queryJoin2, with query.load building each JoinResult.
        final String sql = query.toSql();
        final Cursor cursor = readDb.rawQuery(sql, null);
        try {
        List<JoinResult<T1, T2, T3>> result = new ArrayList<JoinResult<T1, T2, T3>>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            final JoinResult<T1, T2, T3> row = query.load(cursor);
            result.add(row);
            cursor.moveToNext();
        }
        return result;
        } finally {
            cursor.close();
        }
	}

	@Override
	public <T1 extends DbModel, T2 extends DbModel, T3 extends DbModel, T4 extends DbModel> List<MultiModelCursorLoader<T1, T2, T3, T4>> queryJoin4(
			MultiModelCursorLoader.QueryConfig<T1, T2, T3, T4> query) {
		// Same loop again; query.execute supplies the SQL text here, and query.load reads each
		// row.
		final String sql = query.execute();
		final Cursor cursor = readDb.rawQuery(sql, null);
		try {
		List<MultiModelCursorLoader<T1, T2, T3, T4>> result = new ArrayList<MultiModelCursorLoader<T1,T2,T3,T4>>(cursor.getCount());
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final MultiModelCursorLoader<T1, T2, T3, T4> row = query.load(cursor);
			result.add(row);
			cursor.moveToNext();
		}
		return result;
		} finally {
			cursor.close();
		}
	}

	@Override
	public QueryBuilder buildQuery(DbModel model, Column... clause) {
		// Inside a caller's transaction the work runs directly, so that transaction decides commit
		// or rollback; otherwise it gets its own transaction, committed only if saveOrUpdate
		// finishes without throwing.
		if (writeDb.inTransaction()) {
			return saveOrUpdate(model, clause);
		} else {
			writeDb.beginTransaction();
			QueryBuilder builder = new QueryBuilder();
			try {
				builder = saveOrUpdate(model, clause);
				writeDb.setTransactionSuccessful();
			} catch (Exception e) {
				// On failure the error is reported, the transaction rolls back in finally, and an
				// empty QueryBuilder is returned.
				e.printStackTrace();
				IMClient.getInstance().tosseBackException(e);
			} finally {
				writeDb.endTransaction();
			}
			return builder;
		}
	}
    
    /**
     * Upserts model: updateModels counts rows matching the condition, more than 0 means update, 0
     * means insert, and a negative count sets errorCode 3. For example, a modelType 1 model with
     * key 7 already stored gives count 1, so it is updated where the key equals 7 and then
     * reloaded.
     */
    private QueryBuilder saveOrUpdate(DbModel model, Column... clause) {
		QueryBuilder builder = new QueryBuilder();
		String clauses = null;
		int count = 0;
		if (clause != null && clause.length > 0) {
			count = updateModels(model, clause);
			clauses = SqlBuilder.equalsConditions(clause);
		} else if (model.modelType == 1) {
			Column column = ((BaseTable) model).primaryKey();
			// An unset key leaves count at 0, so the model goes down the insert path.
			if (isAssigned(column)) {
				count = updateModels(model, column);
			}
			
			clauses = SqlBuilder.equalsCondition(column);
		} else {
			Column[] fields = ((ModelBase) model).getFields();
			count = updateModels(model, fields);
			clauses = SqlBuilder.equalsConditions(fields);
		}
		
		if (count > 0) {
			ContentValues contentValues = model.valuesToUpdate();
			int updateCount = 0;
			if (contentValues.size() > 0) {
				updateCount = writeDb.update(model.tablename, contentValues, clauses, null);
			} else {
				// Having no changed values still counts as one updated row, so the reload below
				// still runs.
				updateCount = 1;
			}
			
			if (updateCount > 0) {
				// The equality conditions carry no WHERE keyword, so one is added; this reloads
				// the stored row into model.
				hasRecord(model, " WHERE " + clauses);
			}
			
			builder.updated = updateCount > 0;
			builder.updateCount = updateCount;
		} else if (count == 0) {
			long rowId = insertModel(model);
			// For a modelType 1 model whose key is unset, a failed insert ends here with errorCode
			// 3.
			if (rowId == -1) {
				Column column = ((BaseTable) model).primaryKey();
				if (model.modelType == 1 && !isAssigned(column)) {
					builder.inserted = false;
					builder.updated = false;
					builder.errorCode = 3;
					return builder;
				}
			}
			
			builder.rowId = rowId;
			builder.inserted = rowId > 0;
			
			Column primaryKey = null;
			if (model.modelType == 1) {
				primaryKey = ((BaseTable) model).primaryKey();
			}
			if (rowId > 0 && primaryKey != null) {
				if (ColumnHelper.isPrimaryKey(primaryKey)) {
					if (ColumnHelper.isIntField(primaryKey)) {
						((IntColumn) primaryKey).setValue((int) rowId);
					} else if (ColumnHelper.isLongField(primaryKey)) {
						((LongColumn) primaryKey).setDirtyValue(rowId);
					}
				}
			}
			
		} else {
			// Reached only when updateModels returned a negative count, which it does on a
			// SQLiteException.
			builder.inserted = false;
			builder.updated = false;
			builder.errorCode = 3;
		}
		return builder;
	}

    @Override
    public void executeSql(String sql) {
        // Runs the statement unchanged, with no error handling.
        writeDb.execSQL(sql);
    }

    @Override
    public int updateModels(DbModel model, Column... fields) {
        StringBuilder builder = new StringBuilder();
        String whereClause = "";
        builder.append("SELECT ");
        if (fields != null && fields.length > 0) {
        	builder.append("COUNT(*)");
            whereClause = SqlBuilder.whereClause(fields);
        } else {
            if (model.modelType == 1) {
                Column field = ((BaseTable) model).primaryKey();
                if (isAssigned(field)) {
                	builder.append("COUNT(");
                	builder.append(field.column);
                	builder.append(")");
                    whereClause = SqlBuilder.whereEquals(field);
                } else {
                	builder.append("COUNT(*)");
                }
            } else {
            	Column[] fields1 =((ModelBase) model).getFields();
            	List<Column> aList = new ArrayList<Column>(fields1.length);
            	for (Column field : fields1) {
            		if (isAssigned(field)) {
            			aList.add(field);
            		}
            	}
            	
            	builder.append("COUNT(*)");
            	
            	if (aList.size() > 0) {
            		whereClause = SqlBuilder.whereClause(aList.toArray(new Column[aList.size()]));
                }
            }
        }
        
        builder.append(" FROM ");
        builder.append(model.tablename);
        // whereClause starts empty, and SqlBuilder.whereClause output is appended right after the
        // table name, so it must supply its own leading space and WHERE keyword.
        builder.append(whereClause);
        
        final String sql = builder.toString();
        
        try {
        	Cursor cursor = readDb.rawQuery(sql, null);
            try {
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            
            return count;
            } finally {
                cursor.close();
            }
		} catch (SQLiteException e) {
			IMClient.getInstance().tosseBackException(e);
			return -1;
		}
    }

    // 根据传入的model进行查询
 	@Override
 	public <T extends DbModel> List<T> queryAll(T model) {

         // Reads every row of the model's table by passing a null condition to selectQuery; errors
         // are reported and rethrown.
         final String sql = SqlBuilder.selectQuery(model, null);
         MyLog.d("DataSource", "queryModels, sql = " + sql);
         try {
             Cursor cursor = readDb.rawQuery(sql, null);
             try {
             List<T> result = new ArrayList<T>(cursor.getCount());
             cursor.moveToFirst();
             while (!cursor.isAfterLast()) {
                 @SuppressWarnings("unchecked")
 				DbModel temp = (DbModel) model.emptyModel();
                 TableHelper.readTables(cursor, temp);
                 result.add((T) temp);
                 cursor.moveToNext();
             }
             return result;
             } finally {
                 cursor.close();
             }
         } catch (Exception e) {
         	IMClient.getInstance().tosseBackException(e);
             e.printStackTrace();
             throw e;
         }
 	}

	@Override
	public long insertSql(String tableName, Column[] fields) {
		// Errors from insert propagate; the result is the new row id, or -1 when insert reports
		// failure.
		ContentValues contentValues = ColumnHelper.toContentValues(fields, 0);
		return writeDb.insert(tableName, null, contentValues);
	}

	@Override
	public int updateBySelection(DbModel model, String _equalsClauses) {
		// Deletes rather than updates: it removes rows matching the given condition, or one
		// derived from model, and returns 0 without touching the database when no condition can be
		// derived.
		String equalClauses = _equalsClauses;
        
		if (TextUtils.isEmpty(equalClauses)) {
            if (model.modelType == 2) {
            	Column[] fields = ((ModelBase) model).getFields();
                for (Column field : fields) {
                    if (!isAssigned(field))
                        return 0;
                }
                
                equalClauses = SqlBuilder.equalsConditions(fields);
            } else {
            	Column field = ((BaseTable) model).primaryKey();
                if (!isAssigned(field))
                    return 0;
                
                equalClauses = SqlBuilder.equalsCondition(field);
            }
        }
        
		return writeDb.delete(model.tablename, equalClauses, null);
	}

	@Override
	public Cursor rawQuery(String sql) {
		return readDb.rawQuery(sql, null);
	}

	@Override
	public void saveModel(DbModel model) {
		try
        {
            // Empties the model's table but keeps it; SQL errors are reported and rethrown.
            writeDb.execSQL("DELETE FROM " + TableHelper.getTableName(model));
        }
        catch (SQLException e)
        {
        	IMClient.getInstance().tosseBackException(e);
            throw e;
        }
	}

	@Override
	public void clearModel(DbModel model) {
		try
        {
            // Drops the model's table if present; SQL errors are reported and rethrown.
            writeDb.execSQL("DROP TABLE IF EXISTS " + TableHelper.getTableName(model));
        }
        catch (SQLException e)
        {
        	IMClient.getInstance().tosseBackException(e);
            throw e;
        }
	}
	
	@Override
	public boolean existsModel(DbModel model) {
		// True when the table-existence query returns at least one row; a failed query is reported
		// and yields false.
		final String sql = SqlBuilder.tableExistsQuery(model);
        
        boolean exists = false;
        Cursor cursor = null;

        try
        {
            cursor = readDb.rawQuery(sql, null);
            if ((cursor != null && cursor.moveToFirst()))
            {
                exists = true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	IMClient.getInstance().tosseBackException(e);
        } finally {
        	if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return exists;
	}

	@Override
	public void execSql(String sql) {
		try
        {
            // The argument completes a DELETE FROM statement, so a bare table name empties that
            // table.
            writeDb.execSQL("DELETE FROM " + sql);
        }
        catch (SQLException e)
        {
        	IMClient.getInstance().tosseBackException(e);
            throw e;
        }
	}

	@Override
	public void runRawStatement(String sql) {
		try
        {
            // The argument is used as the table name in DROP TABLE IF EXISTS.
            writeDb.execSQL("DROP TABLE IF EXISTS " + sql);
        }
        catch (SQLException e)
        {
        	IMClient.getInstance().tosseBackException(e);
            throw e;
        }
	}
}
