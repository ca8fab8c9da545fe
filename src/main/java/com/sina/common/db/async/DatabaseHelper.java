package com.sina.common.db.async;

import java.util.List;

/**
 * 数据库帮助类对升级器提供的信息：应用的全部数据表类。
 */
public interface DatabaseHelper {
    List<Class> getTableClasses();
}
