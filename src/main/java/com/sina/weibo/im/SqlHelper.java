/*
 * Converts Column objects to and from Cursor rows, ContentValues and SQL text. fieldType chooses
 * the kind of value: 1 is a boolean stored as an integer (TextColumn), 2 an int, 3 a long and 4 a
 * string. columnAttribute chooses the constraint used in a table definition. ColumnHelper reads
 * and converts single fields, and TableHelper reads the fields of whole DbModel tables from a
 * cursor. SqlBuilder assembles SELECT, WHERE, CREATE TABLE, CREATE INDEX and IN fragments, and its
 * condition builders skip fields whose isAssignedValue is false.
 */
package com.sina.weibo.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Collection;

public class SqlHelper {

	public static class ColumnHelper {

		public static boolean readStringColumn(StringField field,
				Cursor cursor, int index) {
			// Reads only when 0 <= index < the cursor's column count. Otherwise the field is left
			// untouched and false is returned.
			boolean hasValue = index >= 0 && cursor.getColumnCount() > index;
			if (hasValue) {
				field.setValue(cursor.getString(index));
				// A value just loaded from the database is not a change, so toContentValues with a
				// nonzero type will skip it.
				field.isDirty = false;
			}
			return hasValue;
		}

		public static String valueToString(Column field) {
			// This text is returned when fieldType is not 1 to 4.
			String result = "UNEXPECTED.YOU MUST IMPLEMENT THIS TYPE.";
			switch (field.fieldType) {

			case 1:
				// Type 1 holds a boolean, so this yields "true" or "false".
				result = String.valueOf(((TextColumn) field).getValue());
				break;
			case 2:
				result = String.valueOf(((IntColumn) field).getValue());
				break;

			case 3:
				result = String.valueOf(((LongColumn) field).getValue());
				break;
			case 4:
				result = ((StringField) field).getValue();
				break;
			}
			return result;
		}

		public static boolean isIntField(Column field) {
			return field.fieldType == 2;
		}

		public static boolean isLongField(Column field) {
			return field.fieldType == 3;
		}

		public static boolean isPrimaryKey(Column field) {
			// This checks attribute 3, which columnConstraint maps to PRIMARY KEY AUTOINCREMENT.
			// Attribute 2 (plain PRIMARY KEY) returns false here.
			return field.columnAttribute == 3;
		}

		public static boolean readIntColumn(IntColumn field, Cursor cursor,
				int index) {
			boolean hasValue = index >= 0 && cursor.getColumnCount() > index;
			if (hasValue) {
				field.setValue(cursor.getInt(index));
				field.isDirty = false;
			}
			return hasValue;
		}

		public static boolean readLongColumn(LongColumn field, Cursor cursor,
				int index) {
			boolean hasValue = index >= 0 && cursor.getColumnCount() > index;
			if (hasValue) {
				field.setDirtyValue(cursor.getLong(index));
				field.isDirty = false;
			}
			return hasValue;
		}

		public static boolean readBooleanColumn(TextColumn field,
				Cursor cursor, int index) {
			boolean hasValue = index >= 0 && cursor.getColumnCount() > index;
			if (hasValue) {
				// Any positive stored integer reads as true, and 0 or a negative value reads as
				// false.
				field.setValue(cursor.getInt(index) > 0);
				field.isDirty = false;
			}
			return hasValue;
		}

		public static void readRow(Cursor rowData, Column[] fields) {
			readRowColumns(rowData, fields, fields.length);
		}

		public static void readRowColumns(Cursor rowData, Column[] fields,
				int fieldsCount) {
			// Fields are filled only when the cursor is on a row. Before the first row or after
			// the last, they are not even reset.
			if (!rowData.isBeforeFirst()
					&& !rowData.isAfterLast()) {
				for (int i = 0; i < fieldsCount; ++i) {
					// The reset comes first, so a field whose index falls outside the cursor keeps
					// its reset state instead of a stale value.
					fields[i].reset();
					// Field i is read from cursor column i, so the fields must be in the same
					// order as the query's columns, such as those from selectQuery.
					readColumn(fields[i], rowData,
							i);
				}
			}
		}

