/*
 * Abstract base for table entities. Both constructors set modelType to 2, and subclasses list
 * their columns through getFields.
 */
package com.sina.weibo.im;

/**
 * 表结构实体模型，所有实体模型可继承该类
 */
public abstract class ModelBase extends DbModel {
    public static final long serialVersionUID = 3910328732043093015L;

    public ModelBase(){
        modelType = 2;
    }
    
    public ModelBase(String tableKey) {
    	super(tableKey, 0);
        modelType = 2;
    }

    /**
     * 获取表的所有字段
     * 
     * @return 字段数组
     */
    public abstract Column[] getFields();
    
}
