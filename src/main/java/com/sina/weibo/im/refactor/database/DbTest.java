/*
 * Reads and writes a user table by uid. init builds a MessageDatabaseHelper, wraps its writable
 * and readable databases in SQLiteDataSource, and runs the create-table statement built from a
 * blank UserModel. insert, get and delete each build a UserModel from the string uid and hand it
 * to dataSource. get also shows every matching row in a short toast.
 */
package com.sina.weibo.im.refactor.database;

import android.content.Context;
import android.widget.Toast;

import com.sina.weibo.im.Column;
import com.sina.weibo.im.DatabaseOperations;
import com.sina.weibo.im.MessageDatabaseHelper;
import com.sina.weibo.im.SQLiteDataSource;
import com.sina.weibo.im.SqlHelper;
import com.sina.weibo.im.refactor.database.model.UserModel;

import java.util.List;

/**
 * Exercises the user table through SQLiteDataSource. Call init first, because every other method
 * uses dataSource and the table it creates.
 */
public class DbTest {
    public Context mcontext;
    public DatabaseOperations dataSource;
    public MessageDatabaseHelper helper;

    public void init(Context context) {
        mcontext = context;
        helper = new MessageDatabaseHelper(context, 138490L);
        dataSource = new SQLiteDataSource(helper.getWritableDatabase(), helper.getReadableDatabase());
        dataSource.executeSql(SqlHelper.SqlBuilder.createTableStatement(new UserModel()));
    }

    public void insert(String uid, String nick, String remark) {
        UserModel userModel = new UserModel();
        // Integer.valueOf throws NumberFormatException for a non-numeric uid or one outside the
        // int range, such as 3000000000. get parses with Long.valueOf, so it accepts that value.
        userModel.setUid(Integer.valueOf(uid));
        userModel.setNick(nick);
        userModel.setRemark(remark);
        // The write is wrapped in begin, mark successful, then end. That is the order the SQLite
        // transaction pattern needs for the change to commit.
        dataSource.beginTransaction();
        dataSource.buildQuery(userModel, new Column[0]);
        dataSource.setTransactionSuccessful();
        dataSource.endTransaction();
    }

    public List<UserModel> get(String uid) {
        UserModel userModel = new UserModel();
        userModel.setUid(Long.valueOf(uid));
        List<UserModel> userModels = dataSource.queryModels(userModel);
        for (UserModel user : userModels) {
            Toast.makeText(mcontext, "uid: " + user.getUid() + "  nick: " + user.getNick() + " remark: " + user.getRemark(), Toast.LENGTH_SHORT).show();
        }
        return userModels;
    }

    public void delete(String uid) {
        UserModel userModel = new UserModel();
        userModel.setUid(Integer.valueOf(uid));
        dataSource.deleteModel(userModel);
    }
}