		public static void readColumn(Column field, Cursor rowData, int i) {

			switch (field.fieldType) {
			case 1:
				readBooleanColumn((TextColumn) field, rowData, i);
				break;
			case 2:
				readIntColumn((IntColumn) field, rowData, i);
				break;
			case 3:
				readLongColumn((LongColumn) field, rowData, i);
				break;
			case 4:
				readStringColumn((StringField) field, rowData, i);
				break;
			}
		}

		public static ContentValues toContentValues(Column[] fields, int type) {
			ContentValues values = new ContentValues();
			boolean needContent = false;
			for (Column field : fields) {
				// type 0 takes every assigned field, any other type only the changed ones
				needContent = (0 == type) ? field.isAssignedValue
						: (field.isAssignedValue && field.isDirty);
				if (!needContent) {
					continue;
				}
				switch (field.fieldType) {
				case 1:
					// Booleans are stored as 1 or 0.
					values.put(field.column, ((TextColumn) field).getValue() ? 1
							: 0);
					break;
				case 2:
					values.put(field.column, ((IntColumn) field).getValue());
					break;
				case 3:
					values.put(field.column, ((LongColumn) field).getValue());
					break;
				case 4:
					values.put(field.column, ((StringField) field).getValue());
					break;
				}
			}
			return values;
		}

		/**
		 * Produces the SQL text for one value. For example, int 5 gives 5, true gives 1, and the
		 * string O'Brien gives 'O''Brien'.
		 */
		public static String columnToSqlLiteral(Column field) {
			StringBuilder builder = new StringBuilder();
			switch (field.fieldType) {
			case 1:
				builder.append(((TextColumn) field).getValue() ? "1" : "0");
				break;
			case 2:
				builder.append(((IntColumn) field).getValue());
				break;

			case 3:
				builder.append(((LongColumn) field).getValue());
				break;
			case 4:
				String text = ((StringField) field).getValue();
				builder.append("'");
				// single quotes are doubled so the value stays one SQL string literal
				builder.append(text == null ? null : text.replace("'", "''"));
				builder.append("'");
				break;
			}

			return builder.toString();
		}

		public static void copyField(Column sourceField, Column targetField) {
			// Copying happens only when both fields have the same fieldType; otherwise the target
			// is left unchanged. copyTo runs first, then the typed value is copied.
			if (sourceField.fieldType == targetField.fieldType) {
				sourceField.copyTo(targetField);
				switch (sourceField.fieldType) {
				case 2:
					((IntColumn) targetField).value = ((IntColumn) sourceField).value;
					break;
				case 3:
					((LongColumn) targetField).value = ((LongColumn) sourceField).value;
					break;
				case 4:
					((StringField) targetField).value = ((StringField) sourceField).value;
					break;
				case 1:
					((TextColumn) targetField).value = ((TextColumn) sourceField).value;
					break;
				}
			}
		}

		public static String qualifiedName(Column field, String tablename) {
			// A null or empty table name gives the bare column name, and anything else gives
			// table.column.
			return android.text.TextUtils.isEmpty(tablename) ? field.column
					: (tablename + '.' + field.column);
		}

	}

	public static class TableHelper {
		public static void readTables(Cursor cursor, DbModel... tables) {
			// The cursor index keeps counting across tables, so the cursor's columns must be laid
			// out table by table in field order. For example, tables with 3 and 2 fields read
			// columns 0 to 2, then 3 and 4. Unlike readRow, this neither checks the cursor
			// position nor resets the fields.
			int cursorIndex = 0;
			for (DbModel table : tables) {
				Column[] fields = table.fields;
				for (Column field : fields) {
					ColumnHelper.readColumn(field, cursor,
							cursorIndex++);
				}
			}
		}

