/*
 * Reads one cursor row that joins four models into the models returned by each prototype's
 * emptyModel. A QueryConfig holds a prototype of each model and the subset of its columns that the
 * query selects. Its execute method fills any unset subset with the model's full field list and
 * asks a KeyFactory for a key string. load then either hands the cursor to a custom CursorLoader
 * or binds it here, reading cursor positions in the order of the first, second, third and fourth
 * model's columns.
 */
package com.sina.weibo.im;

import android.database.Cursor;

@SuppressWarnings("unchecked")
public class MultiModelCursorLoader<T1 extends DbModel, T2 extends DbModel,
        T3 extends DbModel, T4 extends DbModel> {
    public T1 firstModel;

    public T2 secondModel;

    public T3 thirdModel;

    public T4 fourthModel;

    public interface CursorLoader<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel, T4 extends DbModel> {
        public MultiModelCursorLoader<T1, T2, T3, T4> load(Cursor cursor, QueryConfig<T1, T2, T3, T4> qcfg);
    }

    public interface KeyFactory<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel, T4 extends DbModel> {
        public String buildKey(QueryConfig<T1, T2, T3, T4> qcfg);
    }

    public static class QueryConfig<T1 extends DbModel, T2 extends DbModel, T3 extends DbModel, T4 extends DbModel> {

        public T1 firstModel;

        public Column[] firstColumns;

        public T2 secondModel;

        public Column[] secondColumns;

        public T3 thirdModel;

        public Column[] thirdColumns;

        public T4 fourthModel;

        public Column[] fourthColumns;

        public KeyFactory<T1, T2, T3, T4> keyFactory;

        public CursorLoader<T1, T2, T3, T4> loader;

        /**
         * Must run before the default load path, because bindCursor iterates all four column
         * arrays. All four models and keyFactory must be set, since none of them is checked for
         * null.
         */
        public String execute(){
            if(firstColumns==null){
                firstColumns = firstModel.fields;
            }
            if(secondColumns==null){
                secondColumns = secondModel.fields;
            }
            if(thirdColumns==null){
                thirdColumns = thirdModel.fields;
            }
            if(fourthColumns==null){
                fourthColumns = fourthModel.fields;
            }
            return keyFactory.buildKey(this);
        }

        public void setKeyFactory(KeyFactory<T1, T2, T3, T4> keyFactory) {
            this.keyFactory = keyFactory;
        }

        public void setLoader(CursorLoader<T1, T2, T3, T4> loader) {
            this.loader = loader;
        }

        /**
         * Each default load returns a new holder, so results from successive rows are not shared.
         */
        public MultiModelCursorLoader<T1,T2,T3,T4> load(Cursor cursor){
            if(loader!=null){
                return loader.load(cursor,this);
            }else{
                return new MultiModelCursorLoader<T1,T2,T3,T4>().bindCursor(cursor,this);
            }
        }
    }

    /**
     * Cursor positions are used one after another across the four column arrays, while each
     * column's columnIndex selects the target field in the new model. For example, with 3 first
     * columns and 2 second columns, the second model reads positions 3 and 4. The cursor must
     * already be on the row to read.
     */
    public MultiModelCursorLoader<T1, T2, T3, T4> bindCursor(Cursor cursor, QueryConfig<T1, T2, T3, T4> qcfg) {
        // Values go into the models returned by emptyModel, not into the config's prototype fields
        // themselves.
        T1 fm = (T1) qcfg.firstModel.emptyModel();
        T2 sm = (T2) qcfg.secondModel.emptyModel();
        T3 tm = (T3) qcfg.thirdModel.emptyModel();
        T4 nm = (T4) qcfg.fourthModel.emptyModel();
        int idx = 0;
        for (Column c : qcfg.firstColumns) {
            SqlHelper.ColumnHelper.readColumn(fm.fields[c.columnIndex],cursor,idx);
            idx++;
        }
        for (Column c : qcfg.secondColumns) {
            SqlHelper.ColumnHelper.readColumn(sm.fields[c.columnIndex],cursor,idx);
            idx++;
        }
        for (Column c : qcfg.thirdColumns) {
            SqlHelper.ColumnHelper.readColumn(tm.fields[c.columnIndex],cursor,idx);
            idx++;
        }
        for (Column c : qcfg.fourthColumns) {
            SqlHelper.ColumnHelper.readColumn(nm.fields[c.columnIndex],cursor,idx);
            idx++;
        }

        // The holder fields are assigned only after every column has been read.
        firstModel =  fm;
        secondModel = sm;
        thirdModel = tm;
        fourthModel = nm;

        return this;
    }
}
