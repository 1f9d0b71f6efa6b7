/*
 * Opens a per-account message database on WCDB and creates its schema. On first open onCreate
 * hands table creation to a lazily built DatabaseSchema. Upgrades go through the same object;
 * failures are reported to IMClient and rethrown. insertMessage runs table and index DDL for a
 * given MessageModel on the writable database.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.im.refactor.database.model.MessageModel;
import com.sina.weibo.im.util.MyLog;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper {
	public Context appContext;
	public static final int DATABASE_VERSION = 1;

	/**
	 * Account 42 maps to "message_42.db", so every account has its own file.
	 */
	public static String getDatabaseName(long accountId) {
		return "message" + '_' + accountId + ".db";
	}

	/**
	 * Builds the five fixed tables in order, each from a model instance's table-creation
	 * statement; the version argument is only logged.
	 */
	public static class SchemaCreateCallback implements DatabaseSchema.Creator {
		@Override
		public void create(Context context, SQLiteDatabase db, int version) {
			MyLog.d("DMSQLiteHelper", "create database version:" + version);
			db.execSQL(SqlHelper.SqlBuilder.createTableStatement(new RangeModel()));
			db.execSQL(SqlHelper.SqlBuilder.createTableStatement(new SyncVersionModel()));
			db.execSQL(SqlHelper.SqlBuilder.createTableStatement(new SessionModel()));
			db.execSQL(SqlHelper.SqlBuilder.createTableStatement(new SendingMessage()));
			db.execSQL(SqlHelper.SqlBuilder.createTableStatement(new LastMessageModel()));
		}
	}

	public MessageDatabaseHelper(Context context, long accountId) {
		super(context, getDatabaseName(accountId), null, DATABASE_VERSION);
		// Keeps the application context so the helper does not hold an Activity or other
		// short-lived context.
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// schemaHelper is null until first needed, so every schema callback must call ensureSchema
		// before using it.
		ensureSchema();
		schemaHelper.onCreate(appContext, db, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ensureSchema();
		try {
			schemaHelper.upgrade(db, oldVersion, newVersion);
		} catch (Exception e) {
			IMClient.getInstance().tosseBackException(e);
			// Rethrowing after reporting makes opening the database fail rather than continue on a
			// half-upgraded schema.
			throw e;
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void ensureSchema() {
		if (null == schemaHelper) {
			schemaHelper = new DatabaseSchema();
		}
	}

	/**
	 * Runs the model's table-creation statement, then indexes on its time and msgGlobalId columns.
	 * A SQLException is reported and printed but not rethrown, so callers get no signal of
	 * failure.
	 */
	public void insertMessage(MessageModel messageModel) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(SqlHelper.SqlBuilder.createTableStatement(messageModel));
            db.execSQL(SqlHelper.SqlBuilder.createIndexStatement(messageModel, messageModel.schema.time));
            db.execSQL(SqlHelper.SqlBuilder.createIndexStatement(messageModel, messageModel.schema.msgGlobalId));
		} catch (SQLException e) {
			IMClient.getInstance().tosseBackException(e);
			e.printStackTrace();
		}
	}

	public DatabaseSchema schemaHelper = null;
}