		public static void readTable(DbModel config, Cursor rowData) {
			ColumnHelper.readRow(rowData, config.fields);
		}

		public static void clearAssigned(Column... fields) {
			for (Column field : fields) {
				field.isAssignedValue = false;
			}
		}

		public static String getTableName(DbModel config) {
			return config.tablename;
		}

	}

	public static class SqlBuilder {
		public static String conditionClause(String tablename, Column field, String op) {
			// An unassigned field contributes an empty string.
			if (!field.isAssignedValue) {
				return "";
			}
			StringBuilder builder = new StringBuilder();
			// There is a space before op but none after it. For example, table t, column id, op
			// "=" and int 5 give "t.id =5".
			return builder
					.append(ColumnHelper.qualifiedName(field, tablename))
					.append(' ').append(op)
					.append(ColumnHelper.columnToSqlLiteral(field)).toString();
		}

		public static String columnList(Column... fields) {
			return columnNames(fields, null);
		}

		/**
		 * " WHERE " is always prepended, so when no field is assigned the result is " WHERE " with
		 * nothing after it.
		 */
		public static String whereWithTable(String tablename, Column... fields) {
			StringBuilder builder = new StringBuilder();
			return builder.append(" WHERE ")
					.append(equalsConditionsWithTable(tablename, fields))
					.toString();
		}

		/**
		 * Built like whereWithTable, but with unqualified column names.
		 */
		public static String whereClause(Column... fields) {
			StringBuilder builder = new StringBuilder();
			return builder.append(" WHERE ").append(equalsConditions(fields))
					.toString();
		}

		public static String selectColumns(Column[] fields, String tablename) {
			StringBuilder builder = new StringBuilder();
			String prefix = "";
			for (Column field : fields) {
				builder.append(prefix);
				if (tablename != null && tablename.length() != 0) {

					// The AS alias keeps the cursor's column name unqualified, so lookups by plain
					// column name still match.
					builder.append(tablename + "." + field.column)
							.append(" AS ").append(field.column);
				} else {
					builder.append(field.column);
				}
				prefix = ", ";
			}
			return builder.toString();
		}

		public static String columnDefinitions(Column[] fields) {
			StringBuilder builder = new StringBuilder();
			String prefix = "";
			for (Column field : fields) {
				// Joins name, type and constraint. For example, an int column id with attribute 3
				// gives "id Integer PRIMARY KEY AUTOINCREMENT", because sqlTypeName pads its type
				// with spaces.
				builder.append(prefix).append(field.column)
						.append(sqlTypeName(field))
						.append(columnConstraint(field));
				prefix = ",";
			}
			return builder.toString();
		}

		public static String whereEquals(Column field) {
			return new StringBuilder().append(" WHERE ")
					.append(equalsCondition(field)).toString();
		}

		public static String equalsCondition(Column field) {
			return conditionClause(null, field, "=");
		}

		public static String equalsConditions(Column... fields) {
			StringBuilder builder = new StringBuilder();
			String prefix = "";
			// Only assigned fields are joined, and " AND " goes only between them. For example, a
			// = 1 and c = 2 with b unassigned give "a =1 AND c =2".
			for (Column field : fields) {
				if (field.isAssignedValue) {
					builder.append(prefix);
					builder.append(conditionClause(null, field, "="));
					prefix = " AND ";
				}
			}
			return builder.toString();
		}

		public static String sqlTypeName(Column field) {
			switch (field.fieldType) {
			// Booleans (type 1) share the Integer storage type with ints.
			case 1:
			case 2:
				return " Integer ";
			case 3:
				return " LONG ";
			case 4:
				return " TEXT ";
			}
			return " NOT SUPPORTED ";
		}

		public static String selectQuery(DbModel config, String tablename) {
			if (config == null)
				return "";
			StringBuilder builder = new StringBuilder();
			Column[] columns = config.fields;
			// A non-null tablename is appended after the real table name as an alias, for example
			// "SELECT a, b FROM msgs m". A null config returns an empty string.
			builder.append("SELECT ").append(columnList(columns)).append(" FROM ")
					.append(config.tablename);
			if (tablename != null) {
				builder.append(" ").append(tablename);
			}
			return builder.toString();
		}

