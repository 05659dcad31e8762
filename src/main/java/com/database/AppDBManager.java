package com.database;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Holds the one xUtils database config of the app; its tables are PlayLearnInfo and
 * DownloadEntity, made by xUtils from their annotations.
 */
public class AppDBManager {
    private static AppDBManager instance;
    private DbManager.DaoConfig daoConfig;

    public static synchronized AppDBManager getInstance() {
        if (instance == null) {
            instance = new AppDBManager();
        }
        return instance;
    }

    /** Builds the config and opens the database; x.Ext.init must have run first. */
    public void initDB() {
        x.getDb(getDaoConfig());
    }

    public DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("app_data.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true);
        }
        return daoConfig;
    }
}