		public static String equalsConditionsWithTable(String tablename,
				Column... fields) {
			StringBuilder builder = new StringBuilder();
			String prefix = "";
			for (Column field : fields) {
				if (field.isAssignedValue) {
					builder.append(prefix);
					builder.append(conditionClause(tablename, field, "="));
					prefix = " AND ";
				}
			}
			return builder.toString();
		}

		public static String tableExistsQuery(DbModel config) {
			if (config == null || TextUtils.isEmpty(config.tablename)) {
				return "";
			}
			StringBuilder builder = new StringBuilder();
			// Counts the entries in sqlite_master for a table with this exact name. The name is
			// placed in double quotes, and an empty or null name returns an empty string.
			builder.append("SELECT count(*) FROM sqlite_master " ).append(
					"WHERE type=\"table\" AND name = ")
					.append('"').append(config.tablename).append('"');
			return builder.toString();
		}

		public static String senderFilter(String uid) {
			StringBuilder builder = new StringBuilder();
			// uid is inserted as given, without quotes. The filter keeps rows from that sender,
			// excluding the three listed content_type values and any row whose subtype is above 0.
			builder.append("sender_id = ").append(uid)
			.append(" AND content_type != 130 AND content_type != -132 AND content_type != 131 AND subtype <= 0");
			return builder.toString();
		}

		public static String columnsOf(DbModel config, String tablename) {
			return columnNames(config.fields, tablename);
		}

		public static String columnNames(Column[] fields, String tablename) {
			StringBuilder builder = new StringBuilder();
			String prefix = "";
			for (Column field : fields) {
				builder.append(prefix);
				if (tablename != null && tablename.length() != 0) {

					builder.append(tablename + "." + field.column);
				} else {
					builder.append(field.column);
				}
				prefix = ", ";
			}
			return builder.toString();
		}

		public static String columnConstraint(Column field) {
			switch (field.columnAttribute) {
			case 1:
				return "DEFAULT 0";
			case 2:
				return "PRIMARY KEY";
			case 3:
				return "PRIMARY KEY AUTOINCREMENT";
			}
			return "";
		}

		public static String createTableSql(String tablename, Column[] fields) {
			StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			builder.append(tablename).append('(')
					.append(columnDefinitions(fields)).append(')');
			return builder.toString();
		}

		public static String createTableStatement(DbModel config) {
			// The DbModel's own create clause wins when it is not null. Otherwise one is generated
			// from the table name and fields.
			String createTableSql = config.createTableClause();
			return createTableSql != null ? createTableSql : createTableSql(
					config.tablename, config.fields);
		}

		public static String createIndexStatement(DbModel config, Column field) {
			return createIndexSql(TableHelper.getTableName(config), field);
		}

		public static String createIndexSql(String tablename, Column field) {
			// A null table name yields the bare column name. For example, table msg and column
			// time give "CREATE INDEX IF NOT EXISTS i_msg_time ON msg(time)".
			String column = ColumnHelper.qualifiedName(field,
					null);
			StringBuilder builder = new StringBuilder();
			return builder.append("CREATE INDEX IF NOT EXISTS ").append("i_")
					.append(tablename).append('_').append(column).append(' ')
					.append("ON").append(' ').append(tablename).append('(')
					.append(column).append(')').toString();
		}

		public static String inClause(Collection<Column> columns) {
			// Literals follow the collection's iteration order. For example, int columns 1 and 2
			// give " in (1,2)", and an empty collection gives " in ()".
			StringBuilder builder = new StringBuilder(" in (");
			String prefix = "";
			for (Column column : columns) {
				builder.append(prefix);
				builder.append(ColumnHelper.columnToSqlLiteral(column));
				prefix = ",";
			}
			return builder.append(")").toString();
		}

	}
}
